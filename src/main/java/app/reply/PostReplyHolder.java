/*
 * Binds one reply post into a list row: author, relative publish date, like and unlike counts,
 * text with an optional bold reference prefix and a tappable expand prompt, and a media grid. bind
 * stores the post, fills the views and registers interactionObserver with DataCenter under the
 * post id; when that observer fires, the post's Interaction takes the new values and the counts
 * are redrawn. like and cancelLike change the Interaction at once, send a request kept in
 * requests, and restore the saved values on error or failure only while the holder still has a
 * post. unbind and release unregister the observer and cancel pending requests and disposables;
 * only unbind also clears post.
 */
package app.reply;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiao.nicevideoplayer.NiceUtil;
import com.xworld.free.welfare.game.app.io.R;

import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

import pro.xworld.app.adapter.post.PostMediaView;
import pro.xworld.app.adapter.post.PostMediasLayout;
import pro.xworld.app.datacenter.DataCenter;
import pro.xworld.app.net.base.EmptyResult;
import pro.xworld.app.net.base.HttpRequest;
import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.net.bean.Interaction;
import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.net.bean.PostMeta;
import pro.xworld.app.net.bean.PostSummary;
import pro.xworld.app.net.bean.PosterInfo;
import pro.xworld.app.net.bean.ReplyPost;
import pro.xworld.app.utils.AppUtils;
import pro.xworld.app.utils.TextEllipsizer;
import pro.xworld.app.widget.MemberAvatarView;

import observer.InteractionObserver;
import observer.Observable2;

import api.PostService;

/**
 * Rows are reused by the RecyclerView, so bind sets each view's content or visibility in both
 * branches of every check, keeping a previous post's values out of the row.
 */
public class PostReplyHolder extends RecyclerView.ViewHolder {
    public ReplyPost post;
    public View contentView;
    public View divider;
    public MemberAvatarView avatarView;
    public TextView nicknameView;
    public TextView dateView;
    public TextView contentText;
    public TextView likeView;
    public TextView unlikeView;
    public View.OnClickListener replyClickListener;
    public View mediasContainer;
    public PostMediasLayout mediasLayout;
    public TextView replyView;
    /**
     * Pending work owned by this row; release and unbind dispose or cancel every entry and then
     * empty the list.
     */
    public List<Disposable> disposables = new LinkedList<>();
    /**
     * like and cancelLike cancel and clear every entry before adding their own request, so after
     * either call this list holds only that one request.
     */
    public List<HttpRequest> requests = new LinkedList<>();
    public boolean selectMode;
    public PostMediasLayout.ViewRecycler mediaListener;
    /**
     * Id of the post whose replies are listed. A reply whose referenced post id equals it gets no
     * reference prefix in bind. It starts at 0, which never equals a reference id that passes the
     * "> 0" check.
     */
    public long currentPostId;

    /**
     * One listener shared by six views; it picks the action by comparing the clicked view's
     * identity against the stored fields.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == contentView) {
                // Clicks on the content area itself are ignored.
            } else if (v == replyView) {
                if (replyClickListener != null) {
                    replyClickListener.onClick(v);
                }
            } else if(v == likeView) {
                PostReplyHolder.this.toggleLike(post);
            } else if(v == unlikeView) {
                // -1 is the same value the constructor stores as unlikeView's tag.
                PostReplyHolder.this.toggleUnlike(post, -1);
            } else if(v == avatarView || v == nicknameView) {
                if(post == null) {
                    return;
                }
                post.getPoster();
            }
        }
    };

    private boolean onContentLongClick(View v) {
        NiceUtil.scanForActivity(v.getContext());
        return false;
    }

    /**
     * Registered with DataCenter per post id by bind and registerObserver. The instance
     * initializer below adds its single observer when the holder is constructed.
     */
    public Observable2<Interaction> interactionObserver = new Observable2<>();
    {
        interactionObserver.addObserver(new InteractionObserver<Interaction>() {
            @Override
            public void onChanged(Observable2<Interaction> observable, Interaction data) {
                // Copying the new values into the post's own Interaction means later reads, such
                // as toggleLike's state check, see the values the observer delivered and not stale
                // ones.
                if(post != null && post.getInteraction() != null) {
                    post.getInteraction().updateTo(data);
                }
                refreshInteraction();
            }
        });
    }

    /**
     * Returning true consumes the long press on both count views, so no click (and no like toggle)
     * follows it. The tag is 1 for likeView and -1 for unlikeView, as set in the constructor.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(post == null) return true;
            Object tag = v.getTag();
            int likeState = tag instanceof Integer ? (Integer) tag : 0;
            return true;
        }
    };

    public PostReplyHolder(@NonNull View itemView, PostMediasLayout.ViewRecycler recycler) {
        super(itemView);

        mediaListener = recycler;

        contentView = itemView.findViewById(io.privonor.sdk.R.id.content);

        divider = itemView.findViewById(R.id.divider);
        avatarView = (MemberAvatarView) itemView.findViewById(R.id.avatar_view);
        nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        likeView = (TextView) itemView.findViewById(R.id.tv_like_num);
        unlikeView = (TextView) itemView.findViewById(R.id.tv_unlike_num);
        contentText = (TextView) itemView.findViewById(R.id.tv_content);
        mediasContainer = itemView.findViewById(R.id.content_medias);
        mediasLayout = (PostMediasLayout) itemView.findViewById(R.id.medias_layout);
        replyView = itemView.findViewById(R.id.tv_reply);

        // The media grid width is the screen width minus the layout's side margins and a fixed
        // 85dp. Example: a 1080 px wide screen at density 3 with zero margins gives 1080 - 0 - 0 -
        // 255 = 825 px.
        DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mediasLayout.getLayoutParams();
        int widthBias = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, itemView.getResources().getDisplayMetrics());
        int showWidth = dm.widthPixels - layoutParams.leftMargin - layoutParams.rightMargin - widthBias;
        mediasLayout.setShowWidth(showWidth);

        contentView.setOnLongClickListener(v -> PostReplyHolder.this.onContentLongClick(v));

        contentView.setOnClickListener(clickListener);
        likeView.setOnClickListener(clickListener);
        unlikeView.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        nicknameView.setOnClickListener(clickListener);
        replyView.setOnClickListener(clickListener);
        likeView.setTag(1);
        unlikeView.setTag(-1);
        likeView.setOnLongClickListener(longClickListener);
        unlikeView.setOnLongClickListener(longClickListener);

        // The prompt starts with an ellipsis and two spaces. The color and size spans start at
        // index 1, so the ellipsis keeps the body text's own color and size, while the clickable
        // span covers the whole prompt.
        String promp = "…  " + itemView.getResources().getString(R.string.expandable_text_prompt);
        expandPrompt = new SpannableString(promp);
        ForegroundColorSpan mCommWhiteColorSpan = new ForegroundColorSpan(Color.parseColor("#989898"));
        expandPrompt.setSpan(mCommWhiteColorSpan, 1, promp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.93f);
        expandPrompt.setSpan(sizeSpan, 1, promp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        expandPrompt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the prompt lifts the four-line limit set by bind and swaps in the full
                // text that bind stored in the view's tag.
                if(widget instanceof TextView) {
                    ((TextView) widget).setMaxLines(1000);
                    if (widget.getTag() instanceof CharSequence) {
                        ((TextView) widget).setText((CharSequence) widget.getTag());
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#989898"));
                ds.setUnderlineText(false);
            }
        }, 0, expandPrompt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void onViewRecycled() {

    }

    /**
     * Re-registers the observer after release, which keeps post. It does nothing once unbind has
     * cleared post.
     */
    public void registerObserver() {
        if(post != null) {
            DataCenter.getInstance().registerObserverInteraction(post.getPostId(), interactionObserver);
        }
    }

    /**
     * Unlike unbind, release leaves post in place, so registerObserver can reconnect the same row
     * later.
     */
    public void release() {
        DataCenter.getInstance().unregisterObserverInteraction(interactionObserver);
        for(Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
        for(HttpRequest request : requests) {
            request.cancel();
        }
        requests.clear();
    }

    public void unbind() {
        post = null;
        DataCenter.getInstance().unregisterObserverInteraction(interactionObserver);
        for(Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
        for(HttpRequest request : requests) {
            request.cancel();
        }
        requests.clear();
    }

    /**
     * Redraws the counts from the post's own Interaction. Callers change that object first and
     * then call this.
     */
    public void refreshInteraction() {
        if(post != null) {
            bindInteraction(post.getInteraction());
        }
    }

    /**
     * A null interaction shows zero counts and the default icons, so a recycled row never shows
     * another post's values.
     */
    public final void bindInteraction(Interaction interaction) {
        if(interaction == null) {
            likeView.setText(AppUtils.formatCompactInt(0));
            unlikeView.setText(AppUtils.formatCompactInt(0));
            likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_reply_like, 0, 0, 0);
            unlikeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_reply_unlike, 0, 0, 0);
            return;
        }
        // Counts go through the compact formatter. Each icon switches to its selected variant from
        // isLiked or isUnLiked on its own, so both flags can show at once if both are set.
        likeView.setText(AppUtils.formatCompactInt(interaction.getLikeCnt()));
        unlikeView.setText(AppUtils.formatCompactInt(interaction.getUnlikeCnt()));
        likeView.setCompoundDrawablesWithIntrinsicBounds(interaction.isLiked() ? R.mipmap.ic_reply_liked : R.mipmap.ic_reply_like, 0, 0, 0);
        unlikeView.setCompoundDrawablesWithIntrinsicBounds(interaction.isUnLiked() ? R.mipmap.ic_reply_unliked : R.mipmap.ic_reply_unlike, 0, 0, 0);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;


    }

    public void setReplyClickListener(View.OnClickListener listener) {
        this.replyClickListener = listener;
    }

    /**
     * post is assigned first so click handlers, refreshInteraction and the observer registered at
     * the end all act on this post.
     */
    public void bind(@NonNull final ReplyPost post) {
        this.post = post;
        PosterInfo author = post.getPoster();
        if (author != null) {
            avatarView.setPoster(author);
            nicknameView.setText(author.getName());

        } else {
            avatarView.setPoster(null);
            nicknameView.setText("");
        }

        PostMeta postMeta = post.getPostMeta();
        // A missing meta or a publish time of 0 or less hides the date view instead of showing a
        // relative time.
        if (postMeta != null && postMeta.getPubUtc() > 0) {
            dateView.setText(AppUtils.formatRelativeTime(itemView.getContext(), postMeta.getPubUtc()));
            dateView.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.GONE);
        }

        bindInteraction(post.getInteraction());
        PostSummary postSummary = post.getPostSummary();

        if(postSummary != null) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(postSummary.getText());
            // The prefix needs a non-empty referenced name and a positive reference id different
            // from currentPostId. Example: refPostId 42 with currentPostId 10 adds the prefix;
            // refPostId 10 skips it. Both inserts go at index 0, so the result reads prefix, two
            // spaces, then the reply text.
            if(!TextUtils.isEmpty(post.getRefPosterName()) && post.getRefPostId() > 0 && post.getRefPostId() != currentPostId) {
                String prix = itemView.getResources().getString(R.string.post_reply_poster_format, post.getRefPosterName());
                int prixLen = prix.length();
                SpannableString boldSpan = new SpannableString(prix);
                boldSpan.setSpan(new StyleSpan(33), 0, prixLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.insert(0, "  ");
                spannable.insert(0, boldSpan);
            }
            // The tag keeps the complete text so the expand prompt's click handler can restore it
            // after ellipsizing.
            contentText.setTag(spannable);
            // Resetting to four lines on each bind collapses text that was expanded while the row
            // showed an earlier post.
            contentText.setMaxLines(4);
            TextEllipsizer.setEllipsizedText(contentText, spannable, expandPrompt);
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }


        // The grid is shown only for a non-empty media list; a null or empty list hides it.
        if(postSummary != null && postSummary.getMediaList() != null && postSummary.getMediaList().size() > 0) {
            mediasLayout.setData(postSummary.getMediaList().toArray(new PostMedia[0]), mediaListener,
                    true, false, 9);

            mediasLayout.setVisibility(View.VISIBLE);
        } else {
            mediasLayout.setVisibility(View.GONE);
        }

        replyView.setTag(post);
        mediasLayout.setOnImageClickListener(imageClickListener);
        DataCenter.getInstance().registerObserverInteraction(post.getPostId(), interactionObserver);
    }

    /**
     * When a media view is given, location holds its screen x and y in slots 0 and 1 and its width
     * and height in slots 2 and 3. With no media view, location and coverUrl stay null. A post
     * without a summary returns early.
     */
    public static void prepareMediaPreview(Activity activity, PostMediaView mediaView, @NonNull final ReplyPost post, int pos) {
        int[] location = null;
        String coverUrl = null;
        if(mediaView != null) {
            location = new int[4];
            mediaView.getLocationOnScreen(location);

            location[2] = mediaView.getWidth();
            location[3] = mediaView.getHeight();

            coverUrl = mediaView.getCoverUrl();

        }

        PostSummary postSummary = post.getPostSummary();
        if(postSummary == null) {
            return;
        }

        int count = 0;
        List<PostMedia> mediasList = postSummary.getMediaList();
        if(mediasList != null) {
            count = mediasList.size();
        }
    }

    /**
     * Like state 0 starts a like and state 1 cancels it; any other state, or a null Interaction,
     * leaves everything unchanged.
     */
    public final void toggleLike(@NonNull ReplyPost post) {
        Interaction interaction = post.getInteraction();
        if(interaction == null) return;
        if(interaction.getLikeState() == 0) {
            like(post);
        } else if(interaction.getLikeState() == 1){
            cancelLike(post);
        }
    }

    /**
     * Cancelling earlier requests first means only the newest like or cancel request stays
     * tracked.
     */
    public final void like(@NonNull ReplyPost post) {
        final Interaction interaction = post.getInteraction();
        if(interaction == null) return;
        for(HttpRequest request : requests) {
            request.cancel();
        }
        requests.clear();
        // Update the UI right away; the previous state is restored if the request fails.
        final int likeState = interaction.getLikeState();
        // The saved state and count are final locals captured by the callbacks. Example: state 0
        // and count 5 become 1 and 6 at once; an error or failure puts back 0 and 5.
        final int likeCnt = interaction.getLikeCnt();
        interaction.setLikeState(1);
        interaction.setLikeCnt(likeCnt + 1);

        refreshInteraction();

        HttpRequest request = PostService.like(post.getPostId(), new RequestCallback<EmptyResult>() {
            @Override
            public void onError() {
                // After unbind, post is null and the restore and redraw are skipped.
                if(!isBound(PostReplyHolder.this)) return;
                interaction.setLikeState(likeState);
                interaction.setLikeCnt(likeCnt);
                refreshInteraction();
            }

            @Override
            public void onSuccessed(EmptyResult data) {

            }

            @Override
            public void onFailed(int resultCode, String msg, String serverTime) {
                if(!isBound(PostReplyHolder.this)) return;
                interaction.setLikeState(likeState);
                interaction.setLikeCnt(likeCnt);
                refreshInteraction();
                // A toast is shown only when the server sends a non-empty message.
                if(!TextUtils.isEmpty(msg)) {
                    Toast.makeText(PostReplyHolder.this.itemView.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tracked so unbind, release or the next like or cancel can cancel it.
        requests.add(request);
    }

    public final void cancelLike(@NonNull ReplyPost post) {
        final Interaction interaction = post.getInteraction();
        if(interaction == null) return;
        for(HttpRequest request : requests) {
            request.cancel();
        }
        requests.clear();
        // Update the UI right away; the previous state is restored if the request fails.
        final int likeState = interaction.getLikeState();
        final int likeCnt = interaction.getLikeCnt();
        interaction.setLikeState(0);
        // Math.max keeps the count from going negative. Example: a count of 0 stays 0 instead of
        // becoming -1, and a failure restores the saved 0.
        interaction.setLikeCnt(Math.max(0, likeCnt - 1));

        refreshInteraction();

        HttpRequest request = PostService.cancelLike(post.getPostId(), new RequestCallback<EmptyResult>() {
            @Override
            public void onError() {
                if(!isBound(PostReplyHolder.this)) return;
                interaction.setLikeState(likeState);
                interaction.setLikeCnt(likeCnt);
                refreshInteraction();
            }

            @Override
            public void onSuccessed(EmptyResult data) {

            }

            @Override
            public void onFailed(int resultCode, String msg, String serverTime) {
                if(!isBound(PostReplyHolder.this)) return;
                interaction.setLikeState(likeState);
                interaction.setLikeCnt(likeCnt);
                refreshInteraction();
                if(!TextUtils.isEmpty(msg)) {
                    Toast.makeText(PostReplyHolder.this.itemView.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        requests.add(request);
    }

    public final void toggleUnlike(ReplyPost post, int unlikeState) {
    }
    /**
     * Built once in the constructor and reused by every bind of this holder.
     */
    public SpannableString expandPrompt;

    /**
     * Looks up the tapped media view by its position and resolves the hosting Activity from the
     * layout's context. It passes this holder's current post to prepareMediaPreview.
     */
    public PostMediasLayout.OnImageClickListener imageClickListener = new PostMediasLayout.OnImageClickListener() {
        @Override
        public void onImageClick(PostMediasLayout layout, int pos, PostMedia media) {

            PostMediaView imageView = layout.getPostMediaViewByTag(pos);

            Activity activity = NiceUtil.scanForActivity(layout.getContext());

            prepareMediaPreview(activity, imageView, post, pos);
        }
    };

    /**
     * Static form of hasPost, used by request callbacks to check that the holder still has a post.
     */
    public static boolean isBound(PostReplyHolder holder) {
        return holder.hasPost();
    }

    public final boolean hasPost() {
        return post != null;
    }
}

/*
 * Binds one reply to a RecyclerView row: avatar and nickname, like and unlike counts with their
 * icons, an optional reply-count row, up to four media thumbnails, and a two-line text that
 * expands when its trailing prompt is tapped. bind() stores the reply and its parent, fills every
 * view and registers interactionObserver with DataCenter for the post id, so interaction changes
 * reported there are copied into the held Interaction and redrawn. Likes are optimistic: doLike
 * and cancelLike change the Interaction and the views first, send the request through PostService,
 * and restore the old values if it fails. unbind() and release() unregister the observer and
 * cancel pending work; unbind also drops the post so late callbacks do nothing.
 */
package app.reply;

import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xworld.free.welfare.game.app.io.R;

import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

import pro.xworld.app.datacenter.DataCenter;
import pro.xworld.app.net.base.EmptyResult;
import pro.xworld.app.net.base.HttpRequest;
import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.net.bean.Interaction;
import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.net.bean.PostSummary;
import pro.xworld.app.net.bean.PosterInfo;
import pro.xworld.app.net.bean.ReplyPost;
import pro.xworld.app.net.bean.SimpleReplyPost;
import pro.xworld.app.utils.AppUtils;
import pro.xworld.app.utils.TextEllipsizer;
import pro.xworld.app.widget.MemberAvatarView;

import api.PostService;

import observer.InteractionObserver;
import observer.Observable2;

public class ReplyPostViewHolder extends RecyclerView.ViewHolder {

    public View contentView;
    public MemberAvatarView avatarView;
    public TextView nicknameView;
    public TextView likeNumView;
    public TextView unlikeNumView;

    public TextView contentTextView;
    public View replyNumLayout;
    public TextView replyNumView;

    public View mediasLayout;
    public ImageView media1View;
    public ImageView media2View;
    public ImageView media3View;
    public ImageView media4View;
    public View mediaMoreView;

    public boolean expanded;

    /**
     * Built once in the constructor and passed to TextEllipsizer on every bind, so the prompt is
     * not rebuilt for each row.
     */
    public SpannableString expandSpan;
    /**
     * Parent reply, read by bindInteraction only when showReplies is set, to decide whether the
     * reply-count row appears.
     */
    public ReplyPost replyPost;
    public SimpleReplyPost simpleReplyPost;
    public Observable2<Interaction> interactionObserver = new Observable2<>();
    public List<Disposable> disposables = new LinkedList<>();
    /**
     * Holds at most one like request, because doLike and cancelLike cancel and clear the list
     * before adding their own.
     */
    public List<HttpRequest> requests = new LinkedList<>();
    public boolean showReplies;
    /**
     * Reads the tag set in the constructor (1 on the like view, -1 on the unlike view) and returns
     * true in every case, so the long press is consumed and no click follows it.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (simpleReplyPost == null) {
                return true;
            }

            int quickReaction;
            if (v.getTag() instanceof Integer) {
                quickReaction = (int) v.getTag();
            }

            return true;
        }
    };
    /**
     * The like view toggles the like state; the unlike view calls showReplyList with -1.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == contentView) {
                // clicks on the content view are ignored
            } else if (v == likeNumView) {
                toggleLike(simpleReplyPost);
            } else if (v == unlikeNumView) {
                showReplyList(simpleReplyPost, -1);
            }
        }
    };


    public ReplyPostViewHolder(@NonNull View itemView) {
        super(itemView);

        contentView = itemView.findViewById(io.privonor.sdk.R.id.content);
        avatarView = itemView.findViewById(R.id.sdv_avatar);
        nicknameView = itemView.findViewById(R.id.tv_nickname);
        likeNumView = itemView.findViewById(R.id.tv_like_num);
        unlikeNumView = itemView.findViewById(R.id.tv_unlike_num);

        contentTextView = itemView.findViewById(R.id.tv_content);
        replyNumLayout = itemView.findViewById(R.id.reply_num);
        replyNumView = itemView.findViewById(R.id.tv_reply_num);

        mediasLayout = itemView.findViewById(R.id.medias_layout);
        media1View = itemView.findViewById(R.id.sdv_media1);
        media2View = itemView.findViewById(R.id.sdv_media2);
        media3View = itemView.findViewById(R.id.sdv_media3);
        media4View = itemView.findViewById(R.id.sdv_media4);
        mediaMoreView = itemView.findViewById(R.id.media_more);

        contentView.setOnClickListener(clickListener);
        likeNumView.setOnClickListener(clickListener);
        unlikeNumView.setOnClickListener(clickListener);

        // These integer tags are what longClickListener reads to tell the two views apart.
        likeNumView.setTag(1);
        unlikeNumView.setTag(-1);
        likeNumView.setOnLongClickListener(longClickListener);
        unlikeNumView.setOnLongClickListener(longClickListener);

        // Runs when DataCenter reports a change for the registered post id; if the row has been
        // unbound or the post has no Interaction, the update is dropped rather than applied to a
        // recycled row.
        interactionObserver.addObserver(new InteractionObserver<Interaction>(){

            @Override
            public void onChanged(Observable2<Interaction> observable, Interaction arg) {
                if (simpleReplyPost == null || simpleReplyPost.getInteraction() == null) {
                    return;
                }

                simpleReplyPost.getInteraction().updateTo(arg);
                bindInteraction(simpleReplyPost.getInteraction());
            }
        });

        String ext = itemView.getResources().getString(R.string.expandable_text_prompt);
        // The prompt is an ellipsis, two spaces, then the localized expand text.
        String expandPrefix = "\u2026  " + ext;
        expandSpan = new SpannableString(expandPrefix);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#989898"));
        // The color and size spans start at index 1, so the ellipsis keeps the body text's look
        // while the spaces and prompt are drawn smaller and in the prompt color.
        expandSpan.setSpan(foregroundColorSpan, 1, expandPrefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        expandSpan.setSpan(new RelativeSizeSpan(0.93f) , 1, expandPrefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The clickable span covers the whole prompt from index 0, so tapping the ellipsis also
        // expands.
        expandSpan.setSpan(new ClickableSpan(){
            @Override
            public void onClick(@NonNull View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setMaxLines(1000);
                    if (widget.getTag() instanceof CharSequence) {
                        ((TextView) widget).setText((CharSequence) widget.getTag());
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link look so the prompt keeps the foreground span's color
                // and has no underline.
                ds.setColor(Color.parseColor("#989898"));
                ds.setUnderlineText(false);
            }
        }, 0, expandSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Un-likes the post optimistically; the old state and count are captured first so either
     * failure callback can put them back.
     */
    public final void cancelLike(SimpleReplyPost simpleReplyPost) {

        final Interaction interaction = simpleReplyPost.getInteraction();
        if (interaction == null) {
            return;
        }

        for (HttpRequest request : requests) {
            request.cancel();
        }

        requests.clear();
        int likeState = interaction.getLikeState();
        int likeCnt = interaction.getLikeCnt();

        // update the view at once; the old values come back if the request fails
        interaction.setLikeState(0);
        // The count never goes below zero: a count of 5 becomes 4, and a count of 0 stays 0.
        interaction.setLikeCnt(Math.max(0, likeCnt - 1));
        bindInteraction(interaction);

        HttpRequest request = PostService.cancelLike(simpleReplyPost.getPostId(), new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccessed(EmptyResult result) {

            }

            @Override
            public void onFailed(int rescode, String resmsg, String notice) {
                // After unbind() the post is null, so a callback that arrives late leaves the row
                // alone.
                if (!hasPost()) {
                    return;
                }
                interaction.setLikeState(likeState);
                interaction.setLikeCnt(likeCnt);
                bindInteraction(interaction);
                if (!TextUtils.isEmpty(resmsg)) {
                    Toast.makeText(itemView.getContext(), resmsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                if (!hasPost()) {
                    return;
                }
                interaction.setLikeState(likeState);
                interaction.setLikeCnt(likeCnt);
                bindInteraction(interaction);
            }
        });

        requests.add(request);
    }

    public final boolean hasPost() {
        return simpleReplyPost != null;
    }


    /**
     * Mirrors cancelLike: sets the state to 1 and adds one to the count before the request,
     * restoring both on failure or error.
     */
    public final void doLike(SimpleReplyPost htmlPost) {
        final Interaction interaction = htmlPost.getInteraction();
        if (interaction == null) {
            return;
        }

        for (HttpRequest request : requests) {
            request.cancel();
        }

        requests.clear();
        int likeState = interaction.getLikeState();
        int likeCnt = interaction.getLikeCnt();

        // update the view at once; the old values come back if the request fails
        interaction.setLikeState(1);
        interaction.setLikeCnt(likeCnt + 1);
        bindInteraction(interaction);

        HttpRequest request = PostService.like(htmlPost.getPostId(), new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccessed(EmptyResult result) {

            }

            @Override
            public void onFailed(int rescode, String resmsg, String notice) {
                if (!hasPost()) {
                    return;
                }

                interaction.setLikeState(likeState);
                interaction.setLikeCnt(likeCnt);
                bindInteraction(interaction);
                if (!TextUtils.isEmpty(resmsg)) {
                    Toast.makeText(itemView.getContext(), resmsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                if (!hasPost()) {
                    return;
                }
                interaction.setLikeState(likeState);
                interaction.setLikeCnt(likeCnt);
                bindInteraction(interaction);
            }
        });

        requests.add(request);
    }

    /**
     * Re-registers for the current post, for use after release(), which unregisters but keeps the
     * post.
     */
    public void registerObserver() {
        if (simpleReplyPost != null) {
            DataCenter.getInstance().registerObserverInteraction(simpleReplyPost.getPostId(), interactionObserver);
        }
    }

    /**
     * Disposes subscriptions, cancels requests and unregisters the observer, but keeps
     * simpleReplyPost, unlike unbind().
     */
    public void release() {
        DataCenter.getInstance().unregisterObserverInteraction(interactionObserver);
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();

        for (HttpRequest request : requests) {
            request.cancel();
        }
        requests.clear();
    }

    /**
     * Clearing the post first makes hasPost() false, so any callback still in flight skips its
     * rollback.
     */
    public void unbind() {
        simpleReplyPost = null;
        DataCenter.getInstance().unregisterObserverInteraction(interactionObserver);
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();

        for (HttpRequest request : requests) {
            request.cancel();
        }
        requests.clear();
    }

    /**
     * State 0 calls doLike and state 1 calls cancelLike; any other state leaves the post
     * unchanged.
     */
    public final void toggleLike(SimpleReplyPost htmlPost) {
        final Interaction interaction = htmlPost.getInteraction();
        if (interaction == null) {
            return;
        }

        if (interaction.getLikeState() == 0) {
            doLike(htmlPost);
        } else if (interaction.getLikeState() == 1) {
            cancelLike(htmlPost);
        }
    }

    /**
     * Draws counts and icons from the given Interaction and decides whether the reply-count row
     * shows.
     */
    public final void bindInteraction(Interaction interaction) {

        // The reply-count row is hidden and like and unlike show zero counts and the default
        // icons, so a recycled row never shows another post's values.
        if (interaction == null) {
            replyNumLayout.setVisibility(View.GONE);
            likeNumView.setText(AppUtils.formatCompactInt(0));
            unlikeNumView.setText(AppUtils.formatCompactInt(0));
            likeNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_reply_like, 0, 0, 0);
            unlikeNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_reply_unlike, 0, 0, 0);
            return;
        }

        likeNumView.setText(AppUtils.formatCompactInt(interaction.getLikeCnt()));
        unlikeNumView.setText(AppUtils.formatCompactInt(interaction.getUnlikeCnt()));

        likeNumView.setCompoundDrawablesWithIntrinsicBounds(interaction.isLiked() ? R.mipmap.ic_reply_liked
                : R.mipmap.ic_reply_like, 0, 0, 0);
        unlikeNumView.setCompoundDrawablesWithIntrinsicBounds(interaction.isUnLiked() ? R.mipmap.ic_reply_unliked
                : R.mipmap.ic_reply_unlike, 0, 0, 0);

        // The row shows only when the parent has more replies than are loaded: a count of 5 with 3
        // loaded shows 5 formatted, while 3 with 3 loaded hides it.
        if (showReplies && replyPost.getReplies() != null && replyPost.getReplyCnt() > replyPost.getReplies().size()) {
            String replyCntStr = AppUtils.formatCompactInt(replyPost.getReplyCnt());

            replyNumView.setText(itemView.getResources().getString(R.string.post_reply_num_format, replyCntStr));
            replyNumLayout.setVisibility(View.VISIBLE);
        } else {
            replyNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills up to four slots in order and hides the rest; with 2 items slots three and four are
     * hidden, and with 6 items all four show plus the more indicator.
     */
    public final void bindMedias(List<PostMedia> medias) {

        if (medias == null || medias.size() == 0) {
            mediasLayout.setVisibility(View.GONE);
            return;
        }

        mediasLayout.setVisibility(View.VISIBLE);
        bindMedia(media1View, medias.get(0));
        bindMedia(media2View, medias.size() > 1 ? medias.get(1) : null);
        bindMedia(media3View, medias.size() > 2 ? medias.get(2) : null);
        bindMedia(media4View, medias.size() > 3 ? medias.get(3) : null);

        mediaMoreView.setVisibility(medias.size() > 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * A missing item or an empty cover hides the slot; otherwise Glide loads the cover as a bitmap
     * and shows the failure image if loading fails.
     */
    public static void bindMedia(ImageView mediaView, PostMedia media) {

        if (media == null) {
            mediaView.setVisibility(View.GONE);
            return;
        }

        String mediaCover = media.getCover();
        if (TextUtils.isEmpty(mediaCover)) {
            mediaView.setVisibility(View.GONE);
            return;
        }

        mediaView.setVisibility(View.VISIBLE);

        Glide.with(mediaView.getContext()).asBitmap().load(Uri.parse(mediaCover))
                .error(R.mipmap.failure_img)
                .into(mediaView);
    }

    /**
     * Only records the flag; bind() always resets the text to two lines.
     */
    public void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    /**
     * Must run before the interaction methods, which read simpleReplyPost and replyPost; post must
     * be non-null.
     */
    public void bind(ReplyPost replyPost, SimpleReplyPost post, boolean showReplies) {

        this.replyPost = replyPost;
        this.simpleReplyPost = post;
        this.showReplies = showReplies;

        PosterInfo creator = post.getReplierInfo();
        if (creator != null) {
            avatarView.setPoster(creator);
            nicknameView.setText(creator.getName());
        }

        bindInteraction(post.getInteraction());
        PostSummary summary = post.getPostSummary();
        List<PostMedia> medias = summary != null ? summary.getMediaList() : null;
        bindMedias(medias);

        // A post without a summary gets empty text, which is also what the expand prompt would
        // restore.
        String text = summary != null ? summary.getText() : "";
        contentTextView.setTag(text);
        contentTextView.setMaxLines(2);
        TextEllipsizer.setEllipsizedText(contentTextView, text, expandSpan);

        // Registers for updates on this post id.
        DataCenter.getInstance().registerObserverInteraction(post.getPostId(), interactionObserver);
    }

    /**
     * Returns early when the post has no Interaction.
     */
    public final void showReplyList(SimpleReplyPost post, int quickReaction) {

        Interaction interaction = post.getInteraction();
        if (interaction == null) {
            return;
        }

        disposables.clear();
        NiceUtil.scanForActivity(itemView.getContext());
    }
}

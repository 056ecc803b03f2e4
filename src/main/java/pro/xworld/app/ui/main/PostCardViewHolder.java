/*
 * Binds one feed post into a half-screen-wide card: title, poster name and avatar, like count and
 * icon, pin and play badges, and either a cover image sized to the column or a text block on a
 * random background. bind stores the post and fills every view. A click reads the post back from
 * the item view's tag, uploads a read event and opens a video or detail screen. Like changes
 * arrive through interactionSubject, which registerInteractionObserver hooks into DataCenter by
 * post id. A cover without a known size is measured off the main thread, and the result is applied
 * only if the holder still shows the same post.
 */
package pro.xworld.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.xb.library.stats.StatsEvent;
import com.xb.library.stats.StatsHelper;
import com.xworld.free.welfare.game.app.io.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import pro.xworld.app.datacenter.DataCenter;
import pro.xworld.app.net.bean.CoverImgInfo;
import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.Interaction;
import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.net.bean.PostMeta;
import pro.xworld.app.net.bean.PostSummary;
import pro.xworld.app.net.bean.PosterInfo;
import pro.xworld.app.net.bean.ReadSource;
import pro.xworld.app.ui.post.PostDetailActivity;
import pro.xworld.app.ui.post.PostVideoActivity;
import pro.xworld.app.ui.recommend.RoundedCenterCropTransformation;
import pro.xworld.app.utils.stats.ReadEvent;
import pro.xworld.app.utils.AppUtils;
import pro.xworld.app.widget.PostImpView;

import observer.InteractionObserver;
import observer.Observable2;

public class PostCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * The three sizes are fixed per holder from screen width. Example: a 1080px screen at density
     * 3 gives 45px padding, so itemWidth = (1080 - 45) / 2 = 517, maxImageHeight = 687 and
     * minImageHeight = 258.
     */
    public final int itemWidth;
    public final int maxImageHeight;
    public final int minImageHeight;

    public final ImageView coverImage, logoView, topView, playView, likeView;
    public final TextView iconText, titleText, nameText;
    public final TextView likeCountText;
    public final TextView debugText;
    public final PostImpView postView;
    public FeedsAdapter2 owner;

    public FeedsPost post;
    public int postIndex;
    /**
     * Read by bind (passed to postView) and by onItemClick (passed to the read event and launched
     * screens), so setReadSource must be called before bind for the value to reach the card view.
     */
    public int readSource = ReadSource.UNKNOWN.paramValue;
    public String extraText = "";

    /**
     * Handed to DataCenter by registerInteractionObserver; the observer added in the constructor
     * turns its updates into like-view refreshes.
     */
    public Observable2<Interaction> interactionSubject = new Observable2<>();

    /**
     * Only used by bindCommunityTitle to pick one of the four backgrounds below.
     */
    public final Random random = new Random();
    public final int[] bgDrawables = new int[]{
            R.drawable.bg_post_text1,
            R.drawable.bg_post_text2,
            R.drawable.bg_post_text3,
            R.drawable.bg_post_text4
    };

    public PostCardViewHolder(@NonNull View root) {
        super(root);

        Context activity = root.getContext();

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
        itemWidth = (activity.getResources().getDisplayMetrics().widthPixels - padding) / 2;
        maxImageHeight = (int) (itemWidth * 234 / 176f);
        minImageHeight = (int) (itemWidth * 88 / 176f);

        postView = root.findViewById(R.id.piv_community);
        coverImage = root.findViewById(R.id.iv_community_icon);
        logoView = root.findViewById(R.id.iv_community_logo);
        topView = root.findViewById(R.id.iv_community_top);
        playView = root.findViewById(R.id.iv_community_play);
        likeView = root.findViewById(R.id.iv_community_like);
        iconText = root.findViewById(R.id.tv_community_icon);
        titleText = root.findViewById(R.id.tv_community_title);
        nameText = root.findViewById(R.id.tv_community_name);
        likeCountText = root.findViewById(R.id.tv_community_like);
        debugText = root.findViewById(R.id.tv_str);

        root.setOnClickListener(this::onItemClick);

        // The update is ignored when no post is bound (for example after clearPost), when the post
        // has no Interaction, or when the pushed value is the post's own object. In the last case
        // copying it onto itself would change nothing.
        interactionSubject.addObserver(new InteractionObserver<Interaction>() {
            @Override
            public void onChanged(Observable2<Interaction> observable, Interaction value) {
                if (post != null && post.getInteraction() != null && post.getInteraction() != value) {
                    post.getInteraction().updateTo(value);
                    refreshLikeState();
                }
            }
        });
    }

    public void setReadSource(int source) {
        readSource = source;
    }

    /**
     * A null post only hides the debug text and returns, so owner, postIndex and every other view
     * keep whatever the previous bind left in them.
     */
    public void bind(FeedsAdapter2 owner, FeedsPost post, int postIndex) {
        this.post = post;
        if (post == null) {
            debugText.setVisibility(View.GONE);
            return;
        }
        this.owner = owner;
        this.postIndex = postIndex;

        // onItemClick reads the post from this tag rather than from the post field.
        itemView.setTag(post);
        if (postView != null) {
            postView.setSource(readSource);
            postView.setPostUuid(post.getUuid());
            postView.setPost(post);
        }

        Context activity = itemView.getContext();
        if (TextUtils.isEmpty(post.getDebugStr())) {
            debugText.setText("");
            debugText.setVisibility(View.GONE);
        } else {
            debugText.setText(post.getDebugStr());
            debugText.setVisibility(View.VISIBLE);
        }

        PostSummary summary = post.getPostSummary();
        if (summary != null && !TextUtils.isEmpty(summary.getTitle())) {
            titleText.setText(summary.getTitle());
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setText("");
            titleText.setVisibility(View.GONE);
        }
        PosterInfo poster = post.getPoster();
        if (poster != null) {
            nameText.setText(poster.getName());
            // Without a poster the pending Glide request is cleared first, so an avatar still
            // loading for an earlier post of this recycled holder cannot land on top of the
            // default image.
            Glide.with(activity).asBitmap().placeholder(R.mipmap.ic_default_avatar)
                    .load(poster.getAvatar())
                    .transform(new CircleCrop())
                    .into(logoView);
        } else {
            nameText.setText("");
            Glide.with(activity).clear(logoView);
            logoView.setImageResource(R.mipmap.ic_default_avatar);
        }
        refreshLikeState();

        Boolean isTop = post.isPin();
        if (isTop != null && isTop) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
        PostMeta meta = post.getPostMeta();
        if (meta == null) {
            playView.setVisibility(View.GONE);
        } else if (meta.getMediaShowType() == 1) {
            playView.setVisibility(View.VISIBLE);
        } else {
            playView.setVisibility(View.GONE);
        }

        CoverImgInfo info = post.getCoverImgInfo();
        // With no cover URL the card shows the summary as text in iconText instead of an image.
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            coverImage.setVisibility(View.GONE);
            iconText.setVisibility(View.VISIBLE);

            String title = null, text = null;
            if (summary != null) {
                title = summary.getTitle();
                text = summary.getText();
            }
            bindCommunityTitle(title, text);
        } else {
            iconText.setText("");
            iconText.setVisibility(View.GONE);
            // Known dimensions let the layout be sized at once; otherwise the image is fetched
            // once just to measure it, and the size is applied later.
            if (info.getW() > 0 && info.getH() > 0) {
                showCoverImage(activity, info.getUrl(), info.getW(), info.getH());
            } else
                loadSizeAsync(activity, info.getUrl());
        }
    }

    /**
     * Needs a bound post because registration is keyed by its post id; calling it before bind does
     * nothing.
     */
    public void registerInteractionObserver() {
        if(post == null){
            return;
        }
        DataCenter.getInstance().registerObserverInteraction(post.getPostId(), interactionSubject);
    }

    public void unregisterInteractionObserver() {
        DataCenter.getInstance().unregisterObserverInteraction(interactionSubject);
    }

    /**
     * Dropping the post also makes the interaction observer and refreshLikeState ignore any later
     * updates.
     */
    public void clearPost(){
        this.post = null;
        DataCenter.getInstance().unregisterObserverInteraction(interactionSubject);
    }

    /**
     * Counts above zero are shown in compact form and a zero count hides the label. A likeState
     * other than 0 or 1 leaves the icon as it was.
     */
    public void refreshLikeState() {
        if(post == null){
            return;
        }
        Interaction interaction = post.getInteraction();
        if (interaction != null) {
            if (interaction.getLikeCnt() > 0) {
                likeCountText.setText(AppUtils.formatCompactInt(interaction.getLikeCnt()));
                likeCountText.setVisibility(View.VISIBLE);
            } else {
                likeCountText.setVisibility(View.GONE);
            }
            if (interaction.getLikeState() == 0) {
                likeView.setImageResource(R.mipmap.ic_main_like_un);
            }
            if (interaction.getLikeState() == 1) {
                likeView.setImageResource(R.mipmap.ic_main_like);
            }
        } else {
            likeCountText.setVisibility(View.GONE);
            likeView.setImageResource(R.mipmap.ic_main_like_un);
        }
    }

    private void onItemClick(View view) {
        // The instanceof test also covers a missing tag, because a null tag is not an instance of
        // FeedsPost.
        if (!(view.getTag() instanceof FeedsPost)) {
            return;
        }
        FeedsPost post = (FeedsPost) view.getTag();
        if (post == null) {
            return;
        }
        PostMeta meta = post.getPostMeta();
        if (meta == null) {
            return;
        }
        // The read event is uploaded before the video checks below, so it is sent even when no
        // screen ends up opening.
        StatsHelper.asyncUploadStats(new StatsEvent[]{new ReadEvent(readSource, post.getUuid(), post)});

        boolean isVideo = meta.getMediaShowType() == 1;
        if (isVideo) {
            // 视频帖子
            PostSummary summary = post.getPostSummary();
            if (summary == null) {
                return;
            }
            List<PostMedia> mediaList = summary.getMediaList();
            if (mediaList == null || mediaList.isEmpty()) {
                return;
            }
            // Only the first media item marked as video is opened; a list with no video media
            // opens nothing.
            for (PostMedia media : mediaList) {
                if (media.isVideo()) {
                    Intent intent = PostVideoActivity.Companion.createIntent(view.getContext(), meta.getPostId(), media, readSource, meta.getLang());
                    view.getContext().startActivity(intent);
                    break;
                }
            }
        } else {
            // 跳转到图文帖子
            int showType = meta.getMediaShowType();
            // Show type 2 is passed to the detail screen as 1; every other value is passed
            // unchanged.
            if (showType == 2) {
                showType = 1;
            }

            view.getContext().startActivity(PostDetailActivity.Launcher.createIntent(view.getContext(),
                    meta.getPostId(), meta.getLang(),
                    showType, readSource));
        }
    }

    /**
     * When both strings are empty the text block is hidden. When only the title exists it fills
     * the block and the separate title view is hidden, so the same words never appear twice.
     */
    public final void bindCommunityTitle(String title, String text) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            iconText.setVisibility(View.GONE);
            return;
        }
        // The tag marks that a background was already picked, so this holder keeps the same colour
        // across rebinds instead of changing it each time.
        if (iconText.getTag() == null) {
            iconText.setTag("tag");
            iconText.setBackgroundResource(bgDrawables[random.nextInt(4)]);
        }
        if (TextUtils.isEmpty(text)) {
            iconText.setText(title);
            titleText.setVisibility(View.GONE);
        } else {
            iconText.setText(text);
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void loadSizeAsync(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Captured so onNext can tell whether the holder was rebound to another post while the
        // size was loading. A late result then cannot resize the wrong card.
        final FeedsPost boundPost = post;
        // The Disposable is never kept and errors are dropped, so a failed measurement simply
        // leaves the cover hidden or as it was.
        Observable.<int[]>create(emitter -> {
            loadImageSize(context, url, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<int[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(int[] sizes) {
                        if (sizes == null || post != boundPost) {
                            return;
                        }
                        try {
                            showCoverImage(context, url, sizes[0], sizes[1]);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Any failure, including a null size turned into an exception so it takes the same path, is
     * caught and printed. The emitter then gets neither onNext nor onError and the stream never
     * emits.
     */
    private void loadImageSize(Context context, String url, ObservableEmitter emitter) throws Exception {
        try {
            int[] sizes = fetchImageSize(context, url);
            if (sizes == null) {
                throw new NullPointerException();
            }

            emitter.onNext(sizes);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * submit().get() blocks the calling thread until Glide has decoded the full bitmap, which is
     * why loadSizeAsync runs this on the io scheduler. Returns null for a null context or an
     * interrupted or failed load.
     */
    public final int[] fetchImageSize(Context context, String url) {
        if (context == null) {
            return null;
        }
        try {
            int[] sizes = new int[2];
            Bitmap bitmap = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .submit()
                    .get();
            sizes[0] = bitmap.getWidth();
            sizes[1] = bitmap.getHeight();
            return sizes;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void showCoverImage(Context context, String url, int width, int height) {
        // A non-positive size hides the cover, and it also keeps updateCoverLayout from dividing
        // by a zero width.
        if (width <= 0 || height <= 0) {
            coverImage.setVisibility(View.GONE);
            return;
        }

        coverImage.setVisibility(View.VISIBLE);
        updateCoverLayout(width, height);

        // An 8dp corner radius is applied after CenterCrop, so the corners are rounded on the
        // already-cropped image.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        RoundedCenterCropTransformation roundedTransform = new RoundedCenterCropTransformation(context, radius);
        roundedTransform.setSquareCorners(true, true, false, false);
        Glide.with(context)
                .load(url)
                .transform(new CenterCrop(), roundedTransform)
                .into(coverImage);
    }

    /**
     * The width is always the column width and the height follows the image's aspect ratio,
     * clamped between the two limits. With itemWidth 517, a 1000x2000 image gives 1034, clamped to
     * 687, and a 1000x300 image gives 155, raised to 258.
     */
    public final void updateCoverLayout(int width, int height) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();
        // Fallback for a view that has no layout params yet; the width and height set below
        // replace both of its values.
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }
        int newW = itemWidth;
        int newH = (int) (newW * height / (float) width);
        newH = newH > maxImageHeight ? maxImageHeight : newH < minImageHeight ? minImageHeight : newH;

        params.width = newW;
        params.height = newH;
        coverImage.setLayoutParams(params);
    }
}

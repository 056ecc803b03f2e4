/*
 * Binds a CPLTask to one recommendation row: the title, score, logo, CPL label and impression
 * view, plus a media area. That area shows either a RecommendMediaView with a video cover or up to
 * three images. The images are arranged only after the first one's size has been read on an io
 * thread through RxJava. The pending load is kept in disposable so that a new bind or a switch to
 * video can cancel it first. bind stores the task as the row's tag, and the click handler reads it
 * back to open a product page, a link or the login screen.
 */
package pro.xworld.app.ui.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.xworld.free.welfare.game.app.io.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import pro.xworld.app.UserPrefs;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.MediaType;
import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.net.bean.ProductTag;
import pro.xworld.app.notify.SAUtils;
import pro.xworld.app.ui.login.LoginActivity;
import pro.xworld.app.utils.AppUtils;
import pro.xworld.app.utils.ClickWebPageHandler;
import pro.xworld.app.utils.UrlUtils;
import pro.xworld.app.widget.RcmdImpView;

public class RecommendViewHolder extends RecyclerView.ViewHolder {
    public final TextView scoreView;
    public final ImageView logoView;
    public final LinearLayout mediaLayout;
    public final TextView cplTagView;
    public final TextView titleView;
    public CPLTask task;
    public final RcmdImpView impView;
    /**
     * Holds the pending image-size load started by loadImages, or null. It is cancelled and
     * cleared before any new media is shown.
     */
    public Disposable disposable;
    public String strategy;

    /**
     * The click listener is set once here, and each bind only changes the tag it reads.
     */
    public RecommendViewHolder(@NonNull View itemView) {
        super(itemView);

        // 初始化控件
        impView = itemView.findViewById(R.id.impview);
        mediaLayout = itemView.findViewById(R.id.ll_image1);
        logoView = itemView.findViewById(R.id.logo);
        titleView = itemView.findViewById(R.id.title);
        scoreView = itemView.findViewById(R.id.score);
        cplTagView = itemView.findViewById(R.id.cpl_tag);

        // 设置点击事件
        itemView.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        // The tag is set in bind, so a click before the first bind does nothing.
        if (view.getTag() instanceof CPLTask) {
            CPLTask linkedTask = (CPLTask) view.getTag();

            UserPrefs prefs = UserPrefs.getInstance(view.getContext());
            // A user id above zero counts as logged in. Otherwise the login screen opens and no
            // click is reported.
            if (prefs.getUserId() > 0) {
                // When isTampered returns false, the product page always opens with source
                // "recentPlay". The task's own link is used only when it returns true.
                if (!AppUtils.isTampered()) {
                    ClickWebPageHandler clickHandler = ClickWebPageHandler.instance;
                    String url = clickHandler.buildProductPageUrl(linkedTask.getProductId(), "recentPlay", linkedTask.getTitle());
                    clickHandler.openWebView(view.getContext(), url, true);
                } else {
                    String url = linkedTask.getLink();
                    // A task that needs an install, or that has no link, opens the product page
                    // with source "library" instead.
                    if (linkedTask.getNeedInstall() || TextUtils.isEmpty(url)) {
                        ClickWebPageHandler clickHandler = ClickWebPageHandler.instance;
                        url = clickHandler.buildProductPageUrl(linkedTask.getProductId(), "library", linkedTask.getTitle());
                        clickHandler.openWebView(view.getContext(), url, true);
                    } else {
                        try {
                            HashMap<String, Object> params = new HashMap<>();
                            String title = linkedTask.getTitle();
                            String gameNameStr = title == null ? "" : title;
                            Long productId = linkedTask.getProductId();
                            // A missing product id is sent as "0".
                            Long productIdValue = productId == null ? Long.valueOf(0L) : productId;

                            params.put("game_name", gameNameStr);
                            params.put("product_id", productIdValue.toString());
                            params.put("flag_multiple_tasks", 1);

                            // sub_method is added only for tasks whose getH5duration is true.
                            if (linkedTask.getH5duration()) {
                                params.put("sub_method", "minigame");
                            }

                            // If appending throws, url keeps the plain link, which is still opened
                            // below.
                            url = UrlUtils.appendParams(url, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UrlUtils.openWithSource(view.getContext(), url, "no_install");
                    }
                }

                // This is reported for every logged-in click, whichever page was opened.
                SAUtils.INSTANCE.reportCplClick("native_home_rcmd_list", strategy, linkedTask.getProductId(), null);
            } else {
                view.getContext().startActivity(LoginActivity.Companion.createIntent(view.getContext()));
            }
        }
    }

    /**
     * Runs on the io scheduler and blocks there until the first image is decoded. On success it
     * emits [width, height] and completes. When the size is null or anything throws, the exception
     * is printed and swallowed. In that case the emitter gets neither a value nor an error,
     * showImages never runs, and the cleared layout stays empty.
     */
    private void loadImageSize(Context context, List<String> imgs, ObservableEmitter<int[]> emitter) throws Exception {
        try {
            int[] size = getImageSize(context, imgs.get(0));

            if (size != null) {
                emitter.onNext(size);
                emitter.onComplete();
            } else {
                throw new NullPointerException();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. The first image's size alone decides the layout for all images.
     */
    private void showImages(Context context, LinearLayout container, int cornerRadius, List<String> imgs, int[] imageSize) throws Exception {
        if (imageSize == null) {
            return;
        }

        // Converts 5 dp to pixels, for example 15 px at density 3.
        final int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

        try {
            // 宽度不小于高度时，单张填满
            if (imageSize[0] >= imageSize[1]) {
                // A first image at least as wide as it is tall fills the whole area. For example,
                // 800x600 gives a single image even when there are three URLs.
                addSingleImage(context, container, cornerRadius, imgs.get(0));
            }
            // 否则按图片数量排列：1~2张时居中显示第一张，更多时显示前三张
            else {
                // 什么图都没有，直接略过
                if (imgs.size() <= 0) {
                    return;
                }


                // Spacer, image and spacer are three weight-1 children, so the first image takes
                // the middle third. The second image of a pair is not shown.
                if (imgs.size() == 1
                        || imgs.size() == 2) {
                    addSpacer(context, container);
                    addImageWithMargin(context, container, spacing, cornerRadius, imgs.get(0));
                    addSpacer(context, container);
                } else {
                    // With three or more images, only the first three appear, each a third wide.
                    // Only the second and third get the spacing before them.
                    for (int index = 0; index < 3; index++) {
                        addImageWithMargin(context, container, index > 0 ? spacing : 0, cornerRadius, imgs.get(index));
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Adds an empty child with zero width and weight 1, which claims an equal share of the row's
     * width.
     */
    public final void addSpacer(Context context, LinearLayout parent) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        imageView.setLayoutParams(layoutParams);
        parent.addView(imageView);
    }

    /**
     * Fills the container, showing the placeholder drawable until the bitmap arrives. CenterCrop
     * runs before RoundedCorners, so the corners are cut from the cropped image.
     */
    public final void addSingleImage(Context context, LinearLayout parent, int cornerRadius, String img) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        parent.addView(imageView);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Glide.with(context)
                .asBitmap()
                .placeholder(R.drawable.cpl_image_placeholder)
                .load(Uri.parse(img))
                .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                .into(imageView);
    }

    /**
     * Zero width with weight 1 makes siblings share the width equally, and the start margin comes
     * out of this child's share. Unlike addSingleImage, this sets no placeholder.
     */
    public final void addImageWithMargin(Context context, LinearLayout parent, int margin, int cornerRadius, String img) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.setMarginStart(margin);
        imageView.setLayoutParams(params);
        parent.addView(imageView);

        Glide.with(context)
                .asBitmap()
                .load(Uri.parse(img))
                .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                .into(imageView);
    }

    /**
     * Decodes the full bitmap only to read its size. submit() starts the load and get() blocks
     * until it finishes, so this must be called off the main thread. It returns null for a null
     * context or for a failed or interrupted load.
     */
    public final int[] getImageSize(Context context, String imagePath) {
        if (context == null) {
            return null;
        }

        try {
            int[] size = new int[2];
            FutureTarget<Bitmap> target = Glide.with(context)
                    .asBitmap()
                    .load(imagePath)
                    .submit();
            try {
                Bitmap bitmap = target.get();

                size[0] = bitmap.getWidth();
                size[1] = bitmap.getHeight();
            } finally {
                // Clearing in finally hands the bitmap back to Glide even when get() throws.
                Glide.with(context).clear(target);
            }

            return size;

        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    public CPLTask getTask() {
        return task;
    }

    /**
     * Only the first child of mediaLayout counts, so a row showing images returns null.
     */
    public RecommendMediaView getMediaView() {
        if (mediaLayout.getChildCount() > 0) {
            View view = mediaLayout.getChildAt(0);
            if (view instanceof RecommendMediaView) {
                return (RecommendMediaView) view;
            }
        }

        return null;
    }

    public RecommendVideoView getVideoView() {
        if (mediaLayout.getChildCount() > 0) {
            View view = mediaLayout.getChildAt(0);
            if (view instanceof RecommendMediaView) {
                return ((RecommendMediaView) view).getVideoView();
            }
        }

        return null;
    }

    /**
     * Returns the media view's hasVideo, or false when the row shows images or nothing.
     */
    public boolean isVideoPlaying() {
        if (mediaLayout.getChildCount() > 0) {
            View view = mediaLayout.getChildAt(0);
            if (view instanceof RecommendMediaView) {
                return ((RecommendMediaView) view).hasVideo();
            }
        }

        return false;
    }

    /**
     * Cancels a pending image-size load so its callback cannot add images after the row has been
     * rebound.
     */
    public void disposeLoading() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Forwards to pauseOrReleaseVideo on the media view, if there is one.
     */
    public void pauseVideo() {
        if (mediaLayout.getChildCount() > 0) {
            View view = mediaLayout.getChildAt(0);
            if (view instanceof RecommendMediaView) {
                ((RecommendMediaView) view).pauseOrReleaseVideo();
            }
        }
    }

    /**
     * Forwards to removeVideoView on the media view, if there is one.
     */
    public void resumeVideo() {
        if (mediaLayout.getChildCount() > 0) {
            View view = mediaLayout.getChildAt(0);
            if (view instanceof RecommendMediaView) {
                ((RecommendMediaView) view).removeVideoView();
            }
        }
    }

    /**
     * Forwards to togglePlayback on the media view, if there is one.
     */
    public void releaseVideo() {
        if (mediaLayout.getChildCount() > 0) {
            View view = mediaLayout.getChildAt(0);
            if (view instanceof RecommendMediaView) {
                ((RecommendMediaView) view).togglePlayback();
            }
        }
    }


    /**
     * Clears the layout and cancels any earlier load before starting, so a recycled row never
     * mixes images from two tasks. A null or empty list leaves the layout empty.
     */
    public final void loadImages(Context context, LinearLayout layout, List<String> imgs, int cornerRadius) {
        layout.removeAllViews();

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        if (imgs != null && imgs.size() > 0) {
            // 在后台线程读取首张图片尺寸，再回到主线程排列图片
            disposable = Observable.<int[]>create(emitter -> loadImageSize(context, imgs, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(imageSize -> showImages(context, layout, cornerRadius, imgs, imageSize));
        }
    }

    /**
     * Cancels the image load first so a late callback cannot add images next to the video. An
     * existing media view is reused and only gets the new cover. Otherwise the container is
     * cleared and a RecommendMediaView filling it is added.
     */
    public final void showVideo(Context context, LinearLayout container, CPLTask task) {
        disposeLoading();
        RecommendMediaView mediaView = getMediaView();

        if (mediaView == null) {
            container.removeAllViews();

            mediaView = new RecommendMediaView(context);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaView.setLayoutParams(params);
            container.addView(mediaView);
        }

        // Copies the task's video fields into a PostMedia of type VIDEO.
        PostMedia media = new PostMedia();
        media.setCover(task.getVideoSnapshotUrl());
        media.setDuration(task.getVideoDuration());
        media.setUrl(task.getVideoUrl());
        media.setType(MediaType.VIDEO);
        media.setH(task.getVideoH());
        media.setW(task.getVideoW());
        mediaView.loadCover(media);
    }

    public void bind(String strategy, CPLTask task) {
        this.task = task;
        this.strategy = strategy;

        Context context = itemView.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Both values are 8 dp in pixels, for example 24 px at density 3. imageHeight is passed to
        // loadImages as the images' corner radius.
        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        int cornerRadiusInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());

        // A non-empty video URL takes precedence over the image list.
        if (task.getVideoUrl() != null && !task.getVideoUrl().isEmpty()) {
            showVideo(context, mediaLayout, task);
        } else {
            if (task.getImgs() != null &&
                    task.getImgs().size() > 0) {
                loadImages(context, mediaLayout, task.getImgs(), imageHeight);
            }
        }

        // The logo uses the same 8 dp corner radius, with the default icon showing while it loads.
        if (task.getLogoImageUrl() != null) {
            Glide.with(context)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.getLogoImageUrl()))
                    .transform(new CenterCrop(), new RoundedCorners(cornerRadiusInPixels))
                    .into(logoView);
        }

        if (task.getTitle() != null) {
            titleView.setText(task.getTitle().trim());
        }

        // A null or non-positive score hides the score view.
        if (task.getScore() != null && task.getScore() > 0) {
            scoreView.setText("" + task.getScore());
            scoreView.setVisibility(View.VISIBLE);
        } else {
            scoreView.setVisibility(View.GONE);
        }

        // onItemClick reads this tag. impView gets the same task, page name and strategy that the
        // click report uses.
        itemView.setTag(task);
        impView.setCplTask(task);
        impView.setPage("native_home_rcmd_list");
        impView.setStrategy(strategy);

        boolean isCpl = false;
        // The CPL label shows when any product tag has type "cpl", and the loop stops at the first
        // match.
        if (task.getProductTags() != null) {
            for (ProductTag t : task.getProductTags()) {
                if ("cpl".equals(t.getType())) {
                    isCpl = true;
                    break;
                }
            }
        }

        if (isCpl) {
            cplTagView.setVisibility(View.VISIBLE);
        } else {
            cplTagView.setVisibility(View.GONE);
        }
    }


    /**
     * With a video URL, showVideo first makes sure the media view exists and has its cover. Then,
     * whenever mediaLayout's first child is a media view, playback starts with a PostMedia built
     * from the task.
     */
    public void refreshMedia(CPLTask task) {


        if (task.getVideoUrl() != null && !task.getVideoUrl().isEmpty()) {
            showVideo(itemView.getContext(), mediaLayout, task);
        }

        RecommendMediaView mediaView = getMediaView();
        if (mediaView != null) {
            PostMedia media = new PostMedia();
            media.setCover(task.getVideoSnapshotUrl());
            media.setDuration(task.getVideoDuration());
            media.setUrl(task.getVideoUrl());
            media.setType(MediaType.VIDEO);
            media.setH(task.getVideoH());
            media.setW(task.getVideoW());
            mediaView.playVideo(task, media);
        }
    }
}

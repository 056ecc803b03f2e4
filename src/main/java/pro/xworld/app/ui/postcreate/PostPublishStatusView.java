/*
 * Shows the state of the first pending post publish held by PostPublisher as a status bar with a
 * cover thumbnail, a percent progress, a failure state with retry and cancel, or a success
 * message. refresh() fetches the first observable from PostPublisher. It handles a task that is
 * already done or failed directly, and otherwise subscribes so that updateStatus drives the child
 * views on the main thread. On success the bar slides in if it is hidden, then after a pause its
 * height animates to zero, it hides, its height is restored and PublishListener.onSuccess fires.
 * The fields observable, subscription and animator are shared across these steps, and each method
 * that starts an animation cancels the one before it.
 */
package pro.xworld.app.ui.postcreate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.xworld.free.welfare.game.app.io.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import me.BaseAnimation;
import me.ObjectAnimatorCompat;
import me.PropertyAnimator;
import me.PropertyValues;

import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.PostMeta;
import pro.xworld.app.utils.PostMediaUtils;

public class PostPublishStatusView extends FrameLayout {

    public ImageView coverView;

    public TextView progressView;

    public View cancelView;

    public View publishingView;

    public View successView;

    public View failureView;

    public View retryView;

    public TextView successMsgView;

    /**
     * Checked by refresh() before it shows the bar for an in-progress task. It is reset to true
     * whenever refresh() switches to a different observable.
     */
    public boolean visibleOnNext = true;

    /**
     * The publish stream currently shown. It is null when there is no task, after refresh()
     * removes a finished task, or after detach.
     */
    public Observable<PostPublisher.PublishProgress> observable;

    /**
     * Non-null only while subscribed to observable. onError and onComplete set it back to null,
     * and onRetryClick depends on that null to subscribe again.
     */
    public Disposable subscription;

    public interface PublishListener {

        /**
         * 状态栏收起并隐藏后回调
         */
        void onSuccess();

        /**
         * 成功发布事件回调
         *
         * @param post 发布成功后的动态
         */
        void onPublished(FeedsPost post);

        /**
         * 取消发布后返回
         */
        void onCancel();
    }

    /**
     * First media path from the last progress event, kept so the same image is not reloaded
     * through Glide on every event. It is null when the task has no media.
     */
    public String coverUrl;

    public PublishListener publishListener;

    public PostPublishStatusView(Context context) {
        super(context);
        initViews();
    }

    public PostPublishStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PostPublishStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnPublishListener(PublishListener listener) {
        this.publishListener = listener;
    }

    /**
     * Acts only while the failure state is showing, and only when no subscription is live, so
     * repeated taps cannot stack subscriptions. It resubscribes to the same observable.
     */
    private void onRetryClick(View view) {
        if (failureView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (observable != null && subscription == null) {
            subscribeToPublish();
        }
    }

    private void onCancelClick(View view) {
        PostPublisher.getInstance().removePublishObservable(observable);
        setVisibility(GONE);
        if (publishListener != null) {
            publishListener.onCancel();
        }
    }

    /**
     * Clearing the field when the stream fails marks the view as idle, so a retry can subscribe
     * again.
     */
    private void onError(Throwable throwable) throws Exception {
        subscription = null;
    }

    /**
     * Same as onError: a finished stream leaves the view idle, with subscription null.
     */
    private void onComplete() throws Exception {
        subscription = null;
    }

    /**
     * Stops any slide or collapse in progress and undoes the vertical offset that slideIn applies.
     */
    public final void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setTranslationY(0);
    }

    /**
     * The running slide-in or collapse animation, or null. Each onEnd clears it.
     */
    public PropertyAnimator animator;

    /**
     * Called by every constructor. It inflates the layout into this FrameLayout and keeps the bar
     * hidden until refresh() finds a task.
     */
    public final void initViews() {
        View.inflate(getContext(), R.layout.layout_post_publish_status, this);
        coverView = findViewById(R.id.sdv_cover);
        progressView = findViewById(R.id.tv_progress);
        cancelView = findViewById(R.id.cancel);

        publishingView = findViewById(R.id.publishling);
        successView = findViewById(R.id.success);
        failureView = findViewById(R.id.failure);
        retryView = findViewById(R.id.retry);

        successMsgView = findViewById(R.id.tv_success_msg);

        setVisibility(GONE);
        retryView.setOnClickListener(this::onRetryClick);
        cancelView.setOnClickListener(this::onCancelClick);
    }

    /**
     * Re-syncs the bar with PostPublisher's first task, and only this method or a retry starts
     * observing. It disposes the old subscription and animation first so a stale stream cannot
     * write to the views. The checks then run in order: no task hides the bar, done shows success,
     * failed shows retry and cancel, and anything else subscribes.
     */
    public void refresh() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        cancelAnimation();
        Observable<PostPublisher.PublishProgress> o = PostPublisher.getInstance().getFirstPublishObservable();
        if (observable != o) {
            visibleOnNext = true;
        }
        observable = o;

        if (observable == null) {
            setVisibility(GONE);
            return;
        }

        // A task that finished while nobody was observing it is shown as a success once and then
        // removed, so the next refresh() moves on to the following task.
        if (PostPublisher.getInstance().isPublishDone(observable)) {
            publishingView.setVisibility(GONE);
            successView.setVisibility(VISIBLE);
            failureView.setVisibility(GONE);
            progressView.setVisibility(GONE);
            cancelView.setVisibility(GONE);
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
                slideIn();
            } else {
                // Already visible, so the slide-in is skipped and the delayed collapse starts
                // directly.
                animateHeightAndHide();
            }
            PostPublisher.getInstance().removePublishObservable(observable);
            observable = null;
            return;
        }

        // A failed task stays registered in PostPublisher so that retry or cancel can act on it.
        // No subscription is made, so subscription stays null.
        if (PostPublisher.getInstance().isPublishFailed(observable)) {
            publishingView.setVisibility(GONE);
            successView.setVisibility(GONE);
            failureView.setVisibility(VISIBLE);
            progressView.setVisibility(GONE);
            cancelView.setVisibility(VISIBLE);
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            return;
        }

        if (visibleOnNext && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        subscribeToPublish();
    }

    /**
     * Detaching drops the subscription and the stream reference, so events stop updating an
     * off-screen view. A later refresh() is needed to resume.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        observable = null;
        cancelAnimation();
    }

    public final void updateStatus(PostPublisher.PublishProgress progress) {
        String[] mediaUrls = PostMediaUtils.getMediaUrls(progress.getPublishTaskBean().getContents());
        if (mediaUrls.length > 0) {
            if (!TextUtils.equals(coverUrl, mediaUrls[0])) {
                String url = coverUrl = mediaUrls[0];
                if (!URLUtil.isNetworkUrl(url)) {
                    url = "file://" + url;
                }
                // Converts 4dp to pixels and truncates the result. For example, at density 2.625
                // the value 10.5 becomes 10px.
                int cornerPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, coverView.getContext().getResources().getDisplayMetrics());

                Glide.with(coverView.getContext())
                        .asBitmap()
                        .load(Uri.parse(url))
                        .transform(new CenterCrop(), new RoundedCorners(cornerPx))
                        .into(coverView);
            }
        } else {
            coverUrl = null;
        }

        coverView.setVisibility(!TextUtils.isEmpty(coverUrl) ? VISIBLE : GONE);

        if (progress.isError()) {
            publishingView.setVisibility(GONE);
            successView.setVisibility(GONE);
            failureView.setVisibility(VISIBLE);
            progressView.setVisibility(GONE);
            cancelView.setVisibility(VISIBLE);
            return;
        }
        if (progress.isSuccess()) {
            publishingView.setVisibility(GONE);
            successView.setVisibility(VISIBLE);
            failureView.setVisibility(GONE);
            progressView.setVisibility(GONE);
            cancelView.setVisibility(GONE);
            // Removed from PostPublisher as soon as success arrives so that refresh() will not
            // show it again. The observable field itself is kept.
            PostPublisher.getInstance().removePublishObservable(observable);
            // onPublished fires only when the event carries a post. Without one, the success text
            // keeps its previous value.
            if (progress.getPost() != null) {
                PostMeta postMeta = progress.getPost().getPostMeta();
                if (postMeta != null && postMeta.isManualAudit() > 0) {
                    successMsgView.setText(R.string.create_post_publish_success_audit);
                } else {
                    successMsgView.setText(R.string.create_post_publish_success);
                }
                if (publishListener != null) {
                    publishListener.onPublished(progress.getPost());
                }
            }
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
                slideIn();
            } else {
                animateHeightAndHide();
            }
            return;
        }

        publishingView.setVisibility(VISIBLE);
        successView.setVisibility(GONE);
        failureView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        // Scales the fraction to a whole percent by truncation. For example, 0.457 becomes 45.7,
        // then 45, and is shown as "45%".
        progressView.setText((int) (progress.getProgress() * 100) + "%");
        cancelView.setVisibility(GONE);
    }

    /**
     * Requires a non-null observable. The views reset to 0% at once so the previous state is not
     * shown while waiting for the first event. Events are moved to the main thread because
     * updateStatus touches views.
     */
    public final void subscribeToPublish() {
        subscription = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateStatus, this::onError, this::onComplete);
        publishingView.setVisibility(VISIBLE);
        successView.setVisibility(GONE);
        failureView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        progressView.setText("0%");
        cancelView.setVisibility(GONE);
    }

    /**
     * After a 3000 ms delay, shrinks the layout height from its current value to 0 over 600 ms.
     * The height is captured before the animation starts so that onEnd can restore it.
     */
    public final void animateHeightAndHide() {
        if (animator != null) {
            animator.cancel();
        }
        final int height = getHeight();
        animator = PropertyAnimator.create(PropertyValues.ofInt("y", height, 0));
        animator.setDuration(600);
        animator.setUpdateListener(new PropertyAnimator.UpdateListener() {
            @Override
            public void onUpdate(PropertyAnimator animator) {
                int value = (int) animator.getValue("y");
                // Writing the height and requesting a layout on every frame makes the parent
                // re-lay the bar at its shrinking size. For example, a 120px bar goes from 120 to
                // 0.
                getLayoutParams().height = value;
                requestLayout();
            }
        });
        animator.addListener(new BaseAnimation.AnimationListener() {

            @Override
            public void onStart(BaseAnimation animation) {

            }

            @Override
            public void onEnd(BaseAnimation animation) {
                PostPublishStatusView.this.animator = null;
                if (PostPublishStatusView.this.publishListener != null) {
                    PostPublishStatusView.this.publishListener.onSuccess();
                }
                setVisibility(GONE);
                // Restored after hiding so that the next time the bar is shown it is not zero
                // high.
                getLayoutParams().height = height;
            }

            @Override
            public void onCancel(BaseAnimation animation) {

            }

            @Override
            public void onRepeat(BaseAnimation animation) {

            }
        });
        animator.setStartDelay(3000);
        animator.start();
    }

    /**
     * Slides the bar down from one full height above its resting place over 600 ms, then chains
     * into animateHeightAndHide. A success therefore shows as slide in, pause and collapse.
     */
    public final void slideIn() {
        if (animator != null) {
            animator.cancel();
        }

        // For a 120px bar, translationY runs from -120 to 0.
        animator = ObjectAnimatorCompat.ofFloat(this, "translationY", -getHeight(), 0);
        animator.setDuration(600);

        animator.addListener(new BaseAnimation.AnimationListener() {
            @Override
            public void onEnd(BaseAnimation animation) {
                PostPublishStatusView.this.animator = null;
                animateHeightAndHide();
            }

            @Override
            public void onStart(BaseAnimation animation) {

            }

            @Override
            public void onCancel(BaseAnimation animation) {

            }

            @Override
            public void onRepeat(BaseAnimation animation) {

            }
        });

        animator.start();
    }
}

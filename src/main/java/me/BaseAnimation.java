package me;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * The base of the app's small animator set: a framework ValueAnimator with listeners that are told
 * which animation they belong to.
 */
public abstract class BaseAnimation {

    public interface AnimationListener {
        void onStart(BaseAnimation animation);

        void onEnd(BaseAnimation animation);

        void onCancel(BaseAnimation animation);

        void onRepeat(BaseAnimation animation);
    }

    protected final ValueAnimator animator;

    protected BaseAnimation(ValueAnimator animator) {
        this.animator = animator;
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setStartDelay(long delay) {
        animator.setStartDelay(delay);
    }

    public void addListener(final AnimationListener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart(BaseAnimation.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd(BaseAnimation.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onCancel(BaseAnimation.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onRepeat(BaseAnimation.this);
            }
        });
    }

    /** The current value of the named property of the animation. */
    public Object getAnimatedValue(String name) {
        return animator.getAnimatedValue(name);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}

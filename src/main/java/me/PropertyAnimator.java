package me;

import android.animation.ValueAnimator;

/** Animates named properties; one update listener reads them by name. */
public class PropertyAnimator extends BaseAnimation {

    public interface UpdateListener {
        void onUpdate(PropertyAnimator animator);
    }

    PropertyAnimator(ValueAnimator animator) {
        super(animator);
    }

    public static PropertyAnimator create(PropertyValues... values) {
        ValueAnimator animator = new ValueAnimator();
        animator.setValues(PropertyValues.holders(values));
        return new PropertyAnimator(animator);
    }

    /** Replaces the update listener; null removes it. */
    public void setUpdateListener(final UpdateListener listener) {
        animator.removeAllUpdateListeners();
        if (listener != null) {
            animator.addUpdateListener(animation -> listener.onUpdate(PropertyAnimator.this));
        }
    }

    public Object getValue(String name) {
        return getAnimatedValue(name);
    }
}

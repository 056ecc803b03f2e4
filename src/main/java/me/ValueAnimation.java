package me;

import android.animation.ValueAnimator;

/** Animates named values; every update listener reads them by name. */
public class ValueAnimation extends BaseAnimation {

    public interface UpdateListener {
        void onUpdate(ValueAnimation animator);
    }

    private ValueAnimation(ValueAnimator animator) {
        super(animator);
    }

    public static ValueAnimation ofValues(PropertyValues... values) {
        ValueAnimator animator = new ValueAnimator();
        animator.setValues(PropertyValues.holders(values));
        return new ValueAnimation(animator);
    }

    public void addUpdateListener(final UpdateListener listener) {
        animator.addUpdateListener(animation -> listener.onUpdate(ValueAnimation.this));
    }
}

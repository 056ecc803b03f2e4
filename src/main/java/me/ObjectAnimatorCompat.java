package me;

import android.animation.ObjectAnimator;

/** Animates a property of an object (a view's translationY, say) through its setter. */
public class ObjectAnimatorCompat {

    public static PropertyAnimator ofFloat(Object target, String propertyName, float... values) {
        return new PropertyAnimator(ObjectAnimator.ofFloat(target, propertyName, values));
    }
}

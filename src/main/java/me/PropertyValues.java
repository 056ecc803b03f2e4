/*
 * Wraps a framework PropertyValuesHolder so callers name animated int properties without using the
 * framework type; holders unwraps an array of them, keeping their order, for
 * ValueAnimator.setValues in PropertyAnimator.create.
 */
package me;

import android.animation.PropertyValuesHolder;

/** A named property animated between values. */
public class PropertyValues {
    /**
     * Package-private, so only code in this package reads the framework holder.
     */
    final PropertyValuesHolder holder;

    private PropertyValues(PropertyValuesHolder holder) {
        this.holder = holder;
    }

    public static PropertyValues ofInt(String name, int... values) {
        return new PropertyValues(PropertyValuesHolder.ofInt(name, values));
    }

    static PropertyValuesHolder[] holders(PropertyValues... values) {
        // The result has one slot per argument, in argument order; an empty call gives an empty
        // array.
        PropertyValuesHolder[] holders = new PropertyValuesHolder[values.length];
        for (int i = 0; i < values.length; i++) {
            holders[i] = values[i].holder;
        }
        return holders;
    }
}

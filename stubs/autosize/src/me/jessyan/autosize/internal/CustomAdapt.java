// Stand-in for AndroidAutoSize (me.jessyan.autosize.internal.CustomAdapt): an activity that gives its own
// design size. Nothing here rescales the screen; the interface only carries the two values.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}

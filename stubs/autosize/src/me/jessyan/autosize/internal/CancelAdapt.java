// Stand-in for AndroidAutoSize (me.jessyan.autosize.internal.CancelAdapt): marks an activity left unscaled.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}

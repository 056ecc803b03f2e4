// Stand-in for NiceVideoPlayer's clarity picker (com.xiao.nicevideoplayer.ChangeClarityDialog).
package com.xiao.nicevideoplayer;

import android.app.Dialog;
import android.content.Context;

/**
 * This dialog shows nothing, unlike the library's, which lists clarity grades to pick from.
 */
public class ChangeClarityDialog extends Dialog {
    public ChangeClarityDialog(Context context) {
        super(context);
    }

    public interface OnClarityChangedListener {
        void onClarityChanged(int clarityIndex);

        void onClarityNotChanged();
    }
}

// Stand-in for NiceVideoPlayer's video surface (com.xiao.nicevideoplayer.NiceTextureView).
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.view.TextureView;

public class NiceTextureView extends TextureView {
    public NiceTextureView(Context context) {
        super(context);
    }
}

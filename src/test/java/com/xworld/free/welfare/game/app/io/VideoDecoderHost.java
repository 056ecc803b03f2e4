package com.xworld.free.welfare.game.app.io;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import stub.server.Mp4;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The device's video decoder, the host's part for the start command and the tests (the runner's Device and
 * SocialTest install it). Robolectric's MediaPlayer plays a source for as long as it is told the source lasts; here
 * that is read from the source itself, as a device's decoder reads it: an MP4's movie header gives its length, its
 * video track's header the picture size, which the player reports as its first frame shows. A source that is no
 * MP4 does not open (setDataSource fails). Each source opened is printed ("video:").
 */
public final class VideoDecoderHost {
    private VideoDecoderHost() {
    }

    static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(VideoDecoderHost::open);
    }

    private static ShadowMediaPlayer.MediaInfo open(DataSource source) {
        String uri = ReflectionHelpers.getField(source, "dataSource");
        double[] v;
        try (InputStream in = new URL(uri).openStream()) {
            v = Mp4.info(in.readAllBytes());
        } catch (IOException e) {
            System.out.println("video: " + uri + " not read: " + e);
            return null;
        }
        if (v == null) {
            System.out.println("video: " + uri + " is no MP4 video");
            return null;
        }
        int ms = (int) Math.round(v[2] * 1000);
        int width = (int) v[0], height = (int) v[1];
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 0);
        // the first frame shows as playback starts (the player runs the events after the position it starts at)
        info.scheduleEventAtOffset(1, (mp, shadow) -> { // its size, then the rendering start
            ReflectionHelpers.setField(shadow, "videoWidth", width);
            ReflectionHelpers.setField(shadow, "videoHeight", height);
            MediaPlayer.OnVideoSizeChangedListener sized = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
            if (sized != null) sized.onVideoSizeChanged(mp, width, height);
            shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        });
        System.out.println("video: " + uri + " " + width + "x" + height + ", " + ms + " ms");
        return info;
    }
}

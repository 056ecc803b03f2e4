package com.xworld.free.welfare.game.app.io;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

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
        ByteBuffer b;
        try (InputStream in = new URL(uri).openStream()) {
            b = ByteBuffer.wrap(in.readAllBytes());
        } catch (IOException e) {
            System.out.println("video: " + uri + " not read: " + e);
            return null;
        }
        int moov = box(b, 0, b.limit(), "moov");
        int end = moov < 0 ? -1 : moov + b.getInt(moov);
        int mvhd = moov < 0 ? -1 : box(b, moov + 8, end, "mvhd");
        int w = 0, h = 0;
        for (int t = moov < 0 ? -1 : box(b, moov + 8, end, "trak"); t >= 0 && w == 0; t = box(b, t + b.getInt(t), end, "trak")) {
            int tkhd = box(b, t + 8, t + b.getInt(t), "tkhd");
            int size = tkhd < 0 ? -1 : tkhd + (b.get(tkhd + 8) == 1 ? 96 : 84); // width, height (16.16) after the matrix
            if (size > 0) {
                w = b.getInt(size) >>> 16;
                h = b.getInt(size + 4) >>> 16;
            }
        }
        if (mvhd < 0 || w == 0) {
            System.out.println("video: " + uri + " is no MP4 video");
            return null;
        }
        boolean v1 = b.get(mvhd + 8) == 1;
        long scale = b.getInt(mvhd + (v1 ? 28 : 20)) & 0xffffffffL;
        long length = v1 ? b.getLong(mvhd + 32) : b.getInt(mvhd + 24) & 0xffffffffL;
        int ms = (int) (length * 1000 / Math.max(scale, 1));
        int width = w, height = h;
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

    /** Offset of the first box of that type between from and to, or -1. */
    private static int box(ByteBuffer b, int from, int to, String type) {
        for (int at = from; at >= 0 && at + 8 <= to; at += b.getInt(at)) {
            if (b.getInt(at) < 8 || at + b.getInt(at) > to) return -1;
            if (type.equals(new String(b.array(), at + 4, 4, StandardCharsets.ISO_8859_1))) return at;
        }
        return -1;
    }
}

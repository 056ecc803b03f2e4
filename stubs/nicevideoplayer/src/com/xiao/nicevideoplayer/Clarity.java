// Stand-in for NiceVideoPlayer's clarity entry (com.xiao.nicevideoplayer.Clarity): one source of a video.
package com.xiao.nicevideoplayer;

public class Clarity {
    public String grade;
    public String videoUrl;
}

/*
 * Checks a file path's ending, case-sensitively, for a GIF or MP4 extension.
 */
package pro.xworld.app.utils;

public class FileTypes {

    public static boolean isGif(String filePath) {
        return filePath.endsWith(".gif");
    }

    public static boolean isMp4(String filePath) {
        return filePath.endsWith(".mp4");
    }

}

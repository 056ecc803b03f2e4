package pro.xworld.app.webview.cacheload;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Which file extensions of web resources are cached: static files are kept, media never; pages
 * (html) follow the server's own cache headers instead of the forced long cache.
 */
public class ExtensionCacheConfig {
    private static final Set<String> CACHEABLE = new HashSet<>(Arrays.asList(
            "html", "htm", "js", "css", "json", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico",
            "svg", "ttf", "otf", "woff", "woff2", "eot", "txt", "xml"));
    private static final Set<String> NO_CACHE = new HashSet<>(Arrays.asList(
            "mp4", "mp3", "ogg", "avi", "wmv", "flv", "rmvb", "3gp", "m3u8", "apk"));
    private static final Set<String> NORMAL_CACHE = new HashSet<>(Arrays.asList("html", "htm"));

    public boolean isCacheableExtension(String extension) {
        return CACHEABLE.contains(normalize(extension));
    }

    public boolean isNoCacheExtension(String extension) {
        return NO_CACHE.contains(normalize(extension));
    }

    public boolean isNormalCacheExtension(String extension) {
        return NORMAL_CACHE.contains(normalize(extension));
    }

    private static String normalize(String extension) {
        return extension == null ? "" : extension.toLowerCase(Locale.ROOT);
    }
}

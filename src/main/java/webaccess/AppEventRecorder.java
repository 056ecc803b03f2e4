package webaccess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.xworld.app.utils.UrlUtils2;

/**
 * The trust level of web pages: the app records a level (above 0) for each page it opens as
 * trusted, keyed by the URL without its query. A page without a record has level 0.
 */
public class AppEventRecorder {
    private static final AppEventRecorder INSTANCE = new AppEventRecorder();

    private final Map<String, Long> levels = new ConcurrentHashMap<>();

    public static AppEventRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String url, long level) {
        if (url == null) return;
        levels.put(UrlUtils2.stripQuery(url), level);
    }

    public void addMonitoredUrl(String url, int level) {
        record(url, level);
    }

    public long getWebLevel(String url) {
        if (url == null) return 0;
        Long level = levels.get(UrlUtils2.stripQuery(url));
        return level == null ? 0 : level;
    }

    /**
     * Whether a page of the given level may open the URL: web pages always, any other link (app
     * schemes, intents) only from a trusted page.
     */
    public boolean hasPermission(long level, String url) {
        if (url == null) return false;
        if (url.startsWith("http://") || url.startsWith("https://")) return true;
        return level > 0;
    }
}

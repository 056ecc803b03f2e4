package pro.xworld.app.webview.cacheload;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArraySet;

public class AssetResourceLoader {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    public static volatile AssetResourceLoader instance;
    public AssetManager assets;
    public String basePath = "";
    public CopyOnWriteArraySet<String> resourcePaths;
    public boolean initialized = false;

    public static AssetResourceLoader getInstance() {
        if (instance == null) {
            synchronized (AssetResourceLoader.class) {
                if (instance == null) {
                    instance = new AssetResourceLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps only the last path segment: a URL ending in "/x/y/main.css" gives
     * "build/static/css/main.css". A query or fragment after the name defeats the endsWith check,
     * so such a URL gets "".
     */
    public final String buildCssPath(String encodedUrl) {
        // 检查是否是css文件
        if (encodedUrl.endsWith(".css")) {
            String cssFile = encodedUrl.substring(encodedUrl.lastIndexOf("/") + 1);
            return "build" + File.separator + "static" + File.separator + "css" + File.separator + cssFile;
        }
        return "";
    }

    /**
     * Order matters: the public scripts are tested before the generic .js rule, so
     * "…/fixHtmlFontSize.js" maps to basePath/public/fixHtmlFontSize.js instead of
     * build/static/chunks. The first non-empty mapping wins, and no match gives "".
     */
    public final String buildAssetPath(String encodedUrl) {
        if (TextUtils.isEmpty(basePath)) {
            return "";
        }
        String assetPath = buildPublicPath(encodedUrl);
        if (!TextUtils.isEmpty(assetPath)) {
            return basePath + File.separator + assetPath;
        }
        assetPath = buildCssPath(encodedUrl);
        if (!TextUtils.isEmpty(assetPath)) {
            return basePath + File.separator + assetPath;
        }
        assetPath = buildMediaPath(encodedUrl);
        if (!TextUtils.isEmpty(assetPath)) {
            return basePath + File.separator + assetPath;
        }
        assetPath = buildChunkPath(encodedUrl);
        if (!TextUtils.isEmpty(assetPath)) {
            return basePath + File.separator + assetPath;
        }
        return "";
    }

    public final String buildMediaPath(String encodedUrl) {
        // 检查是否是媒体文件
        if (encodedUrl.endsWith(".png") || encodedUrl.endsWith(".jpg")) {
            String mediaFile = encodedUrl.substring(encodedUrl.lastIndexOf("/") + 1);
            return "build" + File.separator + "static" + File.separator + "media" + File.separator + mediaFile;
        }
        return "";
    }

    public final String buildChunkPath(String encodedUrl) {
        // 检查是否是js文件
        if (encodedUrl.endsWith(".js")) {
            // Keeps the "pages/…" part of the path: "…/chunks/pages/home-1a.js" gives
            // "build/static/chunks/pages/home-1a.js", while "…/x/app.js" gives
            // "build/static/chunks/app.js".
            if (encodedUrl.contains("/pages/")) {
                String chunkFile = encodedUrl.substring(encodedUrl.lastIndexOf("/pages/") + 1);
                return "build" + File.separator + "static" + File.separator + "chunks" + File.separator + chunkFile;
            } else {
                String chunkFile = encodedUrl.substring(encodedUrl.lastIndexOf("/") + 1);
                return "build" + File.separator + "static" + File.separator + "chunks" + File.separator + chunkFile;
            }
        }
        return "";
    }

    public final String buildPublicPath(String encodedUrl) {
        if (encodedUrl.endsWith("fixHtmlFontSize.js")) {
            return "public" + File.separator + "fixHtmlFontSize.js";
        }
        if (encodedUrl.endsWith("sensorsdata-sat.es6.min.js")) {
            return "public" + File.separator + "sensorsdata-sat.es6.min.js";
        }
        return "";
    }

    /**
     * Returns null when no AssetManager exists, the path is empty, or the asset is missing (open
     * throws IOException). A non-null stream belongs to the caller, who must close it.
     */
    public final InputStream openAsset(String assetPath) {
        if (this.assets == null) return null;
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }
        try {
            return assets.open(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public InputStream openResource(String encodedUrl) {
        if (TextUtils.isEmpty(basePath)) {
            return null;
        }

            if (resourcePaths == null || resourcePaths.isEmpty()) {
                String assetPath = buildAssetPath(encodedUrl);
                String.format("url: %s, assetsPath: %s", encodedUrl, assetPath);
                return openAsset(assetPath);
            } else {
                String urlPath = getUrlPath(encodedUrl);
                if (TextUtils.isEmpty(urlPath)) {
                    return null;
                }
                // The first registered path that ends the URL path wins; for example, URL path
                // "static/js/a.js" and entry "js/a.js" open basePath/js/a.js. The match is a plain
                // string suffix, not a whole segment. No match returns null.
                for (String path : resourcePaths) {
                    if (!urlPath.endsWith(path)) {
                        continue;
                    }
                    return openAsset(basePath + File.separator + path);
                }

                return null;
            }
    }

    public final String getUrlPath(String url) {
        String path = "";
        try {
            URL url1 = new URL(url);
            path = url1.getPath();
            if (path.startsWith("/")) {
                if (path.length() == 1) {
                    return path;
                }
                path = path.substring(1);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Takes the application context so the singleton doesn't hold an activity. Each call replaces
     * resourcePaths with a new empty set, putting openResource back into extension-based mode.
     */
    public AssetResourceLoader init(Context context) {
        assets = context.getApplicationContext().getAssets();
        resourcePaths = new CopyOnWriteArraySet<>();
        initialized = false;
        return this;
    }

    public AssetResourceLoader setBasePath(String path) {
        basePath = path;
        return this;
    }
}

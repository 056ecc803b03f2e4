package dl;

/** Reads parts of a URL or file path. */
public class UrlParamHelper {

    /** The last path segment, without query or fragment: "a/b/c.jpg?x=1" gives "c.jpg". */
    public static String getFileName(String url) {
        if (url == null) return "";
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

/*
 * Static helpers for comparing, inspecting and building URL strings. isSameUrl decodes both
 * strings, requires matching fragments and queries, then delegates to isSameResource, which checks
 * protocol, path minus one trailing slash, effective port and host in turn; equalsNullable
 * underlies the string checks and treats null and empty as equal. getDomain admits only http and
 * https URLs and passes the parsed URI to getCookieDomain, which builds a leading-dot domain from
 * the host. The query getters and appenders read or add parameters, falling back to a default or
 * the input when something fails.
 */
package pro.xworld.app.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils2 {
    /**
     * A label not in this set ends getCookieDomain's right-to-left walk over the host.
     */
    public static final Set<String> topLevelDomains = new HashSet<String>(
            Arrays.asList("com", "org", "net", "edu", "gov", "mil", "aero", "biz", "coop",
                    "info", "museum", "name", "pro"));
    /**
     * Used with matches(), so the whole host must be four dot-separated groups of one to three
     * digits; groups above 255 still match.
     */
    public static Pattern ipAddressPattern = Pattern.compile("(\\d{1,3}\\.){3}(\\d{1,3})");

    public static String safeDecode(String value) {
        try {
            // Also turns "+" into a space; any decoding failure, such as a malformed percent
            // escape, is swallowed and the input returned as is.
            return URLDecoder.decode(value);
        } catch (Exception e) {
        }

        return value;
    }

    public static boolean isSameUrl(String url1, String url2) {
        // Identical strings, or both null or empty, count as the same URL without parsing.
        boolean isEq = equalsNullable(url1, url2);
        if (isEq) {
            return true;
        }

        if (url1 == null || url2 == null) {
            return false;
        }

        URL u1;
        URL u2;

        try {
            // Decoding first lets a percent-encoded and a plain form of one URL compare equal.
            u1 = new URL(safeDecode(url1));
            u2 = new URL(safeDecode(url2));
        } catch (MalformedURLException e2) {
            return false;
        }

        // Fragments and queries must match exactly, null equal to empty; the same parameters in
        // another order make the URLs differ.
        if (!equalsNullable(u1.getRef(), u2.getRef())) {
            return false;
        }

        if (!equalsNullable(u1.getQuery(), u2.getQuery())) {
            return false;
        }

        if (!isSameResource(u1, u2)) {
            return false;
        }

        return true;
    }

    public static String stripTrailingSlash(String path) {
        if (path == null) {
            return path;
        }
        int fileNameStartIndex = path.lastIndexOf("/");
        // Removes only one trailing slash: "/a/b/" becomes "/a/b" and "/" becomes "".
        if (fileNameStartIndex >= 0 && fileNameStartIndex == path.length() - 1) {
            return path.substring(0, path.lastIndexOf("/"));
        }
        return path;
    }

    public static int getQueryInt(Uri u, String key, int defaultValue) {
        try {
            String queryValue = u.getQueryParameter(key);
            if (queryValue != null) {
                // A value that is not a valid int, or any exception from the lookup, falls through
                // to defaultValue; the long and string getters behave the same way.
                return Integer.parseInt(queryValue);
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    public static long getQueryLong(Uri u, String key, long defaultValue) {
        try {
            String queryValue = u.getQueryParameter(key);
            if (queryValue != null) {
                return Long.parseLong(queryValue);
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    public static String getQueryString(Uri u, String key, String defaultValue) {
        try {
            String queryValue = u.getQueryParameter(key);
            if (queryValue != null) {
                return queryValue;
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    public static String getDomain(String url) {
        if (url == null) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }

        try {
            URI uri = new URI(url);
            return getCookieDomain(uri);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static String getCookieDomain(URI u) {
        // getHost may be null for URIs without a host; null is returned then.
        String website = u.getHost();
        if (website == null) {
            return null;
        }

        Matcher match = ipAddressPattern.matcher(website);

        if (match.matches()) {
            return website;
        }

        // Example: "mail.example.org" splits into [mail, example, org]; the last label is added
        // unchecked as ".org", then "example" is prepended to give ".example.org" and, not being
        // in topLevelDomains, ends the walk.
        String[] parts = website.split("\\.");

        if (parts.length < 2) {
            // A single-label host such as "localhost" becomes ".localhost".
            return "." + website;
        }

        StringBuilder sb = new StringBuilder();
        sb.insert(0, parts[parts.length - 1]);
        sb.insert(0, ".");
        for (int i = parts.length - 2; i >= 0; --i) {
            String ele = parts[i];
            sb.insert(0, ele);
            sb.insert(0, ".");

            if (!topLevelDomains.contains(ele)) {
                return sb.toString();
            }
        }

        // Reached only when every label left of the last is in topLevelDomains: "com.net" gives
        // ".com.net".
        return "." + website;
    }

    public static boolean isSameHost(URL resource1, URL resource2) {
        if (resource1.getHost() == null || resource2.getHost() == null) {
            // Two hostless URLs match; one hostless and one with a host do not.
            return resource1.getHost() == null && resource2.getHost() == null;
        }

        return resource1.getHost().equalsIgnoreCase(resource2.getHost());
    }

    public static boolean isSameResource(URL resource1, URL resource2) {
        // Protocols match when they are the same reference or equal ignoring case.
        if (resource1.getProtocol() != resource2.getProtocol() &&
                (resource1.getProtocol() == null ||
                        !resource1.getProtocol().equalsIgnoreCase(resource2.getProtocol()))) {
            return false;
        }

        String path1 = stripTrailingSlash(resource1.getPath());
        String path2 = stripTrailingSlash(resource2.getPath());
        if (path1 != path2 && (path1 == null || !path1.equals(path2))) {
            return false;
        }
        int actualPort1 = resource1.getPort() != -1 ? resource1.getPort() : resource1.getDefaultPort();
        int actualPort2 = resource2.getPort() != -1 ? resource2.getPort() : resource2.getDefaultPort();

        if (actualPort1 != actualPort2) {
            return false;
        }

        if (!isSameHost(resource1, resource2)) {
            return false;
        }

        return true;
    }

    // return true if both are null or arg1.equals(arg2)
    public static boolean equalsNullable(String arg1, String arg2) {
        if (arg1 == arg2) {
            return true;
        }
        if (arg1 != null && arg1.equals(arg2)) {
            return true;
        }
        // consider null and empty the same
        int len1 = (arg1 != null) ? arg1.length() : 0;
        int len2 = (arg2 != null) ? arg2.length() : 0;
        if (len1 == 0 && len2 == 0) {
            return true;
        }
        return false;
    }

    public static String appendQueryParam(String url, String paramName, String paramValue) {
        // When the name or value is null or empty the url is returned unchanged.
        if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
            StringBuilder sb = new StringBuilder(2048);
            sb.append(url);
            // The separator depends only on whether "?" appears: "a?x=1" with y and "b c" gives
            // "a?x=1&y=b+c".
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            try {
                sb.append(URLEncoder.encode(paramName, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(paramValue, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            url = sb.toString();
        }
        return url;
    }

    public static String appendQueryParams(String url, Map<String, Object> params) {
        // An empty map leaves url untouched, even when it has no "?".
        if (params.size() == 0) {
            return url;
        }

        StringBuilder sb = new StringBuilder(2048);
        sb.append(url);

        if (!url.contains("?")) {
            sb.append("?");
        } else {
            // A url already ending in "&" gets no second separator.
            if (!url.endsWith("&")) {
                sb.append("&");
            }
        }

        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        int idx = 0;

        while (it.hasNext()) {
            if (idx != 0) {
                sb.append("&");
            }

            Map.Entry<String,Object> entry = it.next();

            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                // A null value is written as "key=" with nothing after it; parameters follow the
                // map's iteration order.
                sb.append(URLEncoder.encode(entry.getValue() == null ?
                        "" : entry.getValue().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ++idx;
        }

        return sb.toString();
    }

    public  static String stripQuery(String url) {
        if (url == null) {
            return url;
        }

        int pos = url.indexOf("?");

        // Requires pos above 0, so a url beginning with "?" is returned whole.
        if (pos > 0) {
            return url.substring(0, pos);
        }

        return url;
    }
}

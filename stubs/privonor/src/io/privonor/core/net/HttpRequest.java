// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request as HttpClient sends it.
 */
public final class HttpRequest {
    public String url;
    public String method = "GET";
    public final Map<String, String> headers = new HashMap<>();
    public Map<String, String> queryParams;
    public String body;
    public boolean useCaches;
}

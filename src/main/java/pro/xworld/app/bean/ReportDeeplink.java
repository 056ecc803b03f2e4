/*
 * Gson-mapped report of one deep link lookup, sent to the server and also stored in preferences by
 * DeferredDeepLinkUtils, which builds the storage key from source and appsflyerType.
 */
package pro.xworld.app.bean;

import com.appsflyer.deeplink.DeepLink;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class ReportDeeplink {

    /**
     * Defaults to empty and becomes the suffix of the stored event's preference key.
     */
    @SerializedName("appsflyer_type")
    public String appsflyerType = "";

    @SerializedName("source")
    public final Source source;

    @SerializedName("success")
    public boolean success;

    @SerializedName("msg")
    public String msg;

    @SerializedName("deep_link")
    public String deepLink;

    @SerializedName("network")
    public int network;

    @SerializedName("used_ms")
    public long usedMs;


    @SerializedName("udl_data")
    public DeepLink udlData;


    @SerializedName("data")
    public JsonElement data;

    public ReportDeeplink(Source source) {
        this.source = source;
    }

    public enum Source {

        /**
         * Gson writes this constant as the string "4", which matches paramValue.
         */
        @SerializedName("4")
        APPS_FLYER(4);

        public final int paramValue;

        Source(int paramValue) {
            this.paramValue = paramValue;
        }
    }
}

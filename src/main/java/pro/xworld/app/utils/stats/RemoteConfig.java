/*
 * Holds a configuration tree that Gson fills from JSON, with one nested static class for each JSON
 * section and Lombok generating the accessors and toString. A field with @SerializedName is bound
 * to that JSON key. Other fields are matched by their Java name, as mapped by the Gson instance in
 * use. The uploadLog and domainLevels sections stay as raw Gson trees for callers to read
 * themselves. Missing keys leave 0, false or null, or the field initializer where a nested class
 * declares one.
 */
package pro.xworld.app.utils.stats;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
public class RemoteConfig {

    @SerializedName("remote_config")
    private Config config;

    private KeepLive keepLive;

    private AccountSync accountSync;

    private NotifyGuide notifyGuide;

    /**
     * Kept as a JsonObject so its keys are not fixed by a class here.
     */
    private JsonObject uploadLog;

    @SerializedName("webview_config")
    private WebViewConfig webViewConfig;

    private int pullNotifyInterval;

    private PullNotifyScene[] pullNotifyScenes;

    private int ggddCount;

    private URLSConfig urlsConfig;

    private UserVerifyTypeConfig userVerifyTypeConfig; // 动态修改用户认证类型

    /**
     * A JsonElement accepts any JSON shape, whether object, array or primitive.
     */
    private JsonElement domainLevels;

    @SerializedName("theme")
    private ThemeConfig themeConfig;    // 品牌皮肤

    private PrefetchPage[] prefetchPages;

    private PreinstallConfig preinstall;

    @SerializedName("ap_config")
    private ApplistConfig applistConfig;

    private LocationGuide locationGuide;

    private ArticleImpConfig articleImpConfig;  // 文章阅读上报配置

    @SerializedName("notification")
    private NotificationConfig notificationConfig;  // 通知栏展示控制配置

    private AdvancedTools advancedTools;

    private RewardedVideoConfig[] rewardedVideos; // 激励视频场景及source

    private TestFunction testFunction;   // 开放测试功能入口

    private DanikulaVideoCache danikulaVideoCache;  // danikula 视频缓存配置

    @SerializedName("h5_entrance_config")
    private SettingsEnter[] settingsEnters; // 设置页 H5 入口配置

    private ABTest abTest;  // A/B测试配置

    private int noRateAfterIgnoreTimes; // 评分提醒，忽略 x 次后该版本不再提醒

    @Keep
    @Data
    @ToString
    public static class SettingsEnter {

        private String type;

        private String identifier;

        private String title;

        private String icon;

        private String url;

    }

    @Data
    @ToString
    public static class ABTest {

        public static final String HOMEPAGE_AB_DISCOVER = "discover";

        private String homepageOnLoginSucc;

    }

    @Data
    @ToString
    public static class DanikulaVideoCache {

        private int cacheSize;

        private int cacheFilesCount;

        private int partialLoadingConcurrentThreadCount;

        private int exposureTime;

        /**
         * Lombok names the getter isClearCache() and the setter setClearCache(), because the field
         * already starts with "is"; the JSON key is still isClearCache.
         */
        private boolean isClearCache;

    }

    @Data
    @ToString
    public static class RewardedVideoConfig {
        private String source;

        private String placement;
    }

    @Data
    @ToString
    public static class TestFunction {

    }

    @Data
    @ToString
    public static class AdvancedTools {

        private boolean enabled;

    }

    @Getter
    @ToString
    public static class ApplistConfig {

        /**
         * Equals 259200, the number of seconds in three days; getInterval returns the raw field
         * and does not fall back to this value.
         */
        public static int DEFAULT_INTERVAL = 60 * 60 * 24 * 3;

        private boolean enable;

        private int interval;
    }

    @Getter
    public static class LocationGuide {
        public static int DEFAULT_INTERVAL_DAYS = 1;

        private boolean enable;

        private int intervalDays;

        /**
         * Replaces the Lombok getter so that 0, which is also the value when the key is absent,
         * reads as the one-day default; for example 0 returns 1 and 7 returns 7, while negative
         * values pass through unchanged.
         */
        public int getIntervalDays() {
            return intervalDays == 0 ? DEFAULT_INTERVAL_DAYS : intervalDays;
        }
    }

    @Getter
    @ToString
    public static class TreeConfig {

        private String image;

        private String link;

    }

    @Getter
    @ToString
    public static class ScoreConfig {

        private boolean openScore;

        private String link;

    }

    @Getter
    @Setter
    @ToString
    public static class Config {

        private long refreshFreq;

        private String version;

        private int maxJacketCount;

    }

    @Data
    @ToString
    public static class KeepLive {

        /**
         * These initializers act as defaults when the JSON section omits a key, because Gson
         * builds the object through its no-argument constructor.
         */
        private boolean keepLive = false;

        private long reshowNotifyTimeout = 0; // 再次显示通知的时间

        private int reshowNotifyCount = 0;

        /**
         * Unlike the other fields here, this one defaults to a non-zero value, so an absent key
         * still yields 3.
         */
        private int notifyMaxWhenBoot = 3;

        private long blockSuspendTime = 0;

        private long blockSuspendShowTime = 0;

        private boolean blockKill = false;

        private boolean blockService = false;

    }

    @Getter
    @Setter
    @ToString
    public static class AccountSync {

        private int syncable = 0;

        private int pollFrequency = 0;

    }

    @Getter
    @Setter
    @ToString
    public static class NotifyGuide {

        private boolean enable = false;

        private long guideInterval;

        private String guideImage;
    }

    @Data
    @ToString
    public static class WebViewConfig {

        private boolean multiProcess;
        /**
         * Defaults to true, so a missing key leaves fast preparation on while multiProcess stays
         * false.
         */
        private boolean fastPrepare = true;

    }

    public enum PullNotifyScene {
        @SerializedName("screen_on")
        SCREEN_ON("screen_on"),
        @SerializedName("unlock")
        UNLOCK("unlock");

        /**
         * Carries the same string as the JSON name, so callers can send the scene as a request
         * parameter without calling name().
         */
        public final String paramValue;

        PullNotifyScene(String paramValue) {

            this.paramValue = paramValue;
        }
    }

    public static class URLSConfig {

    }

    @Getter
    @ToString
    public static class UserVerifyTypeConfig {

        @Getter
        @ToString
        public static class UserVerifyType {

            private int type;

            private String avatarIcon;

        }

        @SerializedName("verify_type")
        private UserVerifyType[] verifyTypes;
    }


    @Getter
    public static class ThemeConfig {

        private String appbarBackground;

        private String personalBackground;

    }

    /**
     * Without a no-argument constructor Gson creates instances without running a constructor, so
     * fields get only the values present in the JSON.
     */
    @Getter
    @AllArgsConstructor
    public static class PrefetchPage {

        private String url;

        private int maxAge;

    }

    @Getter
    public static class PreinstallConfig {

        private long beginTime;

        private boolean lowMemory;

    }

    @Data
    @ToString
    public static class ArticleImpConfig {

        private long minImpDuration;

        private float minImpRate;

        private long uploadInterval;

    }

    @Data
    @ToString
    public static class NotificationConfig {

        @SerializedName("max_count")
        private int maxCount;

        @SerializedName("min_interval")
        private int minInterval;

        @SerializedName("history_articles")
        private int historyArticles;

    }

}

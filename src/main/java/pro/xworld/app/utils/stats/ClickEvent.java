/*
 * Builds a click stats event in module "client" that carries an event name, a referring page
 * number and an optional map of extra parameters, serialized under the short keys e, r and p.
 * Parameters come from key/value varargs at construction and can be added one at a time later.
 */
package pro.xworld.app.utils.stats;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.xb.library.stats.StatsEvent;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ClickEvent extends StatsEvent {

    public interface EventName {
        /**
         * 图片详情页
         */
        String IMG_DETAIL = "img_detail";
        String POST_DETAIL = "post_detail";
        String VIDEO_DETAIL = "video_detail";
        String LIKE_BTN = "like_btn";
        String LIKE_BTN_CANCEL = "like_btn_cancel";

        String RECOMMEND_BTN = "recommend_btn";
    }

    @SerializedName("e")
    private String event;

    @SerializedName("r")
    private int page;

    @SerializedName("p")
    private Map<String, Object> params;

    /**
     * Varargs are read as key, value pairs: ("a", 1, 7, 2, "b") stores only a→1, since 7 is not a
     * String and the trailing "b" has no partner. With no varargs, params stays null.
     */
    public ClickEvent(String event, int referPage, Object... param) {
        this.event = event;
        this.page = referPage;

        if (param != null && param.length > 0) {
            params = new HashMap<>();
            for (int i = 0; i < param.length - 1; i += 2) {
                Object key = param[i];
                Object v = param[i + 1];
                if (key instanceof String) {
                    params.put((String) key, v);
                }
            }
        }
    }

    /**
     * Creates the map lazily, so this works whether or not the constructor made one; a repeated
     * key overwrites the earlier value.
     */
    public void addParam(String key, Object v) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, v);
    }

    @Override
    public String getEventName() {
        return "click";
    }

    @Override
    public String getModule() {
        return "client";
    }
}

/*
 * Narrows a JSON result by walking down a fixed path of object keys, parsing text into a tree
 * first when given a string.
 */
package pro.xworld.app.net.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonElementResultParse implements ResultParse<JsonElement> {
    private String[] keys;

    /**
     * 不解析key内容
     */
    public JsonElementResultParse() {
        this(new String[]{});
    }

    /**
     * 解析元素中key的内容
     *
     * @param keys 待解析key
     */
    public JsonElementResultParse(String... keys) {
        this.keys = keys;
    }

    @Override
    public JsonElement parse(JsonElement result) throws JsonParseException {
        JsonElement ret = result;
        // Each key descends one level: keys {"data","list"} applied to {"data":{"list":[1]}} yield
        // [1], and with no keys the input comes back unchanged.
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                ret = ret.getAsJsonObject().get(key);
            }
        }
        return ret;
    }

    @Override
    public JsonElement parse(String result) throws JsonParseException {
        return parse(new JsonParser().parse(result));
    }
}

/*
 * Maps a JSON response onto an instance of a given class with Gson, optionally after descending
 * through a path of object keys.
 */
package pro.xworld.app.net.base;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class GsonResultParse<T> implements ResultParse<T> {

    /**
     * Shared converter that maps underscore JSON names to Java fields, e.g. "user_name" fills
     * userName.
     */
    public static Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final Class<T> clazz;
    private final String[] keys;

    public GsonResultParse(Class<T> clazz) {
        this(clazz, new String[0]);
    }

    public GsonResultParse(Class<T> clazz, String... keys) {
        this.clazz = clazz;
        this.keys = keys;
    }

    @Override
    public T parse(JsonElement json) throws JsonParseException {
        // Each key steps one level down, e.g. keys "data", "user" select json.data.user. A missing
        // middle key throws outside the try, so that failure is not wrapped in JsonParseException.
        JsonElement jsonEle = json;
        if (null != keys && keys.length > 0) {
            for (String key : keys) {
                jsonEle = jsonEle.getAsJsonObject().get(key);
            }
        }
        try {
            return gson.fromJson(jsonEle, clazz);
        } catch (Exception ex) {
            throw new JsonParseException(ex.getMessage());
        }
    }

    @Override
    public T parse(String data) throws JsonParseException {
        return parse(new JsonParser().parse(data));
    }
}

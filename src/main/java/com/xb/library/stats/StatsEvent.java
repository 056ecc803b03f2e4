/*
 * Base class for stats events. The constructor records the creation time. toJsonTree returns one
 * object holding the subclass's module and event names, that time, and the subclass's own fields
 * under "data", serialized with lower_case_with_underscores names.
 */
package com.xb.library.stats;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class StatsEvent {
    /**
     * Transient, so Gson leaves it out of "data"; it appears once as the top-level "ts".
     */
    private transient long ts;
    private static Gson gson;

    static {
        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    public StatsEvent() {
        ts = System.currentTimeMillis();
    }

    public JsonElement toJsonTree() {
        JsonObject jo = new JsonObject();
        jo.addProperty("module", getModule());
        jo.addProperty("event", getEventName());
        jo.addProperty("ts", ts);
        // Serializes the runtime subclass's fields, so a field named myValue becomes "my_value".
        jo.add("data", gson.toJsonTree(this));
        return jo;
    }

    public abstract String getModule();
    public abstract String getEventName();

}

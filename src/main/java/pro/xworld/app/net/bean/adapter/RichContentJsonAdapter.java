/*
 * Converts the RichContent family to and from JSON, using a "t" property as the type tag. Reading
 * looks at the tag and hands the whole object to Gson as the matching concrete class. Writing
 * checks the runtime class, serializes the object as that class and adds the tag back, so a
 * written object reads back as the same class, e.g. a RichImageContent gets "t":"image".
 */
package pro.xworld.app.net.bean.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.bean.rich.RichGifContent;
import pro.xworld.app.net.bean.rich.RichImageContent;
import pro.xworld.app.net.bean.rich.RichOtherContent;
import pro.xworld.app.net.bean.rich.RichTextContent;
import pro.xworld.app.net.bean.rich.RichVideoContent;

/**
 * Rich Content 解析
 */
public class RichContentJsonAdapter implements JsonSerializer<RichContent>, JsonDeserializer<RichContent> {
    @Override
    public RichContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement res = json.getAsJsonObject().get("t");
        String type = res.getAsString();
        if (type == null) {
            return null;
        }
        RichContent content;
        // Passing the concrete class rather than typeOfT makes Gson use the adapter for that
        // subclass, which maps the object's remaining fields.
        switch (type) {
            case "other":
                content = context.deserialize(json, RichOtherContent.class);
                break;
            case "text":
                content = context.deserialize(json, RichTextContent.class);
                break;
            case "image":
                content = context.deserialize(json, RichImageContent.class);
                break;
            case "video":
                content = context.deserialize(json, RichVideoContent.class);
                break;
            case "gif":
                content = context.deserialize(json, RichGifContent.class);
                break;
            // An unrecognised tag such as "audio" gives null rather than an exception, so callers
            // must allow null entries.
            default:
                content = null;
        }
        return content;
    }

    @Override
    public JsonElement serialize(RichContent src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement je;
        // The checks run in this order and the first match returns; a subclass outside these five
        // gives null.
        if (src instanceof RichTextContent) {
            je = context.serialize(src, RichTextContent.class);
            if (je.isJsonObject()) {
                // The tag is added after serializing, so it replaces any "t" the subclass produced
                // itself; a non-object result such as JsonNull is returned without a tag.
                je.getAsJsonObject().addProperty("t", "text");
            }
            return je;
        }
        if (src instanceof RichImageContent) {
            je = context.serialize(src, RichImageContent.class);
            if (je.isJsonObject()) {
                je.getAsJsonObject().addProperty("t", "image");
            }
            return je;
        }
        if (src instanceof RichVideoContent) {
            je = context.serialize(src, RichVideoContent.class);
            if (je.isJsonObject()) {
                je.getAsJsonObject().addProperty("t", "video");
            }
            return je;
        }
        if (src instanceof RichOtherContent) {
            je = context.serialize(src, RichOtherContent.class);
            if (je.isJsonObject()) {
                je.getAsJsonObject().addProperty("t", "other");
            }
            return je;
        }

        if (src instanceof RichGifContent) {
            je = context.serialize(src, RichGifContent.class);
            if (je.isJsonObject()) {
                je.getAsJsonObject().addProperty("t", "gif");
            }
            return je;
        }
        return null;
    }
}

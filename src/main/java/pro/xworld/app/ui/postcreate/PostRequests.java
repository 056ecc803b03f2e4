/*
 * Builds the create and edit requests for feed posts. Each method puts the post type, the show
 * type and a fixed format version into a parameter builder. It adds the title, content and product
 * ids only when they are present, with content and ids serialised through the shared Gson
 * instance. It then returns an ObservableOnSubscribe from AccountUtils.post whose parser reads the
 * reply under "data" as a FeedsPost. The two methods differ only in the endpoint and in the
 * post_id that edit sends.
 */
package pro.xworld.app.ui.postcreate;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.reactivex.ObservableOnSubscribe;

import pro.xworld.app.net.base.GsonResultParse;
import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.rich.RichContent;

import request.ParamRequestBuilder;

import api.AccountUtils;
import api.ApiRequests;

public class PostRequests {

    public static ObservableOnSubscribe<FeedsPost> createPost(int post_type, int media_show_type,
                                                              String title, RichContent[] content, long[] product_id) {
        ParamRequestBuilder builder = new ParamRequestBuilder("https://cmu-interaction.app.example/api/post/app_create_post")
                .add("post_type", post_type)
                .add("media_show_type", media_show_type);

        builder.add("cfmt_version", "1.0");
        // TextUtils.isEmpty treats both null and "" as empty, so such a title is left out
        // entirely; a title of only spaces is not empty and is sent.
        if (!TextUtils.isEmpty(title)) {
            builder.add("title", title);
        }

        // A null array leaves the key out, while an empty array is still sent as [].
        if (content != null) {
            builder.add("content", GsonResultParse.gson.toJsonTree(content));
        }

        if (product_id != null) {
            builder.add("product_id", GsonResultParse.gson.toJsonTree(product_id));
        }

        String url = builder.getUrl();
        String json = builder.getBody().toString();

        // Both parse overloads are overridden so that a reply without post meta yields null
        // instead of a partly filled FeedsPost; the parser is built with FeedsPost.class and the
        // key "data".
        return AccountUtils.post(url, json, ApiRequests.buildHeaders(), new GsonResultParse<FeedsPost>(FeedsPost.class, new String[]{"data"}) {
            @Override
            public FeedsPost parse(JsonElement je) throws JsonParseException {
                FeedsPost pi = super.parse(je);
                return pi.getPostMeta() == null ? null : pi;
            }

            @Override
            public FeedsPost parse(String jsonResult) throws JsonParseException {
                FeedsPost pi = super.parse(jsonResult);
                return pi.getPostMeta() == null ? null : pi;
            }
        });
    }

    /**
     * Same steps as createPost, but it targets the edit endpoint and adds post_id first.
     */
    public static ObservableOnSubscribe<FeedsPost> editPost(long post_id, int post_type, int media_show_type,
                                                            String title, RichContent[] content, long[] product_id) {
        ParamRequestBuilder builder = new ParamRequestBuilder("https://cmu-interaction.app.example/api/post/app_edit_post")
                .add("post_id", post_id)
                .add("post_type", post_type)
                .add("media_show_type", media_show_type);

        builder.add("cfmt_version", "1.0");
        if (!TextUtils.isEmpty(title)) {
            builder.add("title", title);
        }

        if (content != null) {
            builder.add("content", GsonResultParse.gson.toJsonTree(content));
        }

        if (product_id != null) {
            builder.add("product_id", GsonResultParse.gson.toJsonTree(product_id));
        }

        String url = builder.getUrl();
        String json = builder.getBody().toString();

        // Same rule as in createPost: a reply without post meta yields null.
        return AccountUtils.post(url, json, ApiRequests.buildHeaders(), new GsonResultParse<FeedsPost>(FeedsPost.class, new String[]{"data"}) {
            @Override
            public FeedsPost parse(JsonElement je) throws JsonParseException {
                FeedsPost pi = super.parse(je);
                return pi.getPostMeta() == null ? null : pi;
            }

            @Override
            public FeedsPost parse(String jsonResult) throws JsonParseException {
                FeedsPost pi = super.parse(jsonResult);
                return pi.getPostMeta() == null ? null : pi;
            }
        });
    }
}

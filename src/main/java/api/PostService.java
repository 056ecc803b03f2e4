/*
 * Sends a like or an unlike of a post to the interaction service. Both public methods hand a fixed
 * endpoint to send, which builds one JSON body from the stored user id, the post id and the
 * environment context, adds the shared headers, and posts it through BaseRequest. The callback
 * gets the response parsed as an EmptyResult, and the returned HttpRequest is the caller's handle
 * on the call.
 */
package api;

import com.google.gson.JsonObject;

import pro.xworld.app.UserPrefs;
import pro.xworld.app.WorldApplication;
import pro.xworld.app.net.base.BaseRequest;
import pro.xworld.app.net.base.EmptyResult;
import pro.xworld.app.net.base.GsonResultParse;
import pro.xworld.app.net.base.HttpRequest;
import pro.xworld.app.net.base.RequestCallback;

/**
 * Like and unlike of a post or reply, on the interaction host; an envelope code of 0 is success.
 */
public class PostService {

    public static HttpRequest like(long postId, final RequestCallback<EmptyResult> callback) {
        return send("https://interaction.host.example/api/interaction/like_post", postId, callback);
    }

    public static HttpRequest cancelLike(long postId, final RequestCallback<EmptyResult> callback) {
        return send("https://interaction.host.example/api/interaction/cancel_like", postId, callback);
    }

    private static HttpRequest send(String url, long postId, RequestCallback<EmptyResult> callback) {
        JsonObject jsonObject = new JsonObject();
        // The user id is read from UserPrefs on each call, so a request sent after the stored id
        // changes carries the new id.
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("post_id", postId);
        // envContext is nested as a JSON element, not a string, because Gson's add takes the
        // element ApiRequests builds.
        jsonObject.add("envContext", ApiRequests.buildEnvContext(WorldApplication.Companion.getAppContext()));
        return BaseRequest.postContent1(url, jsonObject.toString(), ApiRequests.buildHeaders(),
                new GsonResultParse<>(EmptyResult.class), callback);
    }
}

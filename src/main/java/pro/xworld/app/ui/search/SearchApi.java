/*
 * Wraps one callback-based POST to the search endpoint in an RxJava Observable. Each subscription
 * sends a JSON body with the current user id and the keyword, parses the data field of the reply
 * as SearchInfo, and emits it once before completing. search narrows that same result to its task
 * list.
 */
package pro.xworld.app.ui.search;

import android.content.Context;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import pro.xworld.app.UserPrefs;
import pro.xworld.app.WorldApplication;
import pro.xworld.app.net.base.BaseRequest;
import pro.xworld.app.net.base.GsonResultParse;
import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.net.bean.RcmdList;
import pro.xworld.app.net.bean.SearchInfo;

/**
 * Keyword search on the product host. The HTTP helper's callback feeds the emitter, so a failed
 * request arrives as onError.
 */
public final class SearchApi {

    private SearchApi() {
    }

    /**
     * Games, posts and posters that match the keyword.
     */
    public static Observable<SearchInfo> searchAll(String keyword) {
        // Observable.create is cold, so nothing is sent until a subscription, and each subscriber
        // sends its own request.
        return Observable.create(emitter -> {
            Context context = WorldApplication.Companion.getAppContext();
            JsonObject body = new JsonObject();
            body.addProperty("user_id", UserPrefs.getInstance(context).getUserId());
            body.addProperty("keyword", keyword);
            BaseRequest.postContent1("https://product.appservice.example/api/rcmd/search", body.toString(),
                    new GsonResultParse<>(SearchInfo.class, "data"), new RequestCallback<SearchInfo>() {
                        @Override
                        public void onSuccessed(SearchInfo result) {
                            // A null parsed result completes without any item. In that case the
                            // map in search never runs, and subscribers see only completion.
                            if (result != null) {
                                emitter.onNext(result);
                            }
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailed(int status, String message, String type) {
                            // tryOnError rather than onError, so a failure after the subscriber
                            // has disposed is dropped instead of reaching the global RxJava error
                            // handler.
                            emitter.tryOnError(new IllegalStateException("search failed: " + status + " " + message));
                        }

                        @Override
                        public void onError() {
                            emitter.tryOnError(new IllegalStateException("search error"));
                        }
                    });
        });
    }

    /**
     * Only the games that match the keyword; no games gives a list without items.
     */
    public static Observable<RcmdList> search(String keyword) {
        // A result without a task part maps to an empty RcmdList instead of null, which RxJava
        // would reject from map.
        return searchAll(keyword).map(info -> info.getTask() != null ? info.getTask() : new RcmdList(null, 0L, null, null));
    }
}

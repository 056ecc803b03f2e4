/*
 * Editor view for a post. It returns the title, the contents and the emptiness check as RxJava
 * Singles, while its setters and checks are synchronous.
 */
package pro.xworld.app.ui.postcreate;

import android.view.View;

import io.reactivex.Single;

import pro.xworld.app.net.bean.rich.RichContent;

public interface PostCreateView {
    View getFocusView();

    Single<Boolean> isEmpty();

    void setMediaPaths(String[] mediaPaths);

    Single<String> title();

    void setTitle(String title);

    Single<RichContent[]> getContents();

    void setContents(RichContent[] contents);

    int getMediasCount();

    boolean isValid();

}

/*
 * Callback through which a listener is told to refresh.
 */
package pro.xworld.app.ui.postcreate;

public interface PostCreateCallback {
    void refresh();
}

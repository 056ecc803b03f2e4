/*
 * Contract for a deferred deep link provider: start it, then resend stored reports.
 */
package pro.xworld.app.deeplink;

/**
 * 延迟深度链接
 */
public interface IDeferredDeepLink {

    void initialize();

    void postDraftDeferLink(boolean success);
}

/*
 * Pairs a numeric handle with a PublishTaskBean payload in public mutable fields, which the
 * getters return unchanged.
 */
package app.device.session;

import pro.xworld.app.ui.postcreate.PublishTaskBean;

public class SessionHolder {
    public long handle;
    public PublishTaskBean payload;

    public long getHandle() {
        return handle;
    }

    public PublishTaskBean getPayload() {
        return payload;
    }
}

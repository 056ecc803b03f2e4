// Stand-in for the Tapjoy SDK (com.tapjoy.TJActionRequest: a purchase/reward request from shown content; no content is shown here).
package com.tapjoy;

public interface TJActionRequest {
}

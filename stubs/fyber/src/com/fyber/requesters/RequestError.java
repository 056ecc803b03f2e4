// Stand-in for the Fyber SDK's request error (com.fyber.requesters.RequestError).
package com.fyber.requesters;

public enum RequestError {
    SDK_NOT_STARTED,
    NO_OFFERS_AVAILABLE
}

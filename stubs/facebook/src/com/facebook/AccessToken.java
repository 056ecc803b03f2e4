// Stand-in for the Facebook SDK (com.facebook.AccessToken): the token the stand-in backend knows, which
// also serves as the user id, valid for 60 days from login.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static final long VALIDITY_MS = 60L * 24 * 60 * 60 * 1000;

    private final String token;
    private final Date expires;

    public AccessToken(String token) {
        this.token = token;
        this.expires = new Date(System.currentTimeMillis() + VALIDITY_MS);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }

    public Date getDataAccessExpirationTime() {
        return expires;
    }

    public String getGraphDomain() {
        return "facebook";
    }
}

/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service that cannot be reached here): the
 * outcome of a sign-in. No sign-in can happen here, so the stand-in itself never makes one.
 */
package com.facebook.login;

public final class LoginResult {
    private final String accessToken;

    public LoginResult(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Real one returns an AccessToken, not String.
     */
    public String getAccessToken() {
        return accessToken;
    }
}

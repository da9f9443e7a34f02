/*
 * Stand-in for the Facebook SDK (login and app events), which needs the Facebook app and its servers: not rebuilt here.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the Facebook SDK (login and app events), which needs the Facebook app and its servers: not rebuilt here.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

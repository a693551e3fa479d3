// Stand-in for the Facebook SDK's FacebookCallback: how a login reports back.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

package com.pellanex.paimai.toolkit.http;

/**
 * Result of one request, always called on the main thread: onStart first, then either
 * onSuccess with the response body or onFailure. data is never null.
 */
public interface Callback {

    void onStart();

    void onSuccess(String result);

    void onFailure(int errorCode, String msg, String data);
}

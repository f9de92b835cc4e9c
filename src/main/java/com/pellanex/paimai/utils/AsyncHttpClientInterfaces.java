package com.pellanex.paimai.utils;

/**
 * Callback pair for a network request. Success receives the response text and failure receives the
 * error text.
 */
public interface AsyncHttpClientInterfaces {
    /**
     * @param content 网络请求返回结果
     */
    public void onSuccess(String content);

    /**
     * @param error_content 返回错误内容
     */
    public void onFailure(String error_content);
}

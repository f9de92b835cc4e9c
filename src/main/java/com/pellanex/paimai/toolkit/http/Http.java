package com.pellanex.paimai.toolkit.http;

import java.io.File;
import java.util.Map;

/**
 * Requests go to host + path. Every call returns at once and reports only through callback.
 */
public interface Http {

    /**
     * params may be null; its entries are added to the query string.
     */
    void getAsync(String host, String path, Map<String, Object> params, Callback callback);

    /**
     * params are sent as form fields.
     */
    void postAsync(String host, String path, Map<String, Object> params, Callback callback);

    /**
     * params are sent as text parts and files as file parts under their map keys.
     */
    void multipartAsync(String host, String path, Map<String, Object> params, Map<String, File> files, Callback callback);
}

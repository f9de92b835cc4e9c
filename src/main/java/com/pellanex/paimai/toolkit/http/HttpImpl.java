/*
 * Sends the app's HTTP requests without blocking, through one shared OkHttp client. Each public
 * method builds the address with buildUrl, then the request with newRequest, then hands it to
 * enqueue. enqueue posts onStart and later one onSuccess or onFailure to the same main-thread
 * Handler, which runs posts in order, so onStart runs before the result.
 */
package com.pellanex.paimai.toolkit.http;

import android.os.Handler;
import android.os.Looper;

import com.pellanex.paimai.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp implementation of Http. All calls share one client and run on OkHttp's threads; every
 * Callback method is posted to the main thread. The stored login token (SPUtils "token") goes
 * with each request as the query parameter "token" and the header "token".
 * A transport error or a non-2xx status is reported with data "500", which Api shows as
 * "网络异常".
 */
public class HttpImpl implements Http {

    /**
     * The same data value marks every failure this class reports: a bad address, a transport
     * error, a non-2xx status and a body read error.
     */
    private static final String NETWORK_ERROR = "500";

    /**
     * Shared by all instances; it stays null until initialize or the first getOkHttpClient call.
     */
    private static OkHttpClient sClient;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Uses the given client, or builds the default one when client is null.
     */
    public static synchronized void initialize(OkHttpClient client) {
        if (client != null) {
            sClient = client;
        } else {
            // Default client when none is given: 15 s to connect and 30 s each for reading and
            // writing.
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        // Builds the default client on first use; synchronized so that two threads cannot both
        // build one.
        if (sClient == null) {
            initialize(null);
        }
        return sClient;
    }

    @Override
    public void getAsync(String host, String path, Map<String, Object> params, Callback callback) {
        HttpUrl url = buildUrl(host, path, params, callback);
        if (url == null) {
            return;
        }
        enqueue(newRequest(url).get().build(), callback);
    }

    @Override
    public void postAsync(String host, String path, Map<String, Object> params, Callback callback) {
        // POST parameters go into the form body, so null is passed here and only the token is
        // added to the query.
        HttpUrl url = buildUrl(host, path, null, callback);
        if (url == null) {
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Entries with a null key or value are skipped; other values are sent through
                // String.valueOf, so 3 becomes "3".
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        enqueue(newRequest(url).post(form.build()).build(), callback);
    }

    @Override
    public void multipartAsync(String host, String path, Map<String, Object> params, Map<String, File> files, Callback callback) {
        HttpUrl url = buildUrl(host, path, null, callback);
        if (url == null) {
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                if (entry.getKey() == null || file == null) {
                    continue;
                }
                // The content type comes from the file name's extension, so photo.jpg gives
                // image/jpeg; an unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        enqueue(newRequest(url).post(body.build()).build(), callback);
    }

    /**
     * host + path, with params and the token added to the query. An address that cannot be read
     * is reported as a failure and gives null.
     */
    private HttpUrl buildUrl(String host, String path, Map<String, Object> params, Callback callback) {
        // host and path are joined as plain text, so exactly one of them has to supply the slash
        // between them.
        HttpUrl url = HttpUrl.parse(host + path);
        if (url == null) {
            postStart(callback);
            postFailure(callback, -1, "地址错误", NETWORK_ERROR);
            return null;
        }
        HttpUrl.Builder builder = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // setQueryParameter replaces a parameter of the same name already in path, so
                    // the params value wins.
                    builder.setQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        String token = token();
        if (!token.isEmpty() && url.queryParameter("token") == null) {
            builder.addQueryParameter("token", token);
        }
        return builder.build();
    }

    private Request.Builder newRequest(HttpUrl url) {
        Request.Builder builder = new Request.Builder().url(url);
        // The token is also sent as a header; both the header and the query parameter are left out
        // when no token is stored.
        String token = token();
        if (!token.isEmpty()) {
            builder.header("token", token);
        }
        return builder;
    }

    private static String token() {
        // String.valueOf turns whatever SPUtils holds into text; the empty default makes both
        // token additions skip.
        return String.valueOf(SPUtils.get("token", ""));
    }

    private void enqueue(Request request, final Callback callback) {
        // onStart is posted before the call is queued, so it reaches the main thread ahead of any
        // result posted from OkHttp's thread.
        postStart(callback);
        getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback, -1, e.getMessage() == null ? "" : e.getMessage(), NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply reports its HTTP code and status text, such as 404 and "Not
                    // Found", and its body is left unread.
                    if (!response.isSuccessful()) {
                        postFailure(callback, response.code(), response.message(), NETWORK_ERROR);
                        return;
                    }
                    ResponseBody body = response.body();
                    // The whole body is read here on OkHttp's thread, before the finally block
                    // closes the response; a missing body gives an empty string.
                    final String result = body == null ? "" : body.string();
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (IOException e) {
                    postFailure(callback, -1, e.getMessage() == null ? "" : e.getMessage(), NETWORK_ERROR);
                } finally {
                    // Closing in finally frees the connection on every path, including the early
                    // return for a bad status.
                    response.close();
                }
            }
        });
    }

    private void postStart(final Callback callback) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed; the request still runs and its result is dropped.
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
    }

    private void postFailure(final Callback callback, final int code, final String msg, final String data) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }
        });
    }
}

package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): one HTTP answer, either the JSON envelope
 * {"code", "msg", "data"} or a page or image.
 */
public class Reply {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    int status = 200;
    final String contentType;
    final byte[] body;

    private Reply(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply ok(Object data) {
        return ok(data, "操作成功");
    }

    public static Reply ok(Object data, String msg) {
        return envelope(1, msg, data);
    }

    public static Reply fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static Reply fail(int code, String msg, Object data) {
        return envelope(code, msg, data);
    }

    public static Reply envelope(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return new Reply("application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(contentType, body);
    }

    Reply status(int status) {
        this.status = status;
        return this;
    }

    /** An ordered JSON object from key, value pairs. */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}

package stubserver;

/**
 * Part of the backend stand-in (see StubServer): a failed request. The server answers it with the
 * envelope {"code": code, "msg": message, "data": data}.
 */
public class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public final int code;
    public final Object data;

    public ApiError(int code, String msg) {
        this(code, msg, null);
    }

    public ApiError(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    /** The answer to a path that needs a log-in when the request has no valid token. */
    public static ApiError notLoggedIn() {
        return new ApiError(10401, "请先登录");
    }
}

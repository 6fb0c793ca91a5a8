// Stand-in for the app's backend: a refused request, answered as HTTP 200 with a non-zero returnCode.
package stubserver;

/** Thrown by handlers; the frame turns it into {returnCode: code, returnMessage: message}. */
public class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public final int code;

    public ApiError(int code, String message) {
        super(message, null, false, false);
        this.code = code;
    }

    /** The usual business refusal (returnCode 1). */
    public static ApiError fail(String message) {
        return new ApiError(1, message);
    }
}

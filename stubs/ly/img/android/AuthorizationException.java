/* Stand-in for the photo-editor SDK core's AuthorizationException: the licence does not allow the editor to run. */
package ly.img.android;

public class AuthorizationException extends RuntimeException {
    public AuthorizationException(String message) {
        super(message);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}

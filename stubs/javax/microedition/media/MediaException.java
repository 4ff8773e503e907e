/*
 * Stand-in (stubs/) for a phone's MMAPI MediaException (JSR 135).
 */
package javax.microedition.media;

public class MediaException extends Exception {
    public MediaException(String reason) {
        super(reason);
    }
}

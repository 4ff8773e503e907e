/*
 * Stand-in (stubs/) for a phone's MMAPI Control (JSR 135).
 */
package javax.microedition.media;

public interface Control {
}

/*
 * Public interface declaring no methods, so any class can implement it without adding code.
 */
package app.face;

public interface FaceSdkListener {
}

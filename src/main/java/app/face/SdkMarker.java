/*
 * Declares a package-private interface with no methods.
 */
package app.face;

interface SdkMarker {}

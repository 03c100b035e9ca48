/*
 * Empty type; PrestartValidator passes null wherever one is expected.
 */
package app.prestart.frame;

public class FrameInfo {
}

/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central): io.fotoapparat.parameter.AntiBandingMode (a sealed class there). */
package io.fotoapparat.parameter;

public enum AntiBandingMode {
    Auto,
    HZ50,
    HZ60,
    None
}

/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central): io.fotoapparat.parameter.Flash (a sealed class there). */
package io.fotoapparat.parameter;

public enum Flash {
    Off,
    On,
    Auto,
    AutoRedEye,
    Torch
}

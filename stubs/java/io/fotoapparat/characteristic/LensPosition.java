/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central): io.fotoapparat.characteristic.LensPosition (a sealed class there). */
package io.fotoapparat.characteristic;

public enum LensPosition {
    Front,
    Back,
    External
}

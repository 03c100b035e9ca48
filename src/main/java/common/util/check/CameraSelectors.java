/*
 * Offers a null check for arguments that fails at once with a NullPointerException carrying no
 * message.
 */
package common.util.check;

/**
 * Argument checks.
 */
public class CameraSelectors {

    /** Throws NullPointerException when value is null. */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}

package lib.text.codec;

/**
 * Stand-in for the obfuscator's string-decoding routine that AppConstants calls. The project hides
 * those strings on purpose: this stand-in decodes nothing and returns no text for them (null).
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(long encoded) {
        return null;
    }
}

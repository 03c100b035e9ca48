/*
 * Decodes a Base64 string once, at construction, and keeps the decoded bytes.
 */
package face.liveness.config;

import android.util.Base64;

public class Base64Blob {
    /** base 64 解码后的字节 */
    public byte[] decodedBytes;

    public Base64Blob(String content) {
        decodedBytes = Base64.decode(content, Base64.NO_WRAP);
    }
}

/*
 * Exposes the stream copy and directory-clearing helpers of FileUtils as static calls in this
 * package, passing arguments, results and exceptions through unchanged.
 */
package app.cyvetor;

import app.fileutil.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtilsBridge {

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return FileUtils.copy(in, out);
    }

    public static void deleteContents(File dir) throws IOException {
        FileUtils.deleteContents(dir);
    }
}

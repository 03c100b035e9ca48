/*
 * Copies byte streams and deletes directory trees; deleteContents and deleteRecursively call each
 * other, so each directory is emptied depth-first before it is itself removed.
 */
package app.fileutil;

import app.util.AppHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 将输入流copy到输出流（只支持二进制字节流）
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        DiagnosticLog.info("a", "start copy");
        long byteCount = 0;
        // Each read fills up to 4096 bytes, and only the count actually read is written and
        // totalled; neither stream is closed here.
        byte[] buffer = new byte[4096];
        while (true) {
            int read = in.read(buffer);
            if (read == -1) {
                DiagnosticLog.info("a", "end copy, copy count = " + byteCount);
                return byteCount;
            }
            out.write(buffer, 0, read);
            byteCount += read;
        }
    }

    /**
     * 移除给定文件夹中的全部文件
     */
    public static void deleteContents(File dir) throws IOException {
        if (!dir.exists()) {
            throw new FileNotFoundException(dir + " does not exist");
        } else if (!dir.isDirectory()) {
            throw new IOException(dir + " is not a directory");
        } else {
            File[] files = dir.listFiles();
            // listFiles gives null on an I/O error, which is reported instead of being treated as
            // an empty directory.
            if (files == null) {
                throw new IOException("Failed to list contents of " + dir);
            } else {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
    }

    /**
     * 递归删除该文件或文件夹
     */
    public static void deleteRecursively(File file) throws IOException {
        if (file.isDirectory()) {
            deleteContents(file);
        }

        // A file that is already gone counts as deleted; only a failed delete of an existing file
        // throws, naming the file but not its path.
        if (file.exists() && !file.delete()) {
            throw new IOException(AppHelper.builder("Unable to delete file: ").append(file.getName()).toString());
        }
    }

}

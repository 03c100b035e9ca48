/*
 * Unpacks every zip entry into an output directory, replacing a plain file at that path, rejecting
 * any entry that resolves outside the directory and streaming each file entry to disk.
 */
package app.fileutil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    /**
     * 将zip文件解压
     *
     * @param zipFileString    zip文件地址
     * @param outPathString    输出根目录地址
     * @throws IOException
     */
    public static void extractZip(String zipFileString, String outPathString)
            throws IOException {
        DiagnosticLog.debug("c", "extract zip file: " + zipFileString + ", to: " + outPathString);
        try (final ZipFile zipFile = new ZipFile(new File(zipFileString))) {
            File outDir = new File(outPathString);

            // 输出路径是文件时先删除
            if (outDir.exists() && outDir.isFile()) {
                FileUtils.deleteRecursively(outDir);
            }
            outDir.mkdirs();
            // Canonical paths resolve ".." and links, so each entry is checked against where it
            // would really be written.
            String canonicalDestinationPath = outDir.getCanonicalPath();

            Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
            while (zipEnum.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipEnum.nextElement();
                File outFile = new File(outPathString, entry.getName());
                String canonicalOutputPath = outFile.getCanonicalPath();

                // An entry such as "../x" resolves to the parent of the output directory, fails
                // both tests and aborts the whole extraction; the added separator stops a sibling
                // such as "out2" from passing as a prefix of "out".
                if (!canonicalOutputPath.equals(canonicalDestinationPath)
                        && !canonicalOutputPath.startsWith(canonicalDestinationPath + File.separator)) {
                    throw new SecurityException("zip file contain dangerous path");
                }
                // 父级文件夹不存在，创建
                File parentFile = outFile.getParentFile();
                // Parents are created before a directory entry is skipped, so a file listed before
                // its folder entry can still be written.
                parentFile.mkdirs();
                // 如果是文件夹，就不用解压了
                if (entry.isDirectory()) {
                    continue;
                }
                try (BufferedInputStream in = new BufferedInputStream(
                        zipFile.getInputStream(entry));
                        FileOutputStream out = new FileOutputStream(outFile);
                        final BufferedOutputStream bos = new BufferedOutputStream(out, 2048)) {

                    int count = 2048;
                    byte[] bTemp = new byte[count];
                    // Copies 2048 bytes at a time until the entry ends; try-with-resources closes
                    // all streams even if a read or write fails.
                    for (int numRead = in.read(bTemp, 0, count); numRead != -1; numRead = in.read(bTemp, 0, count)) {
                        bos.write(bTemp, 0, numRead);
                    }
                    bos.flush();
                }
            }
        }
    }

}

/*
 * Copies, writes and deletes files on the local file system. copyFile opens the source and hands
 * it to writeToFile, which owns the stream from then on and closes it on every path. Failures
 * there turn into a false result. deleteDirectory removes a tree depth first.
 */
package com.dradania.inspectorframework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy, write and delete.
 */
public class FileUtil {

    // Writes the stream to path and closes it. An existing file is kept unless overwrite is set.
    public static void writeToFile(InputStream in, String path, boolean overwrite) throws IOException {
        File file = new File(path);
        try {
            // The caller's stream is still closed on this early return, through the finally block.
            if (file.exists() && !overwrite) {
                return;
            }
            File parent = file.getParentFile();
            // Missing parent directories are created. The result of mkdirs is not checked, so a
            // failure shows up as the FileOutputStream error.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            in.close();
        }
    }

    // Copies src over dest; false when the copy failed.
    public static boolean copyFile(File src, File dest) {
        try {
            // A missing source throws from the FileInputStream constructor, which is also caught
            // below as false.
            writeToFile(new FileInputStream(src), dest.getAbsolutePath(), true);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Deletes the directory with everything in it; returns false if something is left.
    public static boolean deleteDirectory(File dir) {
        // listFiles is null for a plain file or on a read error; the path itself is then just
        // deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        // A path that does not exist counts as removed, so deleting an absent directory returns
        // true.
        return dir.delete() || !dir.exists();
    }
}

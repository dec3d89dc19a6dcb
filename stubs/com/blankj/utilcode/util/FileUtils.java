// Replacement for utilcode's FileUtils: the served one has no readFile/writeFile. Holds the file
// calls this project makes.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public final class FileUtils {
    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** The file's text as UTF-8, or null when it can't be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes or appends content as UTF-8, making the parent folders. */
    public static boolean writeFile(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Renames the file or folder at path to newName in the same folder. */
    public static boolean rename(String path, String newName) {
        File file = new File(path);
        if (!file.exists() || newName == null || newName.isEmpty()) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        File target = new File(file.getParent(), newName);
        return !target.exists() && file.renameTo(target);
    }

    /** The file's MD5 in upper-case hex, or null when it can't be read. */
    public static String getFileMD5ToString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

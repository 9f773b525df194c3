package cn.zenrevik.base.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.zenrevik.player.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File and folder helpers. Paths are plain strings; none of these methods throws.
 */
public final class FileUtils {

    private FileUtils() {
    }

    // ---- existence ----

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isExist(path);
    }

    public static boolean fileExists(String path) {
        return isExist(path);
    }

    public static boolean isFileExist(String path) {
        return isExist(path);
    }

    public static boolean isFileExists(String path) {
        return isExist(path);
    }

    /** An existing plain file that is not empty. */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.length() > 0;
    }

    /** An absolute path of an existing file. */
    public static boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith(File.separator) && new File(path).isFile();
    }

    /** A path whose file exists (weex passes "/path" with the first character cut off). */
    public static boolean isPathValid(String path) {
        return isExist(path) || isExist(File.separator + path);
    }

    /** A name of a drawable in the app's resources. */
    public static boolean isResourceName(String name) {
        Context ctx = App.getInstance();
        if (ctx == null || TextUtils.isEmpty(name)) {
            return false;
        }
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName()) != 0;
    }

    public static boolean assetExists(String path) {
        Context ctx = App.getInstance();
        if (ctx == null || TextUtils.isEmpty(path)) {
            return false;
        }
        InputStream in = null;
        try {
            in = ctx.getAssets().open(path);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    // ---- names ----

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }

    public static String getNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileNameWithoutExt(String path) {
        return getNameWithoutExtension(path);
    }

    /** Extension without the dot, lower case; "" when there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    public static String getFileFormat(String path) {
        return getExtension(path);
    }

    /** Parent folder without a trailing separator. */
    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    public static String getParentDir(String path) {
        return getParentPath(path);
    }

    // ---- sizes ----

    /** Length of a file, or 0. */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File f = new File(path);
        return f.isFile() ? f.length() : 0;
    }

    /** Length of a file, or of a folder's content (including subfolders when recursive). */
    public static long getFileSize(String path, boolean recursive) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File f = new File(path);
        return f.isDirectory() ? sizeOf(f, recursive) : f.length();
    }

    public static long getSize(String path) {
        return getFileSize(path);
    }

    public static long getFileLength(String path) {
        return getFileSize(path);
    }

    /** Total length of the files in a folder; its subfolders too when recursive. */
    public static long getFolderSize(String path, boolean recursive) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return sizeOf(new File(path), recursive);
    }

    public static long getDirSize(String path, boolean recursive) {
        return getFolderSize(path, recursive);
    }

    private static long sizeOf(File dir, boolean recursive) {
        File[] files = dir.listFiles();
        if (files == null) {
            return dir.isFile() ? dir.length() : 0;
        }
        long total = 0;
        for (File f : files) {
            if (f.isFile()) {
                total += f.length();
            } else if (recursive && f.isDirectory()) {
                total += sizeOf(f, true);
            }
        }
        return total;
    }

    /** MD5 of the file's content as hex text, or "" when it cannot be read. */
    public static String getFileHash(String path) {
        if (!isValidFile(path)) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new BufferedInputStream(new FileInputStream(path));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    // ---- listing ----

    /** Direct children of a folder; an empty array when it is not one. */
    public static File[] listFiles(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return new File[0];
        }
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    public static File[] getFiles(String dir) {
        return listFiles(dir);
    }

    /** Children whose names match a pattern with '*' wildcards ("*.song"). */
    public static File[] listFiles(String dir, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return listFiles(dir);
        }
        List<String> parts = new ArrayList<>();
        for (String part : pattern.split("\\*", -1)) {
            parts.add(java.util.regex.Pattern.quote(part));
        }
        String re = TextUtils.join(".*", parts);
        List<File> out = new ArrayList<>();
        for (File f : listFiles(dir)) {
            if (f.getName().matches(re)) {
                out.add(f);
            }
        }
        return out.toArray(new File[0]);
    }

    /** Children whose names end with one of the suffixes (all children when none is given). */
    public static File[] listFiles(String dir, String[] suffixes) {
        File[] all = listFiles(dir);
        if (suffixes == null || suffixes.length == 0) {
            return all;
        }
        List<File> out = new ArrayList<>();
        for (File f : all) {
            for (String suffix : suffixes) {
                if (suffix != null && f.getName().endsWith(suffix)) {
                    out.add(f);
                    break;
                }
            }
        }
        return out.toArray(new File[0]);
    }

    public static File[] listFilesByExt(String dir, String[] suffixes) {
        return listFiles(dir, suffixes);
    }

    public static List<File> listSubDirs(String dir) {
        List<File> out = new ArrayList<>();
        for (File f : listFiles(dir)) {
            if (f.isDirectory()) {
                out.add(f);
            }
        }
        return out;
    }

    // ---- creating and deleting ----

    public static void mkdirs(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).mkdirs();
        }
    }

    public static void createDir(String path) {
        mkdirs(path);
    }

    /** Creates the file and its folders when it does not exist yet. */
    public static void createFile(File file) {
        if (file == null || file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            // left uncreated
        }
    }

    /** Makes sure the folders of path exist, so the file can be written. */
    public static void prepareFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /** Makes the file writable, so a following delete or rename can succeed. */
    public static void prepareRemove(String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                f.setWritable(true);
            }
        }
    }

    /** Deletes a file or an empty folder. */
    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        clearDir(path);
        return new File(path).delete();
    }

    /** Deletes everything inside a folder, keeping the folder. */
    public static void clearDir(String path) {
        for (File f : listFiles(path)) {
            if (f.isDirectory()) {
                deleteDirectory(f.getPath());
            } else {
                f.delete();
            }
        }
    }

    // ---- copying ----

    /** Copies src to dest and returns the bytes copied, or -1 on failure. */
    public static long copy(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest) || !new File(src).isFile()) {
            return -1;
        }
        prepareFile(dest);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buf = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
            }
            out.flush();
            return total;
        } catch (IOException e) {
            return -1;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean copyFile(String src, String dest) {
        return copy(src, dest) >= 0;
    }

    public static boolean copyFile(File src, File dest) {
        return src != null && dest != null && copyFile(src.getPath(), dest.getPath());
    }

    /** Copies src to dest; an existing dest is kept unless overwrite is set. */
    public static boolean copyFile(String src, String dest, boolean overwrite) {
        if (!overwrite && isExist(dest)) {
            return false;
        }
        return copyFile(src, dest);
    }

    // ---- reading and writing ----

    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return IoUtils.readBytes(in);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static byte[] readBytes(String path) {
        return TextUtils.isEmpty(path) ? null : readBytes(new File(path));
    }

    /** The file's UTF-8 text, or null when it cannot be read. */
    public static String readText(String path) {
        byte[] data = readBytes(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** Writes data to the file, replacing it; returns whether it was written. */
    public static boolean writeBytes(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        prepareFile(file.getPath());
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean writeBytes(String path, byte[] data) {
        return !TextUtils.isEmpty(path) && writeBytes(new File(path), data);
    }

    public static boolean writeText(String path, String text) {
        return text != null && writeBytes(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean writeString(String path, String text) {
        return writeText(path, text);
    }

    /** Serializes obj to the file; a null obj empties the file. */
    public static boolean writeObject(Serializable obj, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (obj == null) {
            return writeBytes(path, new byte[0]);
        }
        prepareFile(path);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(obj);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    // ---- uris ----

    /** A content uri through the app's file provider, or a file uri where none is declared. */
    public static Uri getUriForFile(Context context, File file) {
        if (file == null) {
            return null;
        }
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                return Uri.fromFile(file);
            }
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Uri toUri(Context context, File file) {
        return getUriForFile(context, file);
    }
}

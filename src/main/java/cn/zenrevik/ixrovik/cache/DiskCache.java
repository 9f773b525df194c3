/*
 * Stores each cached item as one file at root/category/hash, where hash is the decimal hashCode of
 * the item's name, and keeps an in-memory index from that hash to an index entry. Writes and
 * imports first move any existing file aside, then create the new file and put a fresh entry.
 * Removals rename files to random .delay names in the same folder, and clearExpired later deletes
 * those names. saveIndex serialises the index into the cache itself under the expireTime category,
 * and loadIndex reads it back through readBytes.
 */
package cn.zenrevik.ixrovik.cache;

import android.util.SparseArray;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.util.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class DiskCache {
    private static String rootDir = (SdcardUtil.getDir(3) + File.separator);
    private static String shortTermDir = "";
    private static String wholeTempFileSubfix = ".delay";
    private static String[] allowedSuffixes = {""};
    private static String[] originalSuffixes = {".delay"};
    private static String expireTimeFileName = "expireTime";
    private static String keyword = "expireTime";
    /**
     * Keyed by name hash alone, without the category, so one name used in two categories shares
     * one entry.
     */
    private SparseArray<StringUtils2> entries = new SparseArray<>();
    private Random random = new Random(System.currentTimeMillis());

    /**
     * Example: dir HTTP_CACHE and a name whose hashCode is -42 give root + HTTP_CACHE/-42; names
     * with equal hashCode map to the same file.
     */
    private String buildPath(String dir, String fileName) {
        return new StringBuilder(rootDir).append(dir).append(File.separator).append(fileName.hashCode()).toString();
    }

    private StringUtils2 getEntry(String fileName) {
        return this.entries.get(fileName.hashCode());
    }

    private File findFile(String dir, String fileName) {
        File file = new File(buildPath(dir, fileName));
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Directories are walked and their listed children handled one by one, but the directory
     * itself stays; a plain file is renamed, not deleted.
     */
    private void removeRecursive(String str) {
        FileUtils.prepareRemove(str);
        File file = new File(str);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] subfiles = FileUtils.listFiles(str, allowedSuffixes);
            for (File file2 : subfiles) {
                removeRecursive(file2.getPath());
            }
            return;
        }
        // Files are renamed to a free random ".delay" name; clearExpired() deletes them later
        String parentDir = FileUtils.getParentDir(str) + File.separator;
        String str3;
        // If -17.delay is taken, another random number is prefixed, giving for example
        // 903-17.delay, and prefixing repeats until the name is free.
        for (str3 = this.random.nextInt() + wholeTempFileSubfix; FileUtils.fileExists(parentDir + str3); str3 = this.random.nextInt() + str3) {
        }
        file.renameTo(new File(parentDir + str3));
    }

    public void write(String dir, String fileName, byte[] bArr) {
        FileUtils.mkdirs(rootDir + dir);
        File findFile = findFile(dir, fileName);
        if (findFile != null && FileUtils.fileExists(findFile.getPath())) {
            removeRecursive(findFile.getPath());
        }
        String buildPath = buildPath(dir, fileName);
        File file = new File(buildPath);
        try {
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(bArr);
            } finally {
                fileOutputStream.close();
            }
            this.entries.put(fileName.hashCode(), new StringUtils2());
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error the partly written file is moved aside and no new index entry is put
            // for it.
            removeRecursive(buildPath);
        }
    }

    /**
     * Same replace step as write, but the file comes from FileUtils.copyFile and the new entry
     * receives addTime(i, j); returns the destination path.
     */
    public String importFile(String dir, int i, int j, String fileName, String filePath) {
        FileUtils.mkdirs(rootDir + dir);
        File findFile = findFile(dir, fileName);
        if (findFile != null && FileUtils.fileExists(findFile.getPath())) {
            removeRecursive(findFile.getPath());
        }
        String buildPath = buildPath(dir, fileName);
        FileUtils.copyFile(filePath, buildPath);
        this.entries.put(fileName.hashCode(), new StringUtils2().addTime(i, j));
        return buildPath;
    }

    /**
     * An empty category clears everything under root, not one folder.
     */
    public void clearCategory(String str) {
        String substring;
        String str2 = rootDir;
        if (StringUtils.isEmpty(str)) {
            substring = str2;
        } else {
            substring = str2 + str;
        }
        removeRecursive(substring);
    }

    /**
     * Deletes the .delay files left by removeRecursive, looking only one folder level below root;
     * index entries are not consulted.
     */
    public void clearExpired() {
        for (File path : FileUtils.listSubDirs(rootDir)) {
            for (File file : FileUtils.listFiles(path.getPath(), originalSuffixes)) {
                file.delete();
            }
        }
    }

    public void remove(String cacheKey, String uri) {
        File findFile = findFile(cacheKey, uri);
        if (findFile == null) {
            return;
        }
        if (FileUtils.fileExists(findFile.getPath())) {
            removeRecursive(findFile.getPath());
        }
    }

    public String getPath(String cacheKey, String str) {
        File findFile = findFile(cacheKey, str);
        if (findFile == null || !FileUtils.fileExists(findFile.getPath())) {
            return null;
        }
        return findFile.getPath();
    }

    /**
     * Each stored line is hash*entry; lines with fewer than two parts are ignored, only the first
     * two parts are used, and a line that fails to parse is skipped. Loaded entries replace
     * same-hash entries already in memory.
     */
    public void loadIndex() {
        byte[] readBytes = readBytes(expireTimeFileName, keyword);
        if (readBytes == null || readBytes.length == 0) {
            return;
        }
        for (String str : new String(readBytes).split("\r\n")) {
            try {
                String[] split = str.split("\\*");
                if (split.length > 1) {
                    this.entries.put(Integer.parseInt(split[0]), new StringUtils2(split[1]));
                }
            } catch (Exception e) {
                // malformed lines are skipped
            }
        }
    }

    public boolean exists(String cacheKey, String str) {
        File findFile = findFile(cacheKey, str);
        if (findFile == null) {
            return false;
        }
        return FileUtils.fileExists(findFile.getPath());
    }

    /**
     * A missing file or missing index entry counts as stale. Otherwise addTime changes the stored
     * entry in memory, and the item is stale when that entry is before a freshly built one.
     */
    public boolean isStale(String cacheKey, int expireTimeInSeconds, int nowTime, String str) {
        File findFile = findFile(cacheKey, str);
        if (findFile == null || !findFile.exists()) {
            return true;
        }
        StringUtils2 entry = getEntry(str);
        if (entry == null) {
            return true;
        }
        entry.addTime(expireTimeInSeconds, nowTime);
        return entry.before(new StringUtils2());
    }

    /**
     * An empty index writes nothing, leaving any earlier index file as it was. write() also puts
     * an entry for the index file's own name hash.
     */
    public void saveIndex() {
        if (this.entries.size() == 0) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < this.entries.size(); i++) {
            int keyAt = this.entries.keyAt(i);
            StringUtils2 stringUtils2 = this.entries.get(keyAt);
            if (stringUtils2 != null) {
                stringBuffer.append(keyAt);
                stringBuffer.append("*");
                stringBuffer.append(stringUtils2.toStoreString());
                stringBuffer.append("\r\n");
            }
        }
        write(expireTimeFileName, keyword, stringBuffer.toString().getBytes());
    }

    public String getString(String cacheKey, String str) {
        byte[] readBytes = readBytes(cacheKey, str);
        if (readBytes == null) {
            return null;
        }
        try {
            // Decodes with the platform default charset; running out of memory while decoding
            // yields null like a missing file.
            return new String(readBytes);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The buffer is sized from available() and filled by one read call; any Throwable, including
     * OutOfMemoryError, is printed and turned into null.
     */
    public byte[] readBytes(String str, String str2) {
        File findFile = findFile(str, str2);
        if (findFile == null || !FileUtils.fileExists(findFile.getPath())) {
            return null;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(findFile.getPath());
            byte[] bArr;
            try {
                bArr = new byte[fileInputStream.available()];
                fileInputStream.read(bArr);
            } finally {
                fileInputStream.close();
            }
            return bArr;
        } catch (Throwable th2) {
            th2.printStackTrace();
            return null;
        }
    }

}

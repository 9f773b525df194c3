/*
 * Keeps cached bytes on disk as pairs of files named by the MD5 of the key: a data file and a
 * ".time" file holding its expiry in epoch milliseconds. put writes the data first and stamps the
 * time file only if that write worked. isOutOfTime and clearExpired read the stamp; a missing or
 * unreadable stamp counts as expired. Reads return data whether or not it has expired, so callers
 * pair them with isOutOfTime. Two object lists, tab categories and short audios, are stored beside
 * the category folders and loaded lazily into memory.
 */
package cn.zenrevik.ixrovik.db;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.crypto.DigestUtils;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.shortaudio.entity.ShortAudioEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Disk cache of server answers and pictures, by category and key. An entry is a data file and a
 * ".time" file holding its expiry (epoch milliseconds); it is kept for granularity seconds times
 * count after it is written. A category that is a folder path names that folder itself.
 */
public final class CacheManager {
    /**
     * clearExpired removes this suffix from a time file's name to find its data file, so the two
     * names must differ only by it.
     */
    private static final String TIME_SUFFIX = ".time";
    private static final String CATEGORIES_FILE = "categories.dat";
    private static final String SHORT_AUDIO_FILE = "short_audio.dat";

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static CacheManager instance;

    /**
     * Null until first read from categories.dat; afterwards the in-memory list is the one that
     * gets changed and written back.
     */
    private List<CategoryBean> categories;
    private List<ShortAudioEntity> shortAudios;

    /** Told the size of each category asked for. */
    public interface CategorySizeListener {
        void onGetCategorySizeListener(String[] categories, long[] sizes);
    }

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Holds the default category folders and the two list files.
     */
    private static File root() {
        return new File(AppPathProvider.getPath(AppPathProvider.DATA), "cache");
    }

    /**
     * A category that starts with the separator is used as an absolute folder, for example
     * "/sdcard/x". "news" maps to root/news, and null or "" maps to root/DEFAULT.
     */
    private static File categoryDir(String category) {
        if (category != null && category.startsWith(File.separator)) {
            return new File(category);
        }
        return new File(root(), TextUtils.isEmpty(category) ? "DEFAULT" : category);
    }

    private static File dataFile(String category, String key) {
        // A null key hashes like "", so both name the same entry.
        return new File(categoryDir(category), DigestUtils.md5(key == null ? "" : key));
    }

    private static File timeFile(String category, String key) {
        return new File(categoryDir(category), DigestUtils.md5(key == null ? "" : key) + TIME_SUFFIX);
    }

    // ---- writing ----

    /** Stores data, kept for granularity seconds times count. */
    public synchronized void put(String category, int granularity, int count, String key, byte[] data) {
        // Null data is ignored and any existing entry is left as it was.
        if (data == null) {
            return;
        }
        File file = dataFile(category, key);
        if (FileUtils.writeBytes(file, data)) {
            // With granularity 60 and count 10, expiry is now plus 600000 ms. A zero or negative
            // product makes the entry expired at once.
            long expiry = System.currentTimeMillis() + 1000L * granularity * count;
            FileUtils.writeText(timeFile(category, key).getPath(), String.valueOf(expiry));
        }
    }

    public void put(String category, int granularity, int count, String key, String data) {
        if (data != null) {
            // The text is stored as UTF-8 bytes, which read decodes the same way.
            put(category, granularity, count, key, data.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * This and the other writers down to writeCache only hand their arguments to put.
     */
    public void cache(String category, int granularity, int count, String key, byte[] data) {
        put(category, granularity, count, key, data);
    }

    public void cache(String category, int granularity, int count, String key, String data) {
        put(category, granularity, count, key, data);
    }

    public void cacheString(String category, int granularity, int count, String key, String data) {
        put(category, granularity, count, key, data);
    }

    public void putString(String category, int granularity, int count, String key, String data) {
        put(category, granularity, count, key, data);
    }

    public void write(String category, int granularity, int count, String key, byte[] data) {
        put(category, granularity, count, key, data);
    }

    public void write(String category, int granularity, int count, String key, String data) {
        put(category, granularity, count, key, data);
    }

    public void saveCache(String category, int granularity, int count, String key, String data) {
        put(category, granularity, count, key, data);
    }

    public void writeCache(String category, int granularity, int count, String key, String data) {
        put(category, granularity, count, key, data);
    }

    /** Marks an entry as out of date, so the next check asks for fresh data. */
    public synchronized void put(String category, String key) {
        // The time file is stamped "0" only when data exists. Since 0 is never later than now,
        // isOutOfTime reports true and clearExpired deletes the entry, while reads still return
        // the old data.
        if (dataFile(category, key).exists()) {
            FileUtils.writeText(timeFile(category, key).getPath(), "0");
        }
    }

    public void addCacheEntry(String category, String key) {
        put(category, key);
    }

    // ---- reading ----

    /** The stored bytes, expired or not; null when there is no entry. */
    public synchronized byte[] readBytes(String category, String key) {
        // Expiry is not checked here; call isOutOfTime to learn whether the data is still fresh.
        return FileUtils.readBytes(dataFile(category, key));
    }

    public byte[] getBytes(String category, String key) {
        return readBytes(category, key);
    }

    /** The stored text, expired or not; null when there is no entry. */
    public String read(String category, String key) {
        byte[] data = readBytes(category, key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public String readCache(String category, String key) {
        return read(category, key);
    }

    public String get(String category, String key) {
        return read(category, key);
    }

    public String getString(String category, String key) {
        return read(category, key);
    }

    public String readString(String category, String key) {
        return read(category, key);
    }

    /** Path of the entry's data file, or null when there is no entry. */
    public String getCachePath(String category, String key) {
        File f = dataFile(category, key);
        // Returns the absolute path, even when the category folder was given as an absolute path.
        return f.exists() ? f.getAbsolutePath() : null;
    }

    public String getCacheFilePath(String category, String key) {
        return getCachePath(category, key);
    }

    public String getPath(String category, String key) {
        return getCachePath(category, key);
    }

    public String getFilePath(String category, String key) {
        return getCachePath(category, key);
    }

    // ---- state ----

    /** An entry exists, expired or not. */
    public boolean contains(String category, String key) {
        // Only the data file is checked, so an entry without a time file still counts as present.
        return dataFile(category, key).exists();
    }

    public boolean hasCache(String category, String key) {
        return contains(category, key);
    }

    public boolean isCached(String category, String key) {
        return contains(category, key);
    }

    /** True when there is no entry or its time is over. */
    public synchronized boolean isOutOfTime(String category, String key) {
        if (!contains(category, key)) {
            return true;
        }
        // The time file's text is null when that file is missing, so the entry is then treated as
        // expired.
        String text = FileUtils.readText(timeFile(category, key).getPath());
        try {
            // With a stored expiry of 1000 and now at 2000 this returns true; an expiry equal to
            // now also counts as over.
            return text == null || Long.parseLong(text.trim()) <= System.currentTimeMillis();
        } catch (NumberFormatException e) {
            // Text that is not a number, such as an empty file, counts as expired.
            return true;
        }
    }

    public boolean isExpired(String category, String key) {
        return isOutOfTime(category, key);
    }

    public boolean shouldRefresh(String category, String key) {
        return isOutOfTime(category, key);
    }

    // ---- removing ----

    public synchronized void delete(String category, String key) {
        // Both files are removed and the results of delete are ignored, so a missing file is no
        // problem.
        dataFile(category, key).delete();
        timeFile(category, key).delete();
    }

    public void remove(String category, String key) {
        delete(category, key);
    }

    public void deleteCache(String category, String key) {
        delete(category, key);
    }

    public void removeCache(String category, String key) {
        delete(category, key);
    }

    public void invalidate(String category, String key) {
        delete(category, key);
    }

    /** Removes the entries of a category whose time is over. */
    public synchronized void clearExpired(String category) {
        long now = System.currentTimeMillis();
        // Only time files drive deletion, so a data file without a time file is never removed
        // here.
        for (File f : FileUtils.listFiles(categoryDir(category).getPath())) {
            String name = f.getName();
            if (!name.endsWith(TIME_SUFFIX)) {
                continue;
            }
            String text = FileUtils.readText(f.getPath());
            long expiry;
            try {
                // A missing or unreadable stamp becomes 0, which is always at or before now and so
                // expired.
                expiry = text == null ? 0 : Long.parseLong(text.trim());
            } catch (NumberFormatException e) {
                expiry = 0;
            }
            if (expiry <= now) {
                // The data file name is the time file name with TIME_SUFFIX cut off, which is the
                // MD5 of the key.
                new File(f.getParentFile(), name.substring(0, name.length() - TIME_SUFFIX.length())).delete();
                f.delete();
            }
        }
    }

    public synchronized void clearCategory(String category) {
        // Empties the folder whatever the expiry of its entries.
        FileUtils.clearDir(categoryDir(category).getPath());
    }

    /** Measures the categories off the main thread and posts the sizes to the listener. */
    public void getCategorySizes(final String[] names, final CategorySizeListener listener, final Handler handler) {
        // With null names or a null listener no work starts and nothing is reported.
        if (names == null || listener == null) {
            return;
        }
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {
            @Override
            public void run() {
                // sizes[i] belongs to names[i], so the listener gets the arrays in matching order.
                final long[] sizes = new long[names.length];
                for (int i = 0; i < names.length; i++) {
                    sizes[i] = FileUtils.getFolderSize(categoryDir(names[i]).getPath(), true);
                }
                Runnable tell = new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetCategorySizeListener(names, sizes);
                    }
                };
                // With a handler the listener runs on that handler's thread; without one it runs
                // on the worker thread.
                if (handler != null) {
                    handler.post(tell);
                } else {
                    tell.run();
                }
            }
        });
    }

    // ---- saved tab categories and short audios ----

    public synchronized List<CategoryBean> getCategories() {
        // The first call loads the list from disk; later calls use the in-memory list.
        if (categories == null) {
            categories = readList(CATEGORIES_FILE);
        }
        // A copy is returned, so changes by the caller do not reach the cached list.
        return new ArrayList<>(categories);
    }

    public synchronized void clearCategories() {
        categories = new ArrayList<>();
        // The empty list is written to disk as well, so the next load after a restart also finds
        // no categories.
        writeList(CATEGORIES_FILE, categories);
    }

    public synchronized void saveCategory(CategoryBean category) {
        if (category == null) {
            return;
        }
        if (categories == null) {
            categories = readList(CATEGORIES_FILE);
        }
        // Categories are appended without a duplicate check, so the same category can appear
        // twice.
        categories.add(category);
        writeList(CATEGORIES_FILE, categories);
    }

    public synchronized List<ShortAudioEntity> getShortAudioList() {
        if (shortAudios == null) {
            shortAudios = readList(SHORT_AUDIO_FILE);
        }
        return new ArrayList<>(shortAudios);
    }

    public synchronized void removeShortAudio(Object id) {
        if (shortAudios == null) {
            shortAudios = readList(SHORT_AUDIO_FILE);
        }
        // Ids are compared as text, so a Long 5 and the string "5" match.
        String wanted = String.valueOf(id);
        // Walking from the end lets remove(i) run without skipping the item that moves into slot
        // i.
        for (int i = shortAudios.size() - 1; i >= 0; i--) {
            if (wanted.equals(String.valueOf(shortAudios.get(i).id))) {
                shortAudios.remove(i);
            }
        }
        writeList(SHORT_AUDIO_FILE, shortAudios);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> readList(String name) {
        File f = new File(root(), name);
        // No file yet means an empty list, not null.
        if (!f.isFile()) {
            return new ArrayList<>();
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            return (List<T>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return new ArrayList<>();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Saved only while the items are serializable; otherwise they live in memory. */
    private static void writeList(String name, List<?> list) {
        File f = new File(root(), name);
        FileUtils.prepareFile(f.getPath());
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(f));
            // A copy is written, so the caller's list is not the object being serialized.
            out.writeObject(new ArrayList<>(list));
        } catch (IOException e) {
            // On a failed write the file is deleted, so the next load gives an empty list while
            // the in-memory list stays as it is.
            f.delete();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}

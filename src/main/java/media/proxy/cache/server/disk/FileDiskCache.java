package media.proxy.cache.server.disk;

import com.qiniu.android.storage.Recorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps the progress records of resumable uploads as files in one directory, one file per key
 * (named by the key's MD5). Records older than five days count as gone and are deleted when read.
 */
public final class FileDiskCache implements Recorder {

    private static final long MAX_AGE_MS = 5L * 24 * 3600 * 1000;

    private final String directory;

    /**
     * @param directory the directory for the records; created when missing
     * @throws IOException when the directory does not exist and cannot be created
     */
    public FileDiskCache(String directory) throws IOException {
        if (directory == null) {
            throw new IOException("no directory");
        }
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        this.directory = directory;
    }

    @Override
    public void set(String key, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write(data);
        } catch (IOException e) {
            // a lost record only means the upload starts again from the beginning
        } finally {
            close(out);
        }
    }

    @Override
    public byte[] get(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        if (System.currentTimeMillis() - f.lastModified() > MAX_AGE_MS) {
            f.delete();
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return off == data.length ? data : null;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    @Override
    public void del(String key) {
        file(key).delete();
    }

    @Override
    public String getFileName() {
        return directory;
    }

    private File file(String key) {
        return new File(directory, md5(key));
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(key.hashCode());
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

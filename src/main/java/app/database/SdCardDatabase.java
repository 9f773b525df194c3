package app.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;

/**
 * A context that keeps the named database in the app's home folder on storage instead of the
 * private databases folder, so a reinstall keeps it. Other databases stay where they are.
 */
public class SdCardDatabase extends ContextWrapper {
    private static File dbDir;
    private final String databaseName;

    public SdCardDatabase(Context base, String databaseName) {
        super(base);
        this.databaseName = databaseName;
    }

    /** Forgets the folder found so far; the next open looks it up (and creates it) again. */
    public static synchronized void reset() {
        dbDir = null;
    }

    private static synchronized File dir() {
        if (dbDir == null || !dbDir.isDirectory()) {
            File d = new File(AppPathProvider.getDir(0), "db");
            d.mkdirs();
            dbDir = d;
        }
        return dbDir;
    }

    @Override
    public File getDatabasePath(String name) {
        if (name != null && name.equals(databaseName)) {
            return new File(dir(), name);
        }
        return super.getDatabasePath(name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return openOrCreateDatabase(name, mode, factory, null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        if (name != null && name.equals(databaseName)) {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
        }
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    @Override
    public boolean deleteDatabase(String name) {
        if (name != null && name.equals(databaseName)) {
            return SQLiteDatabase.deleteDatabase(getDatabasePath(name));
        }
        return super.deleteDatabase(name);
    }
}

package app.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Upgrade steps of the app database, run by DatabaseCenter.onUpgrade from the old version up,
 * after onCreate has made the tables that did not exist. Every path ends with the last step,
 * which gives the existing tables the columns of the current schema that they lack.
 */
public final class DatabaseUpgrader {
    private static final DatabaseUpgrader INSTANCE = new DatabaseUpgrader();
    private static final Pattern TABLE = Pattern.compile("CREATE TABLE IF NOT EXISTS \\[?(\\w+)]?\\s*\\((.*)\\)\\s*$",
            Pattern.DOTALL);
    private static final Pattern COLUMN = Pattern.compile("^\\s*\\[?(\\w+)]?\\s+(.*)$", Pattern.DOTALL);

    private DatabaseUpgrader() {
    }

    public static DatabaseUpgrader getInstance() {
        return INSTANCE;
    }

    public void upgradeFrom1(SQLiteDatabase db) {
    }

    public void upgradeFrom2(SQLiteDatabase db) {
    }

    public void upgradeFrom3(SQLiteDatabase db) {
    }

    public void upgradeFrom4(SQLiteDatabase db) {
    }

    public void upgradeFrom5(SQLiteDatabase db) {
    }

    public void upgradeFrom6(SQLiteDatabase db) {
    }

    public void upgradeFrom7(SQLiteDatabase db) {
    }

    public void upgradeFrom8(SQLiteDatabase db) {
    }

    public void upgradeFrom9(SQLiteDatabase db) {
    }

    public void upgradeFrom10(SQLiteDatabase db) {
    }

    public void upgradeFrom11(SQLiteDatabase db) {
    }

    public void upgradeFrom12(SQLiteDatabase db) {
    }

    public void upgradeFrom13(SQLiteDatabase db) {
    }

    public void upgradeFrom14(SQLiteDatabase db) {
    }

    public void upgradeFrom15(SQLiteDatabase db) {
    }

    public void upgradeFrom16(SQLiteDatabase db) {
    }

    /** The last step: adds the columns of the current schema that the stored tables lack. */
    public void upgradeFrom17(SQLiteDatabase db) {
        String[] schema = {
                DatabaseCenter.listSql, DatabaseCenter.musicSql, DatabaseCenter.downPathSql,
                DatabaseCenter.cachePathSql, DatabaseCenter.programSql, DatabaseCenter.psrcSql,
                DatabaseCenter.mvdownSql, DatabaseCenter.starThemeSql, DatabaseCenter.cdAlbumSql,
                DatabaseCenter.cdSql, DatabaseCenter.cdMusicSql, DatabaseCenter.temporaryPlayListSql,
                DatabaseCenter.attentionArtistSql, DatabaseCenter.recentPlayListSql,
                DatabaseCenter.favoriteSongListSql, DatabaseCenter.tabInfoSql, DatabaseCenter.uploadSongSql,
                DatabaseCenter.uploadAlbumSql, DatabaseCenter.gameSql, DatabaseCenter.localWebSql,
                DatabaseCenter.recentGameSql
        };
        for (String sql : schema) {
            addMissingColumns(db, sql);
        }
    }

    /** Adds to the table of createSql the columns it declares that the stored table lacks. */
    private static void addMissingColumns(SQLiteDatabase db, String createSql) {
        Matcher table = TABLE.matcher(createSql.trim());
        if (!table.find()) {
            return;
        }
        String name = table.group(1);
        Set<String> existing = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info([" + name + "])", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } catch (SQLException e) {
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (existing.isEmpty()) {
            return;
        }
        for (String definition : table.group(2).split(",")) {
            Matcher column = COLUMN.matcher(definition);
            if (!column.find()) {
                continue;
            }
            String columnName = column.group(1);
            String type = column.group(2).trim();
            // a new column can be neither a key nor required without a default
            if (existing.contains(columnName.toLowerCase()) || type.toUpperCase().contains("PRIMARY KEY")
                    || (type.toUpperCase().contains("NOT NULL") && !type.toUpperCase().contains("DEFAULT"))) {
                continue;
            }
            try {
                db.execSQL("ALTER TABLE [" + name + "] ADD COLUMN [" + columnName + "] " + type);
            } catch (SQLException e) {
                // left as it is
            }
        }
    }
}

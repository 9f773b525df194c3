package app.database;

/**
 * CREATE statements of the play-list, artist and theme tables of the main database. Each uses IF
 * NOT EXISTS, so running it again on an existing file does nothing.
 */
public final class TableSqlProvider {
    public static final String PLAY_LIST_TABLE = "play_list";
    public static final String ARTIST_TABLE = "artist_info";
    public static final String THEME_TABLE = "theme_table";

    private TableSqlProvider() {
    }

    /** Songs of the play lists kept for the player: list name, position and the song. */
    public static String playListSql() {
        return "CREATE TABLE IF NOT EXISTS [" + PLAY_LIST_TABLE + "] ("
                + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "[listname] VARCHAR,"
                + "[position] INTEGER,"
                + "[rid] INTEGER,"
                + "[name] VARCHAR,"
                + "[artist] VARCHAR,"
                + "[album] VARCHAR,"
                + "[duration] INTEGER,"
                + "[path] VARCHAR,"
                + "[psrc] VARCHAR)";
    }

    public static String playListIndexSql() {
        return "CREATE INDEX IF NOT EXISTS PLAY_LIST_NAME_INDEX ON [" + PLAY_LIST_TABLE + "] ([listname])";
    }

    /** Artists seen by the app: id, name and picture. */
    public static String artistSql() {
        return "CREATE TABLE IF NOT EXISTS [" + ARTIST_TABLE + "] ("
                + "[id] INTEGER NOT NULL PRIMARY KEY,"
                + "[name] VARCHAR,"
                + "[pic] VARCHAR,"
                + "[updatetime] INTEGER)";
    }

    /** Skin themes downloaded or offered: id, name, version, the file and where it came from. */
    public static String themeSql() {
        return "CREATE TABLE IF NOT EXISTS [" + THEME_TABLE + "] ("
                + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "[themeid] INTEGER,"
                + "[name] VARCHAR,"
                + "[version] INTEGER,"
                + "[path] VARCHAR,"
                + "[url] VARCHAR,"
                + "[pic] VARCHAR,"
                + "[type] INTEGER,"
                + "[updatetime] INTEGER)";
    }

    public static String themeIndexSql() {
        return "CREATE INDEX IF NOT EXISTS THEME_ID_INDEX ON [" + THEME_TABLE + "] ([themeid])";
    }
}

package app.database;

/**
 * CREATE statement of the extra key-value table of the main database (small values features
 * keep beside the main tables).
 */
public final class ExtraTableSql {
    public static final String EXTRA_TABLE = "extra_info";

    private ExtraTableSql() {
    }

    public static String createSql() {
        return "CREATE TABLE IF NOT EXISTS [" + EXTRA_TABLE + "] ("
                + "[key] VARCHAR NOT NULL PRIMARY KEY,"
                + "[value] VARCHAR,"
                + "[updatetime] INTEGER)";
    }
}

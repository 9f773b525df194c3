/*
 * Builds SQLite CREATE TABLE statements as strings, one static method per table, each taking its
 * table name from a constant here. The methods only return SQL text and never open or touch a
 * database, so running them is up to the caller. Every table gets an autoincrementing integer
 * primary key named id, and square brackets quote each table and column name.
 */
package app.database;

public class DbTableSchemas {
    /**
     * The table names are concatenated straight into the DDL inside square brackets, so each must
     * stay a plain identifier with no closing bracket in it.
     */
    public static final String TABLE_FEEDS_MESSAGE = "feeds_message"; // 动态消息
    public static final String TABLE_STORY_LOCAL_WORK = "story_local_work";
    public static final String TABLE_STORY_ACCOMPANY = "story_accompany";
    /**
     * Being private, this name reaches the database only through the SQL that
     * createKsingRecordTable returns, which is its only use here.
     */
    private static final String TABLE_KSING_RECORD = "ksing_record";
    public static final String TABLE_KSING_ACCOMPANY = "ksing_accompany";


    /**
     * The rid, albumId, artistId, hid and uid columns are plain INTEGER columns with no uniqueness
     * or foreign key, so the schema accepts duplicate rows for the same resource or user.
     */
    public static String createKsingAccompanyTable() {
        StringBuilder builder = new StringBuilder();
        // IF NOT EXISTS makes a second run do nothing, so editing the column list below does not
        // change a table that already exists in a database.
        builder.append("CREATE TABLE IF NOT EXISTS [" + TABLE_KSING_ACCOMPANY + "] (");
        builder.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        builder.append("[rid] INTEGER,");
        builder.append("[name] VARCHAR(50),");
        builder.append("[album] VARCHAR(50),");
        builder.append("[musicSize] INTEGER,");
        builder.append("[artist] VARCHAR(50),");
        builder.append("[singCnt] INTEGER,");
        builder.append("[albumId] INTEGER,");
        builder.append("[artistId] INTEGER,");
        builder.append("[albumImage] VARCHAR,");
        builder.append("[standby1] VARCHAR,");
        builder.append("[standby2] VARCHAR,");
        builder.append("[resType] INTEGER,");
        builder.append("[standby3] VARCHAR,");
        builder.append("[standby4] VARCHAR,");
        builder.append("[standby5] VARCHAR,");
        builder.append("[accompanyType] INTEGER,");
        builder.append("[hid] INTEGER,");
        builder.append("[uid] INTEGER,"); // 用户id
        builder.append("[type] INTEGER,"); // 类型
        builder.append("[intro] VARCHAR,"); // 简介
        builder.append("[headPic] VARCHAR,"); // 用户头像
        builder.append("[userName] VARCHAR,"); // 用户名
        // The last column has no trailing comma because the closing parenthesis follows, so a
        // column added after it needs a comma added here.
        builder.append("[halfChorusCnt] INTEGER");
        builder.append(")");
        return builder.toString();
    }

    public static String createFeedsMessageTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS [" + TABLE_FEEDS_MESSAGE + "] (");
        builder.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        builder.append("[curUid] INTEGER,");
        // Unlike the INTEGER type columns of the other tables, type is text in this table.
        builder.append("[type] VARCHAR(50),");
        builder.append("[pTime] INTEGER,");
        builder.append("[msgContent] TEXT,");
        builder.append("[extra1] TEXT,");
        builder.append("[extra2] TEXT,");
        builder.append("[extra3] TEXT,");
        builder.append("[extra4] TEXT");
        builder.append(")");
        return builder.toString();
    }

    /**
     * Follows the same pattern for TABLE_KSING_RECORD; score, duration and compoundTime are plain
     * INTEGER columns, and the schema enforces no unit or range on them.
     */
    public static String createKsingRecordTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS [" + TABLE_KSING_RECORD + "] (");
        builder.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        builder.append("[title] VARCHAR(50),");
        builder.append("[score] INTEGER,");
        builder.append("[duration] INTEGER,");
        builder.append("[compoundTime] INTEGER,");
        builder.append("[artistId] INTEGER,");
        builder.append("[rid] INTEGER,");
        builder.append("[beatPeople] INTEGER,");
        builder.append("[artistName] VARCHAR,");
        builder.append("[standby1] VARCHAR,");
        builder.append("[standby2] VARCHAR,");
        builder.append("[publicState] INTEGER,");
        builder.append("[standby3] VARCHAR,");
        builder.append("[standby4] VARCHAR,");
        builder.append("[standby5] VARCHAR,");
        builder.append("[standby6] VARCHAR,");
        builder.append("[standby7] VARCHAR,");
        builder.append("[standby8] VARCHAR,");
        builder.append("[standby9] VARCHAR,");
        builder.append("[standby10] VARCHAR,");
        builder.append("[type] INTEGER");
        builder.append(")");
        return builder.toString();
    }

    //以下是故事机的数据表格

    /**
     * 故事机表格，伴奏列表
     */
    public static String createStoryAccompanyTable() {
        // Its column list matches createStoryLocalWorkTable except for that table's datatime
        // column, so a change to a shared column has to be made in both methods to keep them
        // alike.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS [" + TABLE_STORY_ACCOMPANY + "] (");
        builder.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        builder.append("[rid] INTEGER,"); //伴奏id
        builder.append("[name] TEXT,"); //伴奏name
        builder.append("[artist] TEXT,"); //伴奏的作者
        builder.append("[rid_type] INTEGER,"); //伴奏的类型
        builder.append("[filepath] TEXT,");
        builder.append("[extra1] TEXT,");
        builder.append("[extra2] TEXT,");
        builder.append("[extra3] TEXT,");
        builder.append("[extra4] TEXT,");
        builder.append("[extra5] TEXT,");
        builder.append("[extra6] TEXT");
        builder.append(")");
        return builder.toString();
    }

    /**
     * 故事机表格，本地作品列表
     */
    public static String createStoryLocalWorkTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS [" + TABLE_STORY_LOCAL_WORK + "] (");
        builder.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        builder.append("[rid] INTEGER,"); //伴奏id
        // datatime is the only column that this table has and the story accompaniment table lacks.
        builder.append("[datatime] INTEGER,");
        builder.append("[name] TEXT,"); //伴奏name
        builder.append("[artist] TEXT,"); //伴奏的作者
        builder.append("[rid_type] INTEGER,"); //伴奏的类型
        builder.append("[filepath] TEXT,");
        builder.append("[extra1] TEXT,");
        builder.append("[extra2] TEXT,");
        builder.append("[extra3] TEXT,");
        builder.append("[extra4] TEXT,");
        builder.append("[extra5] TEXT,");
        builder.append("[extra6] TEXT");
        builder.append(")");
        return builder.toString();
    }

}

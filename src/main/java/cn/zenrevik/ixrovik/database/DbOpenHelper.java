/*
 * Creates and upgrades a local SQLite file through the Android SQLiteOpenHelper lifecycle, with
 * the target schema version supplied by whoever constructs the helper. A new file goes through
 * onCreate, which calls createDirLoadTables. That method builds the core tables from inline SQL
 * and then calls each per-table create method, so the whole current schema appears in one pass. An
 * older file goes through onUpgrade, where separate version checks run in ascending order and
 * either call the same create methods or add single columns through addColumn and
 * addColumnWithDefault. Create statements use IF NOT EXISTS and column additions first ask
 * columnExists, so repeating a step leaves an existing table or column as it is.
 */
package cn.zenrevik.ixrovik.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrevik.player.App;

/**
 * Open helper for the kw_ixrovik.db file. It holds every table and column name the database uses,
 * builds the full schema for new installs, and steps older files up to the current layout. The
 * same constant strings are used when the tables are created, when columns are added on upgrade,
 * and when other code reads the data. Renaming a value here renames the column only for new files.
 * Existing files keep the old column name, so a rename needs its own upgrade step.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * The file name inside the application's database directory. Changing this value makes the
     * helper open a different, empty file, which goes through onCreate, while the previous file
     * and its rows stay where they were.
     */
    private static final String DB_NAME = "kw_ixrovik.db";

    /**
     * The context comes from App.getInstance() and the cursor factory is null, so the default
     * cursor is used. The version argument decides which lifecycle method runs: onCreate when no
     * file exists, and onUpgrade with the stored number when that number is lower. The Android
     * base class by default refuses a version lower than the stored one, and this class does not
     * override onDowngrade.
     */
    public DbOpenHelper(int version) {
        super(App.getInstance(), DB_NAME,null,version);
    }

    /**
     * Table created only by createDirLoadTables. On files older than version 10, step 10 adds the
     * summary column, step 13 adds order type, step 25 adds pid, count and score, step 26 adds the
     * top-music flag, and step 27 adds the reverse flag.
     */
    public static final String ANDROID_DIR_LOAD_TABLE = "android_dir_load_table";
       public static final String LOAD_DIR_TID = "load_dir_tid";//叶子id
    public static final String LOAD_DIR_NAME = "load_dir_name";//名字
    public static final String LOAD_DIR_PID = "load_dir_pid";//父ID
    public static final String LOAD_DIR_CNT = "load_dir_cnt";//类型为1：文件集合数，类型为2，书籍集合内章节数，类型为3，专辑集合内章节数
    public static final String LOAD_DIR_SCORE = "load_dir_score";//书仓评分
    public static final String LOAD_DIR_ARTIST = "load_dir_artist";//歌手
    public static final String LOAD_DIR_IMG = "load_dir_img";//图片
    public static final String LOAD_DIR_DIGEST = "load_dir_digest";//简介
    public static final String LOAD_DIR_COUNT = "load_dir_count";//收听数
    public static final String LOAD_DIR_HOT = "load_dir_hot";//搜索指数
    /**
     * The numeric categories listed in this constant's comment are not checked anywhere in this
     * class; the column is a plain INTEGER, so any value can be stored.
     */
    public static final String LOAD_DIR_TYPE = "load_dir_type";//类别判别，1.固定写死，2、书仓章节列表，3、专辑，4、叶子节点
         public static final String LOAD_DIR_SUMMARY = "load_dir_summary";//summary
    public static final String LOAD_DIR_ISTOPMUSIC  = "load_dir_istopmusic";//是否点开得是置顶的
       public static final String LOAD_DIR_IS_DOWNLOAD_REVERSE = "load_dir_isDownloadReverse";//是否反转播放
    public static final String LOAD_DIR_UPDATEINDEX = "load_dir_updateindex";//更新ID
    public static final String LOAD_DIR_ORDERTYPE = "load_dir_ordertype";//是否是正序


    /**
     * Core table for download entries, created in createDirLoadTables. Upgrade steps 10, 11, 23,
     * 26, 32, 35, 36 and 40 each add columns here, so a file from before version 10 may receive
     * more than a dozen ALTER statements in one upgrade.
     */
    public static final String ANDROID_LOAD_DETAIL = "android_load_detail";
        public static final String LOAD_DETAIL_DIR = "load_detail_dir";//下载到哪个类别
       public static final String LOAD_DETAIL_OLD_BOOKID = "load_detail_old_bookid";//旧的书籍ID
    public static final String LOAD_DETAIL_TID = "load_detail_tid";//下载的tid
    public static final String LOAD_DETAIL_RID = "load_detail_rid";//下载的歌曲ID
    public static final String LOAD_DETAIL_NAME = "load_detail_name";//歌曲名称
    public static final String LOAD_DETAIL_ARTIST = "load_detail_artist";
    public static final String LOAD_DETAIL_CHAPTER_COUNT = "load_detail_chapter_count";
      public static final String LOAD_DETAIL_FORMAT = "load_detail_format";//歌曲格式
    public static final String LOAD_DETAIL_STATUS = "load_detail_status";//下载状态
    public static final String LOAD_DETAIL_DURATION = "load_detail_duration";//歌曲时长
    public static final String LOAD_DETAIL_BOOK = "load_detail_book";//书籍ID，不是书籍为-1
    public static final String LOAD_DETAIL_LOADLENGTH = "load_detail_loadlength";//下载长度
     public static final String LOAD_DETAIL_FILELENGTH = "load_detail_filelength";
        public static final String LOAD_DETAIL_FILEPATH = "load_detail_filepath";
     public static final String LOAD_DETAIL_CACHEPATH = "load_detail_cachepath";
     public static final String LOAD_DETAIL_DTYPE = "load_detail_dtype";
       public static final String LOAD_DETAIL_INDEX = "load_detail_index";//索引
        public static final String LOAD_DETAIL_BITRATE = "load_detail_bitrate";//码率
    public static final String LOAD_DETAIL_RESPATH = "load_detail_respath";//respath
    public static final String LOAD_DETAIL_SIG = "load_detail_sig";//sig
    public static final String LOAD_DETAIL_ISCLICK = "load_detail_isclick";//isclick

    /**
     * Added to older files in step 26 together with the matching flags in the recent and dir
     * tables.
     */
    public static final String LOAD_DETAIL_ISTOPMUSIC  = "load_detail_istopmusic";//是否点开得是置顶的
    /**
     * Added to older files in step 35 as a plain INTEGER, so rows that existed before the upgrade
     * read null in this column.
     */
    public static final String LOAD_DETAIL_ENCRYPT  = "load_detail_encrypt";//是否加密
    /**
     * Added to older files in step 36 through addColumnWithDefault with -1. Rows that existed
     * before the upgrade therefore read -1, while the create statement for new files gives no
     * default, so new rows inserted without a value read null.
     */
    public static final String LOAD_DETAIL_PAYTYPE = "load_detail_paytype";

    /**
     * Added in step 40 with DEFAULT -1 written into the type text. As with the pay type, the
     * create statement for new files gives no default.
     */
    public static final String LOAD_DETAIL_WHITELIST = "load_detail_whitelist";//是否在白名单
    public static final String LOAD_DETAIL_DIGEST = "load_detail_digest";//简介

    /**
     * Created only in createDirLoadTables, and no upgrade step alters it, so its layout depends
     * only on when the table was first created.
     */
    public static final String ANDROID_PLAY_LOAD_DETAIL = "android_play_load_detail";
    public static final String LOAD_PLAY_LOAD_TID = "load_play_load_tid";//下载的tid
    public static final String LOAD_PLAY_LOAD_RID = "load_play_load_rid";//下载的歌曲ID
    public static final String LOAD_PLAY_LOAD_NAME = "load_play_load_name";//歌曲名称
    public static final String LOAD_PLAY_LOAD_LOADLENGTH = "load_play_load_loadlength";//下载长度
    public static final String LOAD_PLAY_LOAD_FILELENGTH = "load_play_load_filelength";
    public static final String LOAD_PLAY_LOAD_FORMAT = "load_play_load_format";//歌曲格式
    public static final String LOAD_PLAY_LOAD_SIG = "load_play_load_sig";

    /**
     * Core history table created in createDirLoadTables. Older files receive its columns across
     * steps 10, 12, 20, 25, 26, 31 and 32. Some constants in this group do not appear in the
     * create statement, so they name no column of this table unless other code adds them.
     */
    public static final String ANDROID_RECENT_TABLE = "android_recent_table";
    public static final String RECENT_RID = "recent_rid";//rid
    public static final String RECENT_LSRC = "recent_lsrc";//lsrc
    public static final String RECENT_PSRC = "recent_psrc";//psrc
    public static final String RECENT_Pid = "recent_Pid";
    public static final String RECENT_CNT = "recent_cnt";
    public static final String RECENT_SCORE = "recent_score";
    public static final String RECENT_TID = "recent_tid";//tid
    public static final String RECENT_TITLE = "recent_title";//title
    public static final String RECENT_ARTIST = "recent_artist";//artist
    public static final String RECENT_CHAPTER_TITLE = "recent_chapter_title";//chapterTitle
    public static final String RECENT_PALYED_DURATION = "recent_palyed_duration";
    public static final String RECENT_PLAYED_COUNT = "recent_played_count";//playedCount
    public static final String RECENT_POSITION = "recent_position";//position
    public static final String RECENT_DURATION = "recent_duration";//duration
    public static final String RECENT_BOOK = "recent_book";//book
    public static final String RECENT_SUMMARY = "recent_summary";//book summary
    public static final String RECENT_IMG = "recent_img";//book img
    public static final String RECENT_ACCESS_TIME = "recent_access_time";
    public static final String RECENT_ISLIMIT = "recent_islimit";
    public static final String RECENT_ISTOPMUSIC = "recent_istopmusic";//是否置顶，书籍最近听，就是书。
    public static final String RECENT_DATA_TYPE = "recent_data_type";
    public static final String RECENT_FORMAT = "recent_format";
    public static final String RECENT_DIGEST = "recent_digest";
    public static final String RECENT_COUNT = "recent_count";

    /**
     * Holds a single TEXT column besides the _id key; created only by createDirLoadTables.
     */
    public static final String ANDROID_LOCAL_SEARCH_TABLE = "android_local_search_table";
    public static final String LOCAL_SEARCH_KEYWORDS = "local_search_keywords";//搜索关键字

    /**
     * Created in createDirLoadTables and also in step 17 of onUpgrade by an inline statement with
     * the same columns, so the table layout is the same whichever way it was created.
     */
    public static final String ANDROID_LOCAL_UPLOAD_TABLE = "android_local_upload_table";
    public static final String LOCAL_UPLOAD_USER = "local_upload_user";//上传用户
    public static final String LOCAL_UPLOAD_STRING = "local_upload_string";//上传信息

    /**
     * Favorites table. Older files gain columns in steps 14, 21, 32, 34 and 36.
     */
    public static final String ANDROID_FAVORITE = "android_favorite";

    /**
     * The value "uid" is also the value of UID_SHOW_CONFIG. The two constants are separate, so
     * changing one renames the column in its own table only. Step 36 adds this column with DEFAULT
     * 0, and the create statement uses the same default, so favorites that never had an owner read
     * 0.
     */
    public static final String UID_FAVORITE = "uid";
    public static final String FAVORITE_BOOK_ID = "favorite_book_id";//书籍ID
    public static final String FAVORITE_TYPE = "favorite_type";//类型
    public static final String FAVORITE_LISTEN = "favorite_listen";//收听
    public static final String FAVORITE_COUNT = "favorite_count";//章节数量
    public static final String FAVORITE_ARTIST = "favorite_artist";//歌手
    public static final String FAVORITE_IMGURL = "favorite_imgurl";//图片url
         public static final String FAVORITE_INCRESE_COUNT = "favorite_increse_count";//更新数量
         public static final String FAVORITE_DATA_TYPE = "favorite_data_type";
         public static final String FAVORITE_UPDATE_TIME = "favorite_update_time";
         public static final String FAVORITE_IS_UPDATE = "favorite_is_update";
     public static final String FAVORITE_FAV_TIME = "favorite_fav_time";
      public static final String FAVORITE_ISLIMIT = "favorite_islimit";
    public static final String FAVORITE_SUMMARY = "favorite_summary";//简介
    public static final String FAVORITE_SUB_TITLE = "favorite_sub_title";//subTitle
        public static final String FAVORITE_TITLE = "favorite_title";//name


    /**
     * Created only in createDirLoadTables. Its time column is declared LONG, a type name SQLite
     * maps to NUMERIC affinity, so integer values are stored as integers.
     */
    public static final String ANDROID_BOOK_START_TIME = "android_book_start_time";
    public static final String BOOK_START_TIME_BOOKID= "book_start_time_bookid";//书籍ID
    public static final String BOOK_START_TIME = "book_start_time";

      /**
       * Three radio tables. Recent is built in step 18, while favorite and appointment are built
       * in step 19. All three also appear in createDirLoadTables for new files.
       */
      public static final String ANDROID_RADIO_RECENT_TABLE = "android_radio_recent_table";
    public static final String ANDROID_RADIO_FAVORITE_TABLE = "android_radio_favorite_table";
    public static final String ANDROID_RADIO_APPOINTMENT_TABLE = "android_radio_appointment_table";
    /**
     * These column names are the same strings as the favorite and appointment sets below. Each set
     * is read only by its own create method, so changing a value here renames the column in the
     * recent table alone.
     */
    public static final String RADIO_ID_RECENT= "radio_id";
    public static final String RADIO_IMG_RECENT= "radio_img";
    public static final String RADIO_NAME_RECENT= "radio_name";
    public static final String RADIO_KEY_RECENT= "radio_key";
    public static final String RADIO_SUBKEY_RECENT= "radio_subkey";
    public static final String RADIO_LISCOUNT_RECENT = "radio_liscount";
    public static final String RADIO_ACCESS_TIME_RECENT = "radio_access_time";
    public static final String RADIO_FM_RECENT = "radio_fm";

    /**
     * Same strings as the recent set, used only by createRadioFavorite, which gives that table the
     * same column list as the recent one.
     */
    public static final String RADIO_ID_FAVORITE= "radio_id";
    public static final String RADIO_IMG_FAVORITE= "radio_img";
    public static final String RADIO_NAME_FAVORITE= "radio_name";
    public static final String RADIO_KEY_FAVORITE= "radio_key";
    public static final String RADIO_SUBKEY_FAVORITE= "radio_subkey";
    public static final String RADIO_LISCOUNT_FAVORITE = "radio_liscount";
    public static final String RADIO_ACCESS_TIME_FAVORITE = "radio_access_time";
    public static final String RADIO_FM_FAVORITE = "radio_fm";

    /**
     * Same strings as the other radio sets, plus the start time, program key and subtitle, which
     * only the appointment table has.
     */
    public static final String RADIO_ID_APPT= "radio_id";
    public static final String RADIO_IMG_APPT= "radio_img";
    public static final String RADIO_NAME_APPT= "radio_name";
    public static final String RADIO_KEY_APPT= "radio_key";
    public static final String RADIO_SUBKEY_APPT= "radio_subkey";
    public static final String RADIO_LISCOUNT_APPT = "radio_liscount";
    public static final String RADIO_START_TIME = "radio_start_time";
    public static final String RADIO_PROKEY = "radio_prokey";
    public static final String RADIO_SUBTITLE = "radio_subtitle";
    public static final String RADIO_ACCESS_TIME_APPT = "radio_access_time";
    public static final String RADIO_FM_APPT = "radio_fm";


    /**
     * The recommended app download table is built in step 22 and the tab category table in step
     * 24; both are also created for new files.
     */
    public static final String ANDROID_RECOMMAPP_DOWNLOAD_TABLE = "android_recommapp_download_table";
    public static final String ANDROID_TAB_CATEGORY_TABLE = "android_tab_category_table";

    /**
     * Columns of the tab category table, used only by createTabCategory.
     */
    public static final String CAT_ID = "cat_id";//id
    public static final String CAT_NAME = "cat_name";//name
    public static final String CAT_TYPE = "cat_type";//type
    public static final String CAT_PID = "cat_pid";//pid
    public static final String CAT_IMG = "cat_img";//img
    public static final String CAT_ORDER = "cat_order";

    /**
     * Columns of the recommended app download table. The two length columns are declared LONG,
     * which gives them NUMERIC affinity in SQLite.
     */
    public static final String APP_ID = "app_id";//id
    public static final String APP_NAME = "app_name";//name
    public static final String APP_PACKAGEN_NAME = "app_packagen_name";
    public static final String APP_DOWNLOAD_URL = "app_download_url";
    public static final String APP_DOWNLOAD_STATUS = "app_download_status";
    public static final String APP_DOWNLOAD_LENGTH = "app_download_length";
    public static final String APP_TOTAL_LENGTH = "app_total_length";

    /**
     * Created in step 30. The time column is NUMERIC, so numeric timestamps keep their integer
     * form.
     */
    public static final String ANDROID_ERROR_DATA = "android_error_data";
    public static final String ERROR_DATA = "error_data";
    public static final String ERROR_TIME = "error_time";


    /**
     * Created in step 29. The three identifier columns are text, while the type and time columns
     * are numeric.
     */
    public static final String ANDROID_ANALYSIS= "android_analysis";
    public static final String ANALYSIS_ACTION = "analysis_action";
    public static final String ANALYSIS_VID = "analysis_vid";
    public static final String ANALYSIS_BUID = "analysis_buid";
    public static final String ANALYSIS_TYPE  = "analysis_type";
    public static final String ANALYSIS_TIME = "analysis_time";

    /**
     * Created in step 34. Its column names are camelCase, unlike the prefixed snake_case names of
     * most other tables, so readers must use these exact constants.
     */
    public static final String ANDROID_FAV_INFO= "android_fav_info";
    public static final String ALBUM_ID_CAMEL = "albumId";
    public static final String LAST_SONG = "lastSong";
    public static final String RELEASE_DATE  = "releaseDate";
    public static final String IS_UPDATE = "is_update";

    /**
     * Created in step 28 along with the four message tables below.
     */
    public static final String ANDROID_BIBI_SYS_MSG= "android_bibi_sys_msg";
    public static final String SYS_MSG_MSG_TYPE = "sys_msg_msgType";
    public static final String SYS_MSG_PVID = "sys_msg_pvid";
    public static final String SYS_MSG_AID = "sys_msg_aid";
    public static final String SYS_MSG_TITLE = "sys_msg_title";
    public static final String SYS_MSG_DESCRIBE  = "sys_msg_describe";
    public static final String SYS_MSG_URL = "sys_msg_url";
    public static final String SYS_MSG_IMG_URL = "sys_msg_img_url";
    public static final String SYS_MSG_SHARE_IMG_URL  = "sys_msg_share_img_url";
    public static final String SYS_MSG_PREFIX_TITLE  = "sys_msg_prefix_title";
    public static final String SYS_MSG_TIMESTAMP = "sys_msg_timestamp";

    /**
     * Created in step 28. The user id is LONG and the time NUMERIC, both NUMERIC affinity in
     * SQLite.
     */
    public static final String ANDROID_MSG_FANS= "android_msg_fans";
    public static final String MSG_FANS_HEAD_IMAGE= "msg_fans_headImage";
    public static final String MSG_FANS_USER_NAME= "msg_fans_userName";
    public static final String MSG_FANS_USER_ID= "msg_fans_userId";
    public static final String MSG_FANS_TIME= "msg_fans_time";

    /**
     * The praise, invite and reply tables are all built from the MSG_SAB_* columns below with
     * identical column lists. A change to one of those values renames the column in all three
     * tables for new files.
     */
    public static final String ANDROID_MSG_PRAISE= "android_msg_praise";
    public static final String ANDROID_MSG_INVITE= "android_msg_invite";
    public static final String ANDROID_MSG_SAB_REPLY= "android_msg_sab_reply";
    public static final String MSG_SAB_VID = "msg_sab_vid";
    public static final String MSG_SAB_PVID = "msg_sab_pvid";
    public static final String MSG_SAB_UID = "msg_sab_uid";
    public static final String MSG_SAB_ISREAD = "msg_sab_isread";
    public static final String MSG_SAB_AVATAR  = "msg_sab_avatar";
    public static final String MSG_SAB_DESCRIBE = "msg_sab_describe";
    public static final String MSG_SAB_TITLE = "msg_sab_title";
    public static final String MSG_SAB_URL  = "msg_sab_url";
    public static final String MSG_SAB_USERNAME  = "msg_sab_username";
    public static final String MSG_SAB_PREFIX_TITLE  = "msg_sab_prefix_title";
    public static final String MSG_SAB_TIMESTAMP = "msg_sab_timestamp";

    /**
     * Created in step 37. The psrc and lcn columns are NOT NULL with no default, so an insert that
     * omits either of them is rejected by SQLite.
     */
    public static final String TABLE_PSRC = "table_psrc";
    public static final String RID_PSRC = "rid";
    public static final String PSRC = "psrc";
    public static final String LCN = "lcn";
    public static final String DATE_PSRC = "date";
    public static final String TYPE_PSRC = "type";

    /**
     * Created in step 39. Several of these values, such as "rid", are also the values of constants
     * for other tables.
     */
    public static final String TABLE_CHAPTER_PLAY_PROGRESS = "table_chapter_play_progress";
    public static final String RID_CHAPTER = "rid";
    public static final String ARTIST_CHAPTER = "artist";
    public static final String TRACK_CHAPTER = "track";
    public static final String PROGRESS_CHAPTER = "progress";
    public static final String STATUS_CHAPTER = "status";
    public static final String ALBUM_ID_CHAPTER = "album_id";
    public static final String NAME_CHAPTER = "name";

    /**
     * Created in step 36. Step 38 adds the show sort type column with DEFAULT -1 only where the
     * table exists without it.
     */
    public static final String ALBUM_SORT_TABLE = "album_sort";
    public static final String ALBUM_ID_SORT = "album_id";
    public static final String SORT_TYPE = "sort_type";
    public static final String SHOW_SORT_TYPE = "show_sort_type";

    /**
     * Created in step 39 alongside the chapter progress table.
     */
    public static final String ANDROID_SHOW_CONFIG = "android_show_config";
    public static final String SRC_ID = "srcId";
    public static final String EVENT_ID = "eventId";
    public static final String DATE_SHOW_CONFIG = "date";
    public static final String CACHE_TIME = "cacheTime";
    public static final String UID_SHOW_CONFIG = "uid";

    /**
     * Created in step 41, the highest step that onUpgrade checks.
     */
    public static final String AD_UNLOCK_MUSIC_LIST = "ad_unlock_music_list";
    public static final String ISFIRSTAD = "isfirstad";
    public static final String RID_AD_UNLOCK = "rid";
    public static final String TRACEID = "traceid";

    /**
     * 判断某张表中是否存在指定的字段
     *
     * @param db         数据库对象
     * @param tableName  表名
     * @param columnName 列名
     * @return 字段是否存在
     */
    private boolean columnExists(SQLiteDatabase db, String tableName,
                                 String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's full column list,
            // which is all the check needs.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex returns -1 when the name is not among the cursor's columns. For
            // example, asking for recent_rid on a recent table created before that column existed
            // yields -1 and so false.
            result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception, so each call opens
            // and releases exactly one cursor.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The type text is appended straight after the column name, so it must start with a space. For
     * example, android_load_detail, load_detail_isclick and " INTEGER " produce "ALTER TABLE
     * android_load_detail ADD COLUMN load_detail_isclick INTEGER ". A DEFAULT clause, as used for
     * the uid and show sort type columns, goes inside the same text.
     */
    private void addColumn(SQLiteDatabase db, String tableName,
                           String columnName, String operator) {
        try {
            // Checking first lets each upgrade step run on a file that already has the column,
            // which happens when a create method in the same upgrade has already built the table
            // with its current layout.
            if (!this.columnExists(db, tableName, columnName)) {
                db.execSQL(new StringBuilder("ALTER TABLE ").append(tableName)
                        .append(" ADD COLUMN ").append(columnName)
                        .append(operator).toString());
            }
        } catch (Exception localException) {
            // Any failure of the ALTER is printed and swallowed, so onUpgrade continues with the
            // next step and the column stays missing. Because the upgrade still returns normally,
            // the new version number is recorded all the same.
            localException.printStackTrace();
        } catch (Error e) {
            // Errors are caught as well as Exceptions, so even a thrown Error here does not end
            // the upgrade.
            e.printStackTrace();
        }
    }

    /**
     * This variant inserts the space itself and appends a default clause. For example,
     * android_load_detail, load_detail_paytype, " INTEGER " and -1 build "ALTER TABLE
     * android_load_detail ADD COLUMN load_detail_paytype  INTEGER  default -1". SQLite fills rows
     * that already exist with -1.
     */
    private void addColumnWithDefault(SQLiteDatabase db, String tableName,
                                      String columnName, String operator,int defValue) {
        try {
            if (!this.columnExists(db, tableName, columnName)) {
                db.execSQL(new StringBuilder("ALTER TABLE ").append(tableName)
                        .append(" ADD COLUMN ").append(columnName).append(" ")
                        .append(operator).append(" default "+defValue).toString());
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the file does not exist yet. It builds every table in its current layout, so
     * none of the onUpgrade steps are needed for a new file.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        createDirLoadTables(db);
    }


    /**
     * Each block tests only oldVersion and none of them is an else branch, so an old file passes
     * through every later block in ascending order; newVersion is not read. For example,
     * oldVersion 35 runs the blocks for 36 through 41. SQLiteOpenHelper runs this inside a
     * transaction: an exception from a create method's execSQL propagates and rolls back the whole
     * upgrade, while failures inside addColumn are swallowed.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //sql操作
        if (10 > oldVersion) {
            createDirLoadTables(db);

            addColumn(db, ANDROID_RECENT_TABLE, RECENT_ARTIST, " varchar(100) ");
            addColumn(db, ANDROID_RECENT_TABLE, RECENT_SUMMARY, " varchar(1000) ");

            addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_CACHEPATH, " varchar(100) ");
            addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_DTYPE, " INTEGER ");
            addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_INDEX, " INTEGER ");
            addColumn(db, ANDROID_RECENT_TABLE, RECENT_ACCESS_TIME, " INTEGER ");
            addColumn(db, ANDROID_DIR_LOAD_TABLE, LOAD_DIR_SUMMARY, " varchar(500) ");
            addColumn(db, ANDROID_RECENT_TABLE, RECENT_IMG, " varchar(200) ");
            addColumn(db, ANDROID_RECENT_TABLE, RECENT_RID, " INTEGER ");

            addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_BITRATE, " INTEGER ");
        }
        // From here on, each block covers one schema version; a block runs when the stored version
        // is below its number.
        if (11 > oldVersion) {
            addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_RESPATH, " INTEGER ");
        }
        if (12 > oldVersion) {
            addColumn(db, ANDROID_RECENT_TABLE, RECENT_CHAPTER_TITLE, " varchar(100) ");
        }
        if (13 > oldVersion) {
            addColumn(db, ANDROID_DIR_LOAD_TABLE, LOAD_DIR_ORDERTYPE, " INTEGER ");
        }

        if (14 > oldVersion) {
            addColumn(db, ANDROID_FAVORITE, FAVORITE_INCRESE_COUNT, " INTEGER ");
        }
        // This statement matches the upload table's statement in createDirLoadTables. Because of
        // IF NOT EXISTS, a file that already has the table, for example one that passed through
        // step 10, is left unchanged.
        if (17 > oldVersion) {
            String sql =
                    "CREATE TABLE IF NOT EXISTS "
                            + ANDROID_LOCAL_UPLOAD_TABLE +
                            " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                            + ", " + LOCAL_UPLOAD_USER     +" varchar(100)"
                            + ", " + LOCAL_UPLOAD_STRING     +" TEXT"
                            + " )";
            db.execSQL(sql);
        }
        if (18 > oldVersion) {
            createRadioRecent(db);
        }
        if (19 > oldVersion) {
            createRadioFavorite(db);
            createRadioAppointment(db);
        }
        if (20 > oldVersion) {
            addColumn(db, ANDROID_RECENT_TABLE, RECENT_ISLIMIT, " INTEGER ");
        }
        if (21 > oldVersion) {
            addColumn(db, ANDROID_FAVORITE, FAVORITE_ISLIMIT, " INTEGER ");
        }

        if (22 > oldVersion) {
            createRecommAppDownload(db);
        }
        if (23 > oldVersion) {
            addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_ISCLICK, " INTEGER ");
        }
        if (24 > oldVersion) {
            createTabCategory(db);
        }

        if (25 > oldVersion) {
            addColumn(db, ANDROID_RECENT_TABLE, RECENT_Pid, " INTEGER ");
            addColumn(db, ANDROID_RECENT_TABLE, RECENT_CNT, " INTEGER ");
            addColumn(db, ANDROID_RECENT_TABLE, RECENT_SCORE, " REAL ");
            addColumn(db, ANDROID_DIR_LOAD_TABLE, LOAD_DIR_PID, " INTEGER ");
            addColumn(db, ANDROID_DIR_LOAD_TABLE, LOAD_DIR_CNT, " INTEGER ");
            addColumn(db, ANDROID_DIR_LOAD_TABLE, LOAD_DIR_SCORE, " REAL ");
        }
        if (26 > oldVersion) {
            addColumn(db, ANDROID_RECENT_TABLE, RECENT_ISTOPMUSIC, " INTEGER ");
            addColumn(db, ANDROID_DIR_LOAD_TABLE, LOAD_DIR_ISTOPMUSIC, " INTEGER ");
            addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_ISTOPMUSIC, " INTEGER ");
        }
        if (27 > oldVersion) {
            addColumn(db, ANDROID_DIR_LOAD_TABLE, LOAD_DIR_IS_DOWNLOAD_REVERSE, " INTEGER ");
        }

        // The three reply-style tables and the two other message tables are created together, so a
        // file at version 27 gains all five in one upgrade.
        if (28 > oldVersion) {
            createMsgSabReply(db);
            createBibiSysMsg(db);
            createMsgFans(db);
            createMsgPraise(db);
            createMsgInvite(db);
        }

        if (29 > oldVersion) {
            createAnalysis(db);
        }

        if (30 > oldVersion) {
            createErrorData(db);
        }



        // These three recent columns are also in the current create statement, so they are added
        // only when the recent table predates them.
        if (31 > oldVersion) {
            addColumn(db,ANDROID_RECENT_TABLE,RECENT_DURATION," INTEGER ");

            addColumn(db,ANDROID_RECENT_TABLE,RECENT_LSRC," varchar(100) ");
            addColumn(db,ANDROID_RECENT_TABLE,RECENT_PSRC," varchar(100) ");
        }
        // Adds columns to three tables in one step: data type to recent; old book id and chapter
        // count to download details; and data type, update time, subtitle and update flag to
        // favorites.
        if (32 > oldVersion) {
            addColumn(db,ANDROID_RECENT_TABLE,RECENT_DATA_TYPE," INTEGER ");

            addColumn(db,ANDROID_LOAD_DETAIL,LOAD_DETAIL_OLD_BOOKID," INTEGER ");
            addColumn(db,ANDROID_LOAD_DETAIL,LOAD_DETAIL_CHAPTER_COUNT," INTEGER ");

            addColumn(db,ANDROID_FAVORITE,FAVORITE_DATA_TYPE," INTEGER ");
            addColumn(db,ANDROID_FAVORITE,FAVORITE_UPDATE_TIME," varchar(100) ");
            addColumn(db,ANDROID_FAVORITE,FAVORITE_SUB_TITLE," varchar(200) ");

            addColumn(db,ANDROID_FAVORITE,FAVORITE_IS_UPDATE," INTEGER ");
        }
        if (33 > oldVersion) {
            // This runs only when the stored version was below 32, which means the step 32 block
            // above has already run in the same upgrade. columnExists then finds both columns and
            // nothing changes.
            if(oldVersion < 32) {
                addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_OLD_BOOKID, " INTEGER ");
                addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_CHAPTER_COUNT, " INTEGER ");
            }
        }

        if (34 > oldVersion) {
            createFavInfo(db);
            addColumn(db, ANDROID_FAVORITE, FAVORITE_FAV_TIME, " INTEGER ");
        }

        if (35 > oldVersion) {
            addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_ENCRYPT, " INTEGER ");
        }


        // Three changes in one step. The pay type column gets -1 for existing rows through
        // addColumnWithDefault, the uid column gets DEFAULT 0 through its type text, and
        // createAlbumSort builds the sort table.
        if (36 > oldVersion) {
            addColumnWithDefault(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_PAYTYPE, " INTEGER ", -1);
            addColumn(db, ANDROID_FAVORITE, UID_FAVORITE, " INTEGER DEFAULT 0 ");
            createAlbumSort(db);
        }

        if (37 > oldVersion) {
            createTablePsrc(db);
        }

        // If step 36 ran in the same upgrade, createAlbumSort already created this column without
        // a default, so the check finds it and the -1 default is not applied. The default takes
        // effect only on an album sort table that exists without the column.
        if (38 > oldVersion) {
            addColumn(db, ALBUM_SORT_TABLE, SHOW_SORT_TYPE, " INTEGER DEFAULT -1 ");
        }

        if (39 > oldVersion) {
            createChapterPlayProgress(db);
            createShowConfig(db);
        }

        // The default is written into the type text, so addColumn rather than addColumnWithDefault
        // is enough here.
        if (40 > oldVersion) {
            addColumn(db, ANDROID_LOAD_DETAIL, LOAD_DETAIL_WHITELIST, " INTEGER DEFAULT -1 ");
        }

        // To add a new schema change, a block with the next number goes after this one and the
        // version passed to the constructor must be raised to that number; otherwise onUpgrade is
        // never called for it.
        if (41 > oldVersion) {
            createAdUnlockMusicList(db);
        }
    }

    /**
     * Builds the core tables from inline SQL and then calls every per-table create method. Because
     * all statements use IF NOT EXISTS, onCreate and the oldest upgrade step can both call it: on
     * an existing file only the missing tables appear, and existing tables keep their old columns.
     */
    private void createDirLoadTables(SQLiteDatabase db) {
        String sql1 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_DIR_LOAD_TABLE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + LOAD_DIR_TID + " INTEGER"
                        + ", " + LOAD_DIR_NAME     +" varchar(100)"
                        + ", " + LOAD_DIR_PID + " INTEGER"
                        + ", " + LOAD_DIR_CNT + " INTEGER"
                        + ", " + LOAD_DIR_SCORE + " REAL"
                        + ", " + LOAD_DIR_ARTIST       +" varchar(50)"
                        + ", " + LOAD_DIR_IMG          +" varchar(500)"
                        + ", " + LOAD_DIR_DIGEST       +" varchar(50)"
                        + ", " + LOAD_DIR_COUNT        +" INTEGER"
                        + ", " + LOAD_DIR_HOT          +" INTEGER"
                        + ", " + LOAD_DIR_TYPE          +" INTEGER"
                        + ", " + LOAD_DIR_SUMMARY          +" INTEGER"
                        + ", " + LOAD_DIR_ISTOPMUSIC          +" INTEGER"
                        + ", " + LOAD_DIR_IS_DOWNLOAD_REVERSE          +" INTEGER"
                        + ", " + LOAD_DIR_UPDATEINDEX          +" INTEGER"

                        +  ", " + LOAD_DIR_ORDERTYPE          +" INTEGER "
                        + " )";
        // Tables are created one statement at a time. If one execSQL throws, the exception leaves
        // this method and the statements after it do not run.
        db.execSQL(sql1);


        String sql3 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_LOAD_DETAIL +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + LOAD_DETAIL_DIR        + " TEXT"
                        + ", " + LOAD_DETAIL_OLD_BOOKID + " INTEGER"
                        + ", " + LOAD_DETAIL_TID     + " INTEGER"
                        + ", " + LOAD_DETAIL_RID +" INTEGER"
                        + ", " + LOAD_DETAIL_NAME +" varchar(100)"
                        + ", " + LOAD_DETAIL_ARTIST +" varchar(50)"
                        + ", " + LOAD_DETAIL_CHAPTER_COUNT +" INTEGER"
                        + ", " + LOAD_DETAIL_FORMAT +" varchar(10)"
                        + ", " + LOAD_DETAIL_STATUS+" INTEGER"
                        + ", " + LOAD_DETAIL_DURATION +" INTEGER"
                        + ", " + LOAD_DETAIL_BOOK+" varchar(20)"
                        + ", " + LOAD_DETAIL_LOADLENGTH+" INTEGER"
                        + ", " + LOAD_DETAIL_FILELENGTH+" INTEGER"
                        + ", " + LOAD_DETAIL_FILEPATH+" varchar(256)"
                        + ", " + LOAD_DETAIL_CACHEPATH+" varchar(256)"
                        + ", " + LOAD_DETAIL_DTYPE+" INTEGER"
                        + ", " + LOAD_DETAIL_INDEX+" INTEGER"
                        + ", " + LOAD_DETAIL_BITRATE+" INTEGER"
                        +  ", " + LOAD_DETAIL_RESPATH +" varchar(256)"
                        +  ", " + LOAD_DETAIL_SIG+" varchar(50)"
                        + ", " + LOAD_DETAIL_ISCLICK+" INTEGER"
                        + ", " + LOAD_DETAIL_ISTOPMUSIC+" INTEGER"
                        + ", " + LOAD_DETAIL_ENCRYPT+" INTEGER "
                        + ", " + LOAD_DETAIL_PAYTYPE+" INTEGER "
                        + ", " + LOAD_DETAIL_WHITELIST+" INTEGER "
                        + " )";
        // The download table's create statement already contains every column the upgrade steps
        // add, so a new file reaches the same column set as a fully upgraded one.
        db.execSQL(sql3);


        String sql4 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_PLAY_LOAD_DETAIL +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + LOAD_PLAY_LOAD_TID     + " INTEGER"
                        + ", " + LOAD_PLAY_LOAD_RID +" INTEGER"
                        + ", " + LOAD_PLAY_LOAD_NAME +" varchar(100)"
                        + ", " + LOAD_PLAY_LOAD_LOADLENGTH+" INTEGER"
                        + ", " + LOAD_PLAY_LOAD_FILELENGTH+" INTEGER "
                        + ", " + LOAD_PLAY_LOAD_FORMAT +" varchar(10)"
                        + ", " + LOAD_PLAY_LOAD_SIG +" varchar(50)"
                        + " )";
        // Only this method creates the play-load table; no other code in this class builds or
        // alters it.
        db.execSQL(sql4);


        String sql5 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_RECENT_TABLE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + RECENT_RID      + " INTEGER"
                        + ", " + RECENT_LSRC     + " varchar(100)"
                        + ", " + RECENT_PSRC     + " varchar(100)"
                        + ", " + RECENT_Pid      + " INTEGER"
                        + ", " + RECENT_CNT      + " INTEGER"
                        + ", " + RECENT_SCORE    + " REAL"
                        + ", " + RECENT_TID      + " INTEGER"
                        + ", " + RECENT_TITLE    + " varchar(100)"
                        + ", " + RECENT_ARTIST    + " varchar(100)"
                        + ", " + RECENT_CHAPTER_TITLE    + " varchar(100)"
                        + ", " + RECENT_PLAYED_COUNT    + " INTEGER"
                        + ", " + RECENT_POSITION    + " INTEGER"
                        + ", " + RECENT_DURATION    + " INTEGER"
                        + ", " + RECENT_BOOK +" INTEGER"
                        + ", " + RECENT_SUMMARY +" varchar(1000)"
                        + ", " + RECENT_ACCESS_TIME +" INTEGER"
                        + ", " + RECENT_ISLIMIT +" INTEGER"
                        + ", " + RECENT_ISTOPMUSIC +" INTEGER"
                        + ", " + RECENT_DATA_TYPE +" INTEGER"
                        + ", " + RECENT_IMG +" varchar(200)"
                        + ", " + RECENT_COUNT +" INTEGER"
                        + " )";
        // Column order here differs from the order in which upgrades appended columns. Code that
        // reads this table by index instead of by name would see different positions on new and
        // upgraded files.
        db.execSQL(sql5);

        String sql6 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_LOCAL_SEARCH_TABLE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + LOCAL_SEARCH_KEYWORDS+" TEXT"
                        + " )";
        // The keyword column is TEXT with no length or uniqueness constraint, so the same keyword
        // can be stored more than once.
        db.execSQL(sql6);


        String sql7 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_LOCAL_UPLOAD_TABLE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + LOCAL_UPLOAD_USER     +" varchar(100)"
                        + ", " + LOCAL_UPLOAD_STRING     +" TEXT"
                        + " )";
        // The same statement as the one in the step 17 block of onUpgrade.
        db.execSQL(sql7);

        String sql8 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_FAVORITE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + FAVORITE_BOOK_ID        + " INTEGER"
                        + ", " + FAVORITE_TYPE           + " INTEGER"
                        + ", " + FAVORITE_LISTEN     + " INTEGER"
                        + ", " + FAVORITE_COUNT      + " INTEGER"
                        + ", " + FAVORITE_ARTIST    + " varchar(100)"
                        + ", " + FAVORITE_IMGURL    + " varchar(200)"
                        + ", " + FAVORITE_SUMMARY    + " varchar(1000)"
                        + ", " + FAVORITE_TITLE    + " varchar(100)"
                        + ", " + FAVORITE_INCRESE_COUNT    + " INTEGER"
                        + ", " + FAVORITE_DATA_TYPE    + " INTEGER"
                        + ", " + FAVORITE_SUB_TITLE    + " varchar(200)"
                        + ", " + FAVORITE_UPDATE_TIME    + " varchar(100)"
                        + ", " + FAVORITE_IS_UPDATE    + " INTEGER"
                        + ", " + FAVORITE_FAV_TIME    + " INTEGER"
                        + ", " + FAVORITE_ISLIMIT    + " INTEGER"
                        + ", " + UID_FAVORITE + " INTEGER DEFAULT 0 "
                        + " )";
        // The uid column carries DEFAULT 0 here as in step 36, so new and upgraded files both give
        // rows without an owner the value 0.
        db.execSQL(sql8);

        String sql9 =
                        "CREATE TABLE IF NOT EXISTS "
                                + ANDROID_BOOK_START_TIME +
                                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                                 + ", " + BOOK_START_TIME_BOOKID + " INTEGER"
                                 + ", " + BOOK_START_TIME + " LONG"
                                 + " )";
                // The start time column is declared LONG, which SQLite treats as NUMERIC affinity.
                db.execSQL(sql9);

        // The remaining tables come from the same methods onUpgrade calls, so a table's layout is
        // defined in one place whether it is built on create or on upgrade.
        createRadioRecent(db);
        createRadioFavorite(db);
        createRadioAppointment(db);
        createRecommAppDownload(db);
        createTabCategory(db);

        // The order of these calls does not matter, because none of these tables references
        // another.
        createMsgFans(db);
        createMsgPraise(db);
        createMsgSabReply(db);
        createBibiSysMsg(db);
        createMsgInvite(db);

        createAnalysis(db);
        createErrorData(db);
        createFavInfo(db);
        createAlbumSort(db);
        createTablePsrc(db);
        createChapterPlayProgress(db);
        createShowConfig(db);

        // Called last, matching its position as the highest upgrade step.
        createAdUnlockMusicList(db);
    }

    /**
     * The rid column is INTEGER here, while the same "rid" name is LONG in the psrc and chapter
     * progress tables. Both type names give integer values the same storage in SQLite.
     */
    private void createAdUnlockMusicList(SQLiteDatabase db) {
        String sql10 =
                "CREATE TABLE IF NOT EXISTS "
                        + AD_UNLOCK_MUSIC_LIST +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + RID_AD_UNLOCK+ " INTEGER"
                        + ", " + TRACEID+ " TEXT"
                        + ", " + ISFIRSTAD+ " INTEGER"
                        + " )";
        db.execSQL(sql10);
    }

    /**
     * The album id column is declared LONG, which SQLite maps to NUMERIC affinity, so integer ids
     * are stored as integers. Step 36 calls this method for older files.
     */
    private void createAlbumSort(SQLiteDatabase db) {
        String sqlAlbumSort =
                "CREATE TABLE IF NOT EXISTS "
                        + ALBUM_SORT_TABLE
                        + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + ALBUM_ID_SORT + " LONG"
                        + ", " + SORT_TYPE+ " INTEGER"
                        + ", " + SHOW_SORT_TYPE + " INTEGER"
                        + ");";
        db.execSQL(sqlAlbumSort);
    }

    /**
     * The time column uses NUMERIC affinity. Step 29 calls this method for older files, and
     * createDirLoadTables calls it for new ones.
     */
    private void createAnalysis(SQLiteDatabase db) {
        String sql10 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_ANALYSIS +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + ANALYSIS_ACTION+" varchar(100)"
                        + ", " + ANALYSIS_VID+" varchar(100)"
                        + ", " + ANALYSIS_BUID+" varchar(100)"
                        + ", " + ANALYSIS_TYPE         +" INTEGER"
                        + ", " + ANALYSIS_TIME         +" NUMERIC "

                        + " )";
        db.execSQL(sql10);
    }

    /**
     * Called by step 22 for older files. The URL column is varchar(100), but SQLite does not
     * enforce the length, so longer URLs are stored in full.
     */
    private void createRecommAppDownload(SQLiteDatabase db) {
        String sqlAppDownLoad =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_RECOMMAPP_DOWNLOAD_TABLE+
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + APP_ID+" INTEGER"
                        + ", " + APP_NAME+" varchar(100)"
                        + ", " + APP_PACKAGEN_NAME+" varchar(100)"
                        + ", " + APP_DOWNLOAD_URL+" varchar(100)"
                        + ", " + APP_DOWNLOAD_STATUS         +" INTEGER"
                        + ", " + APP_DOWNLOAD_LENGTH         +" LONG"
                        + ", " + APP_TOTAL_LENGTH         +" LONG"

                        + " )";
        db.execSQL(sqlAppDownLoad);
    }

    /**
     * Called by step 18 for older files. The access time column is INTEGER.
     */
    private void createRadioRecent(SQLiteDatabase db) {
        String sql3_2 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_RADIO_RECENT_TABLE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + RADIO_ID_RECENT + " INTEGER"
                        + ", " + RADIO_IMG_RECENT + " varchar(200)"
                        + ", " + RADIO_NAME_RECENT + " varchar(100)"
                        + ", " + RADIO_KEY_RECENT + " varchar(100)"
                        + ", " + RADIO_SUBKEY_RECENT+" varchar(100)"
                        + ", " + RADIO_LISCOUNT_RECENT +" INTEGER"
                        + ", " + RADIO_ACCESS_TIME_RECENT+" INTEGER"
                        + ", " + RADIO_FM_RECENT+" varchar(100)"
                        + " )";
        db.execSQL(sql3_2);
    }
    /**
     * Called by step 19 together with createRadioAppointment. It has the same column list as the
     * recent radio table.
     */
    private void createRadioFavorite(SQLiteDatabase db) {
        String sql3_3 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_RADIO_FAVORITE_TABLE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + RADIO_ID_FAVORITE + " INTEGER"
                        + ", " + RADIO_IMG_FAVORITE + " varchar(200)"
                        + ", " + RADIO_NAME_FAVORITE + " varchar(100)"
                        + ", " + RADIO_KEY_FAVORITE+" varchar(100)"
                        + ", " + RADIO_SUBKEY_FAVORITE+" varchar(100)"
                        + ", " + RADIO_LISCOUNT_FAVORITE +" INTEGER"
                        + ", " + RADIO_ACCESS_TIME_FAVORITE+" INTEGER"
                        + ", " + RADIO_FM_FAVORITE+" varchar(100)"
                        + " )";
        db.execSQL(sql3_3);
    }

    /**
     * Differs from the other radio tables by the start time, program key and subtitle columns.
     * Step 19 builds it for older files.
     */
    private void createRadioAppointment(SQLiteDatabase db) {
        String sql3_4 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_RADIO_APPOINTMENT_TABLE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + RADIO_ID_APPT + " INTEGER"
                        + ", " + RADIO_IMG_APPT + " varchar(200)"
                        + ", " + RADIO_NAME_APPT + " varchar(100)"
                        + ", " + RADIO_KEY_APPT + " varchar(100)"
                        + ", " + RADIO_SUBKEY_APPT+" varchar(100)"
                        + ", " + RADIO_LISCOUNT_APPT +" INTEGER"
                        + ", " + RADIO_START_TIME +" LONG"
                        + ", " + RADIO_PROKEY +" varchar(100)"
                        + ", " + RADIO_SUBTITLE +" varchar(100)"
                        + ", " + RADIO_ACCESS_TIME_APPT+" INTEGER"
                        + ", " + RADIO_FM_APPT+" varchar(100)"
                        + " )";
        db.execSQL(sql3_4);
    }

    /**
     * Called by step 24. The order column is INTEGER, so sorting by it compares numbers rather
     * than text.
     */
    private void createTabCategory(SQLiteDatabase db) {
        String sql11_1 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_TAB_CATEGORY_TABLE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + CAT_ID + " INTEGER"
                        + ", " + CAT_NAME + " varchar(50)"
                        + ", " + CAT_TYPE + " INTEGER"
                        + ", " + CAT_PID + " INTEGER"
                        + ", " + CAT_IMG+" varchar(100)"
                        + ", " + CAT_ORDER +" INTEGER"
                        + " )";
        db.execSQL(sql11_1);
    }

    /**
     * Called by step 39. The source and event ids are text, while the date and cache time are
     * LONG, which means NUMERIC affinity.
     */
    private void createShowConfig(SQLiteDatabase db) {
        String sqlShowConfig =
                "CREATE TABLE IF NOT EXISTS "
                + ANDROID_SHOW_CONFIG +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", " + SRC_ID + " varchar(200)"
                + ", " + EVENT_ID + " varchar(200)"
                + ", " + DATE_SHOW_CONFIG + " LONG"
                + ", " + CACHE_TIME + " LONG"
                + ", " + UID_SHOW_CONFIG + " INTEGER"
                + " )";
        db.execSQL(sqlShowConfig);
    }

    /**
     * Called by step 39. The album id and rid columns are LONG, while progress, status and track
     * are INTEGER, so they hold whole numbers.
     */
    private void createChapterPlayProgress(SQLiteDatabase db) {
        String sqlPlayProgress =
                "CREATE TABLE IF NOT EXISTS "
                + TABLE_CHAPTER_PLAY_PROGRESS +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", " + ALBUM_ID_CHAPTER + " LONG"
                + ", " + RID_CHAPTER + " LONG"
                + ", " + NAME_CHAPTER + " TEXT"
                + ", " + ARTIST_CHAPTER + " TEXT"
                + ", " + PROGRESS_CHAPTER + " INTEGER"
                + ", " + STATUS_CHAPTER + " INTEGER"
                + ", " + TRACK_CHAPTER + " INTEGER"
                + ");";
        db.execSQL(sqlPlayProgress);
    }

    /**
     * Called by step 37. psrc and lcn are NOT NULL, so writers must supply both; the date column
     * is LONG.
     */
    private void createTablePsrc(SQLiteDatabase db) {
        String sqlPsrc  =
                "CREATE TABLE IF NOT EXISTS "
                    + TABLE_PSRC +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ", " + RID_PSRC      + " LONG"
                    + ", " + PSRC     + " TEXT NOT NULL"
                    + ", " + LCN     + " TEXT NOT NULL"
                    + ", " + DATE_PSRC     + " LONG"
                    + ", " + TYPE_PSRC     + " TEXT"
                    + ");";
        db.execSQL(sqlPsrc);
    }

    /**
     * Called by step 34, in the same block that adds the favorite time column to the favorites
     * table.
     */
    private void createFavInfo(SQLiteDatabase db) {
        String sqlFavInfo =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_FAV_INFO +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + ALBUM_ID_CAMEL + " INTEGER"
                        + ", " + LAST_SONG + " varchar(200)"
                        + ", " + RELEASE_DATE + " varchar(100)"
                        + ", " + IS_UPDATE + " INTEGER"
                        + " )";
        db.execSQL(sqlFavInfo);

    }

    /**
     * Called by step 30. The data column is varchar(100), but SQLite does not enforce the length.
     */
    private void createErrorData(SQLiteDatabase db) {
        String sqlErrorData =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_ERROR_DATA +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + ERROR_DATA+" varchar(100)"
                        + ", " + ERROR_TIME+" NUMERIC "
                        + " )";
        db.execSQL(sqlErrorData);
    }

    /**
     * Called by step 28. The type, pvid and aid columns are INTEGER, and the timestamp is LONG.
     */
    private void createBibiSysMsg(SQLiteDatabase db) {
        String sql14 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_BIBI_SYS_MSG +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + SYS_MSG_MSG_TYPE + " INTEGER"
                        + ", " + SYS_MSG_PVID     + " INTEGER"
                        + ", " + SYS_MSG_AID         +" INTEGER"
                        + ", " + SYS_MSG_TITLE         +" varchar(50)"
                        + ", " + SYS_MSG_DESCRIBE         +" varchar(300)"
                        + ", " + SYS_MSG_URL         +" varchar(200)"
                        + ", " + SYS_MSG_IMG_URL         +" varchar(200)"
                        + ", " + SYS_MSG_SHARE_IMG_URL         +" varchar(200)"
                        + ", " + SYS_MSG_PREFIX_TITLE         +" varchar(100)"
                        + ", " + SYS_MSG_TIMESTAMP         +" LONG"
                        + " )";
        db.execSQL(sql14);
    }

    /**
     * Same column list as createMsgPraise and createMsgSabReply, differing only in the table name.
     */
    private void createMsgInvite(SQLiteDatabase db) {
        String sql17 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_MSG_INVITE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + MSG_SAB_VID + " INTEGER"
                        + ", " + MSG_SAB_PVID     + " INTEGER"
                        + ", " + MSG_SAB_UID         +" LONG"
                        + ", " + MSG_SAB_ISREAD         +" INTEGER"
                        + ", " + MSG_SAB_AVATAR         +" varchar(100)"
                        + ", " + MSG_SAB_DESCRIBE         +" varchar(300)"
                        + ", " + MSG_SAB_TITLE         +" varchar(50)"
                        + ", " + MSG_SAB_URL         +" varchar(200)"
                        + ", " + MSG_SAB_USERNAME         +" varchar(100)"
                        + ", " + MSG_SAB_PREFIX_TITLE         +" varchar(100)"
                        + ", " + MSG_SAB_TIMESTAMP         +" LONG"
                        + " )";
        db.execSQL(sql17);
    }

    /**
     * Same column list as the invite and reply tables; the uid and timestamp columns are LONG.
     */
    private void createMsgPraise(SQLiteDatabase db) {
        String sql16 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_MSG_PRAISE +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + MSG_SAB_VID + " INTEGER"
                        + ", " + MSG_SAB_PVID     + " INTEGER"
                        + ", " + MSG_SAB_UID         +" LONG"
                        + ", " + MSG_SAB_ISREAD         +" INTEGER"
                        + ", " + MSG_SAB_AVATAR         +" varchar(100)"
                        + ", " + MSG_SAB_DESCRIBE         +" varchar(300)"
                        + ", " + MSG_SAB_TITLE         +" varchar(50)"
                        + ", " + MSG_SAB_URL         +" varchar(200)"
                        + ", " + MSG_SAB_USERNAME         +" varchar(100)"
                        + ", " + MSG_SAB_PREFIX_TITLE         +" varchar(100)"
                        + ", " + MSG_SAB_TIMESTAMP         +" LONG"
                        + " )";
        db.execSQL(sql16);
    }

    /**
     * Called by step 28. Unlike the other message tables, it uses the MSG_FANS_* columns.
     */
    private void createMsgFans(SQLiteDatabase db) {
        String sql15 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_MSG_FANS +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + MSG_FANS_HEAD_IMAGE         +" varchar(100)"
                        + ", " + MSG_FANS_USER_NAME         +" varchar(100)"
                        + ", " + MSG_FANS_USER_ID         +" LONG"
                        + ", " + MSG_FANS_TIME         +" NUMERIC "
                        + " )";
        db.execSQL(sql15);
    }

    /**
     * Called first in step 28 for older files, and among the message tables for new files, with
     * the shared MSG_SAB_* column list.
     */
    private void createMsgSabReply(SQLiteDatabase db) {
        String sql16 =
                "CREATE TABLE IF NOT EXISTS "
                        + ANDROID_MSG_SAB_REPLY +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                        + ", " + MSG_SAB_VID + " INTEGER"
                        + ", " + MSG_SAB_PVID     + " INTEGER"
                        + ", " + MSG_SAB_UID         +" LONG"
                        + ", " + MSG_SAB_ISREAD         +" INTEGER"
                        + ", " + MSG_SAB_AVATAR         +" varchar(100)"
                        + ", " + MSG_SAB_DESCRIBE         +" varchar(300)"
                        + ", " + MSG_SAB_TITLE         +" varchar(50)"
                        + ", " + MSG_SAB_URL         +" varchar(200)"
                        + ", " + MSG_SAB_USERNAME         +" varchar(100)"
                        + ", " + MSG_SAB_PREFIX_TITLE         +" varchar(100)"
                        + ", " + MSG_SAB_TIMESTAMP         +" LONG"
                        + " )";
        db.execSQL(sql16);
    }
}

package cn.zenrevik.mod.push;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names of the push settings content provider (PushContentProvider): its authority and the one
 * table of key/value settings.
 */
public final class PushProviderMetaData {
    public static final String AUTHORITY = "cn.zenrevik.ixrovik.pushprovider";

    private PushProviderMetaData() {
    }

    /** The settings table: one row a key, its value as text and as number. */
    public static final class NoteTableMetaData implements BaseColumns {
        public static final String TABLE_NAME = "push";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        public static final String KEY = "key";
        public static final String STRING_VALUE = "stringvalue";
        public static final String INT_VALUE = "intvalue";
        public static final String DEFAULT_VALUE = "defaultvalue";

        private NoteTableMetaData() {
        }
    }
}

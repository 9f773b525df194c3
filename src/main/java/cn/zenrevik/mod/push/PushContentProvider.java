/*
 * Stores key rows with string, integer and default values in one SQLite table named push, and
 * exposes them through the ContentProvider insert, query, update and delete calls. Each of these
 * calls creates the DataBaseHelper on first use rather than in onCreate, then opens the database
 * readable or writable as needed. Delete and update notify observers of the passed URI after the
 * change, while insert returns a row URI built on the metadata CONTENT_URI.
 */
package cn.zenrevik.mod.push;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

public class PushContentProvider extends ContentProvider {
	/**
	 * Created lazily by whichever operation runs first; onCreate leaves it null.
	 */
	private DataBaseHelper mDbHelper;
	/**
	 * Projection map for query: each allowed column maps to itself, so only these five names can
	 * be requested in a projection.
	 */
	private static HashMap<String, String> sPushMap = new HashMap<String, String>();
	static {
		sPushMap.put("_id", "_id");
		sPushMap.put("key", "key");
		sPushMap.put("stringvalue", "stringvalue");
		sPushMap.put("intvalue", "intvalue");
		sPushMap.put("defaultvalue", "defaultvalue");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (mDbHelper == null) {
			mDbHelper = new DataBaseHelper(getContext());
		}
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Stays -1 if the delete throws; the exception is only logged, so callers get -1 instead
		// of an error.
		int result = -1;
		try {
			// A null selection deletes every row of the table, as SQLiteDatabase.delete does.
			result = db.delete("push", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			PushLog.ePrint("PushContentProvider", e.toString());
		}

		return result;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (mDbHelper == null) {
			mDbHelper = new DataBaseHelper(getContext());
		}
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long rowId = db.insert("push", null, values);
		// SQLiteDatabase.insert returns -1 on failure, so any non-positive id yields null and no
		// notification is sent.
		if (rowId > 0) {
			// The row URI is built from the metadata CONTENT_URI, not from the passed uri; for
			// example, row 7 becomes CONTENT_URI/7.
			Uri rowUri = ContentUris.withAppendedId(
					PushProviderMetaData.NoteTableMetaData.CONTENT_URI, rowId);
			return rowUri;
		}

		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("push");
		qb.setProjectionMap(sPushMap);
		if (mDbHelper == null) {
			mDbHelper = new DataBaseHelper(getContext());
		}
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// The uri is not inspected: every query reads the push table, with no grouping or ordering
		// passed.
		Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, null);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (mDbHelper == null) {
			mDbHelper = new DataBaseHelper(getContext());
		}
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int count = db.update("push", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context) {
			// The database file is named after the provider class; version 1 is the number
			// onUpgrade is measured against.
			super(context, "cn.zenrevik.mod.push.PushContentProvider", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE push (_id INTEGER PRIMARY KEY,key VARCHAR(50),stringvalue  VARCHAR(50),intvalue INTEGER,defaultvalue  VARCHAR(50));");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising the version drops the table and recreates it empty, so every stored row is
			// lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS push");
			onCreate(db);
		}
	}

}

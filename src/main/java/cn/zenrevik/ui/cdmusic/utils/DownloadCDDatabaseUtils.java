/*
 * Persists CD album download tasks in three SQLite tables of the shared DatabaseCenter database:
 * one row per album id in cd_album_table, its discs in cd_table linked by album_id, and each
 * disc's tracks in cd_music_table linked by cd_name. addCDTaskToDataBaseCenter writes all three
 * levels, saveInfoToDatabase refreshes only album rows, and deleteCDTaskFromDataBase removes all
 * three. loadCDTaskFromDatabase and queryCDAlbum rebuild the object tree with nested cursors,
 * album then disc then track. Private ContentValues builders and cursor readers use the same
 * column names in both directions, so renaming a column means changing both sides. Each public
 * method runs in one transaction that commits only if setTransactionSuccessful is reached;
 * exceptions are logged and swallowed, never thrown to the caller.
 */
package cn.zenrevik.ui.cdmusic.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.bean.CDInfo;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.mod.download.DownloadState;

import app.database.DatabaseCenter;
import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadCDDatabaseUtils {

	/**
	 * Removes the album row and its disc rows by album id. It then removes track rows matched by
	 * each disc name in the task's current CD list, because track rows carry no album id. A null
	 * task or album does nothing.
	 */
	public static void deleteCDTaskFromDataBase(CDAlbumTask task) {
		if (task == null || task.getAlbum() == null) {
			return;
		}
		CDAlbum album = task.getAlbum();

		SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();
		try {
			db.beginTransaction();
			String id = album.getAlbumId();
			String[] selectionArgs = new String[] { id };

			db.delete("cd_album_table", "album_id = ?", selectionArgs);
			db.delete("cd_table", "album_id = ?", selectionArgs);

			for (CDInfo cd : task.getAlbum().getCdInfoList()) {
				db.delete("cd_music_table", "cd_name = ?",
						new String[] { cd.getCdName() });
			}
			// Reaching this line lets endTransaction commit; any exception above skips it, so
			// endTransaction rolls back all of the deletes together.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.logInfo("lxh", "Exception" + e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Inserts the whole album tree only when no row with this album id exists yet. Calling it
	 * again for a stored album changes nothing, not even progress; saveInfoToDatabase is the path
	 * that updates an existing album row.
	 */
	public static void addCDTaskToDataBaseCenter(CDAlbumTask task) {
		if (task == null || task.getAlbum() == null) {
			return;
		}
		CDAlbum album = task.getAlbum();
		SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();
		Cursor c = null;
		try {
			db.beginTransaction();
			c = db.query("cd_album_table", null, "album_id = ?",
					new String[] { album.getAlbumId() }, null, null, null);
			if (c == null || c.getCount() == 0) {
				db.insert("cd_album_table", null,
						getCDAlbumContentValues(task));
				for (CDInfo cd : task.getAlbum().getCdInfoList()) {
					db.insert("cd_table", null,
							getCDContentValues(album.getAlbumId(), cd));
					// Each track row is keyed by its disc name, the same key the loaders and the
					// delete use to find tracks.
					for (CDMusicInfo music : cd.getMusicList()) {
						db.insert("cd_music_table", null,
								getCDMusicContentValues(cd.getCdName(), music));
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.logInfo("lxh", "Exception" + e.getMessage());
		} finally {
			try {
				if (c != null) {
					c.close();
				}
				db.endTransaction();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Builds the album row, including the task's progress. When the state is Finished it first
	 * sets progress to 100 on the task object itself, so callers see that change after saving.
	 */
	private static ContentValues getCDAlbumContentValues(CDAlbumTask cdfTask) {
		CDAlbum album = cdfTask.getAlbum();
		ContentValues cv = new ContentValues();
		cv.put("album_id", album.getAlbumId());
		cv.put("alname", album.getAlbumName());
		cv.put("type", album.getType());
		cv.put("format_type", album.getFormatType());
		cv.put("sampling_type", album.getSamplingType());
		cv.put("media_type", album.getMediaType());
		cv.put("zip_type", album.getZipType());
		cv.put("channel_type", album.getChannelType());
		cv.put("uploader_id", album.getUploaderId());
		cv.put("uploader_name", album.getUploaderName());
		cv.put("intro", album.getIntro());
		cv.put("size", Long.valueOf(album.getSize()));
		cv.put("pay_price", album.getPayPrice());
		cv.put("down_no", album.getDownNo());
		cv.put("publish_time", album.getPublishTime());
		cv.put("artists", album.getArtists());

		// Images are stored as a JSON string array, so {"a.jpg","b.jpg"} becomes
		// ["a.jpg","b.jpg"]. If the array is null, the exception is swallowed and the imgs column
		// is left out of the values.
		try {
			String[] imgs = album.getImgs();
			JSONArray array = new JSONArray();
			String[] imgArray;
			int j = (imgArray = imgs).length;
			for (int i = 0; i < j; i++) {
				String img = imgArray[i];
				array.put(img);
			}
			cv.put("imgs", array.toString());
		} catch (Exception e) {
		}

		// Tags become a JSON array of objects with tag_id and tag_name keys, the keys
		// getCDAlbumFromDatabase reads back. A failure here leaves the tags column out.
		try {
			List<Tag> tags = album.getTags();
			JSONArray array = new JSONArray();
			for (Tag tag : tags) {
				JSONObject obj = new JSONObject();
				obj.put("tag_id", tag.getTagId());
				obj.put("tag_name", tag.getTagName());
				array.put(obj);
			}
			cv.put("tags", array.toString());
		} catch (Exception e) {
		}

		cv.put("pic", album.getPic());
		cv.put("count", Integer.valueOf(album.getCount()));
		if (cdfTask.state == DownloadState.Finished) {
			cdfTask.progress = 100;
		}
		cv.put("progress", Integer.valueOf(cdfTask.progress));
		return cv;
	}

	/**
	 * Stores both halves of the cue Sign and the disc Sign, plus sizes and file names, under the
	 * given album id.
	 */
	private static ContentValues getCDContentValues(String albumid, CDInfo cd) {
		ContentValues cv = new ContentValues();
		cv.put("album_id", albumid);
		cv.put("cd_name", cd.getCdName());
		cv.put("cuesign1", Long.valueOf(cd.getCueSign().sign1));
		cv.put("cuesign2", Long.valueOf(cd.getCueSign().sign2));
		cv.put("cuesize", Long.valueOf(cd.getCueSize()));
		cv.put("cuefilename", cd.getCueFileName());
		cv.put("cdsign1", Long.valueOf(cd.getCdSign().sign1));
		cv.put("cdsign2", Long.valueOf(cd.getCdSign().sign2));
		cv.put("cdsize", Long.valueOf(cd.getCdSize()));
		cv.put("cdfilename", cd.getCdFileName());
		cv.put("duration", cd.getDuration());
		return cv;
	}

	/**
	 * The name parameter is the owning disc's name, the only link from a track row to its disc.
	 */
	private static ContentValues getCDMusicContentValues(String name,
			CDMusicInfo music) {
		ContentValues cv = new ContentValues();
		cv.put("cd_name", name);
		cv.put("title", music.getTitle());
		cv.put("performer", music.getPerformer());
		cv.put("savePath", music.getSavePath());
		cv.put("duration", Integer.valueOf(music.getDuration()));

		cv.put("startTime", Integer.valueOf(music.getStartTime()));
		cv.put("sort", Integer.valueOf(music.getSort()));
		cv.put("location", Integer.valueOf(music.getLocation()));
		return cv;
	}

	/**
	 * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
	 * Size and count are read with getInt.
	 */
	private static CDAlbum getCDAlbumFromDatabase(Cursor c) {
		CDAlbum cdAlbum = new CDAlbum();
		cdAlbum.setAlbumId(c.getString(c.getColumnIndex("album_id")));
		cdAlbum.setAlbumName(c.getString(c.getColumnIndex("alname")));
		cdAlbum.setType(c.getString(c.getColumnIndex("type")));

		cdAlbum.setFormatType(c.getString(c.getColumnIndex("format_type")));

		cdAlbum.setSamplingType(c.getString(c.getColumnIndex("sampling_type")));
		cdAlbum.setMediaType(c.getString(c.getColumnIndex("media_type")));
		cdAlbum.setZipType(c.getString(c.getColumnIndex("zip_type")));
		cdAlbum.setChannelType(c.getString(c.getColumnIndex("channel_type")));
		cdAlbum.setUploaderId(c.getString(c.getColumnIndex("uploader_id")));
		cdAlbum.setUploaderName(c.getString(c.getColumnIndex("uploader_name")));
		cdAlbum.setIntro(c.getString(c.getColumnIndex("intro")));
		cdAlbum.setSize(c.getInt(c.getColumnIndex("size")));
		cdAlbum.setPayPrice(c.getString(c.getColumnIndex("pay_price")));
		cdAlbum.setDownNo(c.getString(c.getColumnIndex("down_no")));
		cdAlbum.setPublishTime(c.getString(c.getColumnIndex("publish_time")));
		cdAlbum.setArtists(c.getString(c.getColumnIndex("artists")));

		// If the stored text cannot be parsed, the exception is swallowed and the album keeps no
		// images instead of the whole row failing. Tags below are handled the same way.
		String imgs = c.getString(c.getColumnIndex("imgs"));
		try {
			JSONArray array = new JSONArray(imgs);
			String[] img = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				img[i] = array.getString(i);
			}
			cdAlbum.setImgs(img);
		} catch (Exception e) {
		}

		String tags = c.getString(c.getColumnIndex("tags"));
		try {
			JSONArray array = new JSONArray(tags);
			List<Tag> tag = new ArrayList<Tag>();
			for (int i = 0; i < array.length(); i++) {
				Tag t = new Tag();
				JSONObject obj = array.getJSONObject(i);
				// optString gives an empty string for a missing key, so a tag object lacking a key
				// yields an empty field rather than an exception.
				t.setTagId(obj.optString("tag_id"));
				t.setTagName(obj.optString("tag_name"));
				tag.add(t);
			}
			cdAlbum.setTags(tag);
		} catch (Exception e) {
		}

		cdAlbum.setPic(c.getString(c.getColumnIndex("pic")));
		cdAlbum.setCount(c.getInt(c.getColumnIndex("count")));
		return cdAlbum;
	}

	/**
	 * Rebuilds a disc from the current row, turning the four sign columns back into two Sign
	 * objects.
	 */
	private static CDInfo getCDInfoFromDatabase(Cursor c) {
		CDInfo cdInfo = new CDInfo();
		cdInfo.setCdName(c.getString(c.getColumnIndex("cd_name")));
		cdInfo.setCueSign(new Sign(c.getInt(c.getColumnIndex("cuesign1")), c
				.getInt(c.getColumnIndex("cuesign2"))));
		cdInfo.setCueSize(c.getInt(c.getColumnIndex("cuesize")));
		cdInfo.setCueFileName(c.getString(c.getColumnIndex("cuefilename")));
		cdInfo.setCdSign(new Sign(c.getInt(c.getColumnIndex("cdsign1")), c
				.getInt(c.getColumnIndex("cdsign2"))));
		cdInfo.setCdSize(c.getInt(c.getColumnIndex("cdsize")));
		cdInfo.setCdFileName(c.getString(c.getColumnIndex("cdfilename")));
		cdInfo.setDuration(c.getString(c.getColumnIndex("duration")));
		return cdInfo;
	}

	/**
	 * Leaves the unique id unset, because building it needs the album id; both loaders set it
	 * after this returns.
	 */
	private static CDMusicInfo getCDMusicFromDatabase(Cursor c) {
		CDMusicInfo m = new CDMusicInfo();
		m.setTitle(c.getString(c.getColumnIndex("title")));
		m.setPerformer(c.getString(c.getColumnIndex("performer")));
		m.setSavePath(c.getString(c.getColumnIndex("savePath")));
		m.setDuration(c.getInt(c.getColumnIndex("duration")));

		m.setStartTime(c.getInt(c.getColumnIndex("startTime")));
		m.setSort(c.getInt(c.getColumnIndex("sort")));
		m.setLocation(c.getInt(c.getColumnIndex("location")));
		return m;
	}

	/**
	 * 从数据库中获取CD的下载列表信息
	 */
	public static List<CDAlbumTask> loadCDTaskFromDatabase() {
		// Walks album rows in id order, then each album's disc rows, then each disc's track rows,
		// all sorted by id. If nothing is stored it returns an empty list. If an exception occurs
		// part-way, the tasks added before it are still returned.
		List<CDAlbumTask> result = new ArrayList<CDAlbumTask>();
		SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();

		Cursor c1 = null;
		Cursor c2 = null;
		Cursor c3 = null;
		try {
			db.beginTransaction();
			c1 = db.query("cd_album_table", null, null, null, null, null, "id");
			if (c1 == null) {
				return result;
			}
			while (c1.moveToNext()) {
				CDAlbum cdAlbum = getCDAlbumFromDatabase(c1);
				String albumId = cdAlbum.getAlbumId();
				// c2 and c3 are reused across iterations. The previous cursor is closed before
				// each new query, and the last ones are closed in finally.
				if (c2 != null) {
					c2.close();
				}
				c2 = db.query("cd_table", null, "album_id = ?",
						new String[] { albumId }, null, null, "id");
				while (c2.moveToNext()) {
					CDInfo cdInfo = getCDInfoFromDatabase(c2);
					if (c3 != null) {
						c3.close();
					}
					c3 = db.query("cd_music_table", null, "cd_name = ?",
							new String[] { cdInfo.getCdName() }, null, null, "id");

					while (c3.moveToNext()) {
						CDMusicInfo m = getCDMusicFromDatabase(c3);
						// The unique id is plain string concatenation: album "a9" with location 2
						// and sort 15 gives "a9215".
						m.setUniqueId(cdAlbum.getAlbumId() + m.getLocation() + m.getSort());
						cdInfo.addMusic(m);
					}
					// A disc is registered under its name only after all of its tracks have been
					// added.
					cdAlbum.addCdInfo(cdInfo.getCdName(), cdInfo);
				}

				CDAlbumTask task = new CDAlbumTask(cdAlbum);
				task.progress = c1.getInt(c1.getColumnIndex("progress"));
				// A stored progress of 100, or the helper finding the CD present, marks the task
				// Finished. Otherwise progress is recomputed from the album folder size against
				// the album size, so 30 against 120 gives 25, and the task becomes Paused.
				if ((task.progress == 100) || (DownloadCDHelper.isCDExist(task))) {
					task.state = DownloadState.Finished;
				} else {
					// unfinished: progress from the size already downloaded into the album folder
					task.progress = ((int) (FileUtils.getFileSize(AppPathProvider
							.getDirectory(55)
							+ cdAlbum.getAlbumName()
							+ "-"
							+ cdAlbum.getAlbumId(), true)
							* 100.0F / cdAlbum.getSize()));
					task.state = DownloadState.Paused;
				}

				result.add(task);
			}

			// Only reads happen here; committing just closes the transaction opened above.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.logInfo("lxh", "Exception" + e.getMessage());
		} finally {
			try {
				if (c1 != null) {
					c1.close();
				}
				if (c2 != null) {
					c2.close();
				}
				if (c3 != null) {
					c3.close();
				}
				db.endTransaction();
			} catch (Exception e) {
				AppLogger.logInfo("lxh", "Exception" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Returns the album tree for one id, or null when no row matches; only the first matching row
	 * is used. An exception after the album row is read returns the partly filled album.
	 */
	public static CDAlbum queryCDAlbum(String albumId) {
		SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();

		Cursor c1 = null;
		Cursor c2 = null;
		Cursor c3 = null;
		CDAlbum cdAlbum = null;
		try {
			db.beginTransaction();
			c1 = db.query("cd_album_table", null, "album_id = ?",
					new String[] { albumId }, null, null, "id");
			if (c1 == null) {
				return null;
			}
			if (c1.moveToNext()) {
				cdAlbum = getCDAlbumFromDatabase(c1);
				c2 = db.query("cd_table", null, "album_id = ?",
						new String[] { albumId }, null, null, "id");
				while (c2.moveToNext()) {
					CDInfo cdInfo = getCDInfoFromDatabase(c2);
					if (c3 != null) {
						c3.close();
					}
					c3 = db.query("cd_music_table", null, "cd_name = ?",
							new String[] { cdInfo.getCdName() }, null, null, "id");
					while (c3.moveToNext()) {
						CDMusicInfo m = getCDMusicFromDatabase(c3);
						m.setUniqueId(cdAlbum.getAlbumId() + m.getLocation() + m.getSort());
						cdInfo.addMusic(m);
					}
					cdAlbum.addCdInfo(cdInfo.getCdName(), cdInfo);
				}
				// Commits only when the album was found; otherwise endTransaction ends it without
				// success, and nothing has been written anyway.
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			AppLogger.logInfo("lxh", "Exception" + e.getMessage());
		} finally {
			try {
				if (c1 != null) {
					c1.close();
				}
				if (c2 != null) {
					c2.close();
				}
				if (c3 != null) {
					c3.close();
				}
				db.endTransaction();
			} catch (Exception e) {
				AppLogger.logInfo("lxh", "Exception" + e.getMessage());
			}
		}

		return cdAlbum;
	}

	/**
	 * Rewrites only the album rows (metadata and progress) for each task and leaves disc and track
	 * rows untouched. A task with no stored row is not inserted, because the update matches zero
	 * rows.
	 */
	public static void saveInfoToDatabase(List<CDAlbumTask> cdList) {
		AppLogger.logInfo("lxh", "saveInfoToDatabase");
		SQLiteDatabase db = DatabaseCenter.getInstance().getWritableDatabase();
		try {
			db.beginTransaction();
			// All updates share one transaction, so a failure on any task, including a null list
			// or album, discards every earlier update in the list.
			for (CDAlbumTask task : cdList) {
				String albumId = task.getAlbum().getAlbumId();
				ContentValues values = getCDAlbumContentValues(task);
				db.update("cd_album_table", values, "album_id = ?",
						new String[] { albumId });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLogger.logInfo("lxh", "Exception" + e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				AppLogger.logInfo("lxh", "Exception" + e.getMessage());
			}
		}
	}
}

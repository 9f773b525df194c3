/*
 * Saves and restores downloaded CD album tasks. Album metadata is parsed from JSON text files
 * under JSON_PATH into a CDAlbum with per-disc CDInfo entries and their tracks. loadCDAlbumTask
 * asks the database first and only scans those files when the database returns no tasks. Each task
 * rebuilt from a file is marked Finished or Paused by checking which item files exist on disk,
 * then registered with the database. Deleting a task removes its database record, its id.txt file
 * and its albumName-id folder under the same base path.
 */
package cn.zenrevik.ui.cdmusic.utils;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.bean.CDInfo;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.mod.download.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来下载和保存CD专辑的数据
 */
public class DownloadCDHelper {

	/**
	 * Base path from AppPathProvider with "json" appended; album files are stored under it as
	 * id.txt.
	 */
	public static final String JSON_PATH = AppPathProvider
			.getPath(55)
			+ "json";
	public static final String CD = "CD";

	public static void addCDTask(CDAlbumTask mTask) {
		DownloadCDDatabaseUtils.addCDTaskToDataBaseCenter(mTask);
	}

	/**
	 * 递归删除文件夹下面的所有文件
	 * 
	 * @param path
	 */
	private static void deleteAllFilesOfDir(File path) {
		// Depth-first: a file is deleted directly, and a directory first has its children removed
		// so that the final delete of the now-empty directory can succeed.
		if (!path.exists())
			return;
		if (path.isFile()) {
			path.delete();
			return;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteAllFilesOfDir(files[i]);
		}
		path.delete();
	}

	/**
	 * 删除在数据库中的数据及本地文件
	 * 
	 * @param task
	 */
	public static void deleteCDAlbum(CDAlbumTask task) {
		// Exceptions from any step are caught and dropped, so the steps after a failing one are
		// skipped.
		try {
			DownloadCDDatabaseUtils.deleteCDTaskFromDataBase(task);
			CDAlbum album = task.getAlbum();
			// Same naming that loadCDAlbum scans. The album folder is base path + albumName + "-"
			// + id; for example, name "Blue" and id "12" give ...Blue-12.
			String path = JSON_PATH + File.separator + album.getId() + ".txt";
			FileUtils.deleteFile(path);
			deleteAllFilesOfDir(new File(AppPathProvider
					.getPath(55)
					+ album.getAlbumName() + "-" + album.getId()));
		} catch (Exception e) {
		}
	}

	/**
	 * 判断是否下载完成
	 * 
	 * @param task
	 */
	public static boolean isCDExist(CDAlbumTask task) {
		// Moves each pending item whose file exists into the finished list, which changes the task
		// itself. It returns true only when nothing is left pending; with 3 pending and 2 files
		// present, 2 are moved and it returns false.
		if (task == null)
			return false;
		List<CDAlbumTask.TaskItem> paths = task.getPendingItems();
		List<CDAlbumTask.TaskItem> finish = task.getFinishedItems();
		// Iterator.remove lets items leave the pending list during the loop without a
		// ConcurrentModificationException.
		for (Iterator<CDAlbumTask.TaskItem> iterator = paths.iterator(); iterator.hasNext();) {
			CDAlbumTask.TaskItem item = iterator.next();
			if (FileUtils.isFileExists(item.path)) {
				finish.add(item);
				iterator.remove();
			}
		}
		return paths.size() == 0;
	}

	/**
	 * 加载保存的txt文件
	 */
	public static List<CDAlbumTask> loadCDAlbum() {
		List<CDAlbumTask> tasks = new ArrayList<CDAlbumTask>();
		try {
			File[] files = FileUtils.getFiles(JSON_PATH);
			for (File file : files) {
				// A separate try for each file, so one unreadable or malformed file is skipped
				// without stopping the scan.
				try {
					byte[] data = FileUtils.readBytes(file);
					String json = new String(data, "utf-8");
					CDAlbum album = parseCDAlbum(json);
					CDAlbumTask mTask = new CDAlbumTask(album);
					if (isCDExist(mTask)) {
						mTask.state = DownloadState.Finished;
					} else {
						float size = FileUtils.getDirSize(AppPathProvider
								.getPath(55)
								+ album.getAlbumName()
								+ "-" + album.getId(), true);
						// Bytes already on disk as a percentage of album size, truncated by the
						// cast; 30 of 120 gives 3000/120 = 25.
						mTask.progress = (int) (size * 100 / album.getSize());
						mTask.state = DownloadState.Paused;
					}
					tasks.add(mTask);
					// Registering each rebuilt task with the database lets the next
					// loadCDAlbumTask find it there instead of rescanning files.
					addCDTask(mTask);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return tasks;
	}

	/**
	 * 加载任务列表
	 */
	public static List<CDAlbumTask> loadCDAlbumTask() {
		// The file scan runs only when the database yields an empty list.
		List<CDAlbumTask> tasks = DownloadCDDatabaseUtils
				.loadCDTaskFromDatabase();
		if (tasks.size() == 0) {
			tasks = loadCDAlbum();
		}
		return tasks;
	}

	/**
	 * 解析出专辑的数据
	 * 
	 * @param json
	 */
	public static CDAlbum parseCDAlbum(String json) {
		// Every field is read from the nested "data" object. Any parse error, such as a missing
		// object or a non-numeric number string, ends in the catch and null is returned.
		try {
			CDAlbum album = new CDAlbum();
			JSONObject jsonObj = new JSONObject(json);
			JSONObject data = jsonObj.optJSONObject("data");
			album.setId(data.optString("id"));
			album.setAlbumName(data.optString("alname"));
			album.setType(data.optString("type"));
			album.setFormatType(data.optString("format_type"));
			album.setSamplingType(data.optString("sampling_type"));
			album.setMediaType(data.optString("media_type"));
			album.setZipType(data.optString("zip_type"));
			album.setChannelType(data.optString("channel_type"));
			album.setUploaderId(data.optString("uploader_id"));
			album.setUploaderName(data.optString("uploader_name"));
			album.setIntro(data.optString("intro").replaceAll("(<br />)",
					"\r\b\r\n") );
			album.setSize(Integer.valueOf(data.optString("size")));
			album.setPayPrice(data.optString("pay_price"));
			album.setDownNo(data.optString("down_no"));
			album.setPublishTime(data.optString("publish_time"));
			album.setArtists(data.optString("artists")); // 拼接歌手名称

			JSONArray imgs = data.optJSONArray("imgs");
			String[] urls = new String[imgs.length()];
			for (int i = 0; i < imgs.length(); i++) {
				urls[i] = imgs.getString(i);
			}
			album.setImgs(urls);

			// "tags":[
			// {"tag_id":"1734","tag_name":"欧美"},
			// {"tag_id":"1736","tag_name":"流行"},
			// {"tag_id":"1742","tag_name":"电子"}
			// ],
			JSONArray tags = data.optJSONArray("tags");
			List<Tag> mTags = new ArrayList<Tag>();
			for (int i = 0; i < tags.length(); i++) {
				Tag t = new Tag();
				JSONObject tobj = tags.getJSONObject(i);
				t.setId(tobj.optString("tag_id"));
				t.setName(tobj.optString("tag_name"));
				mTags.add(t);
			}
			album.setTags(mTags);

			JSONObject resource = data.optJSONObject("resource");
			album.setCount(Integer.valueOf(resource.optString("count")));
			album.setPicUrl(resource.optJSONObject("pic").optString("url"));

			// Discs are read from "dist1" through "distN", where N is the resource count. Each
			// disc is keyed "CD<i>-<albumId>", for example CD2-88.
			for (int i = 1; i <= album.getCount(); i++) {
				CDInfo c = new CDInfo();
				JSONObject obj = resource.optJSONObject("dist" + i);
				if (obj != null) {
					c.setKey("CD" + i + "-" + album.getId());
					JSONObject cue = obj.optJSONObject("cue");
					String cuesig = cue.optString("cuesig");
					// A signature holds two comma-separated longs that become a Sign; fewer than
					// two parts throw and abort the parse.
					String[] sigs = cuesig.split(",");
					c.setCueSign(new Sign(Long.valueOf(sigs[0]), Long.valueOf(sigs[1])));
					c.setCueSize(Integer.valueOf(cue.optString("size")));
					c.setCueFileName(cue.optString("filename"));

					JSONObject cd = obj.optJSONObject("cd");
					String cdsig = cd.optString("cdsig");
					String[] csigs = cdsig.split(",");
					c.setCdSign(new Sign(Long.valueOf(csigs[0]), Long
							.valueOf(csigs[1])));
					c.setCdSize(Integer.valueOf(cd.optString("size")));
					c.setCdFileName(cd.optString("filename"));
				}
				album.addCDInfo(c.getKey(), c);
			}
			JSONArray songs = data.optJSONArray("song");
			// "song" is an array of arrays, and every entry of every inner array becomes one
			// track.
			for (int i = 0; i < songs.length(); i++) {
				JSONArray s = songs.optJSONArray(i);
				for (int j = 0; j < s.length(); j++) {
					CDMusicInfo info = new CDMusicInfo();
					JSONObject obj = s.optJSONObject(j);
					info.setName(obj.optString("sname"));
					info.setSort(Integer.valueOf(obj.optString("sort")));
					// Duration is multiplied by 1000, so 245 becomes 245000.
					info.setDuration(Integer.valueOf(obj.optString("duration")) * 1000);
					info.setLocation(Integer.valueOf(obj.optString("location")));
					info.setArtist(obj.optString("artist_name"));
					info.setStartTime(obj.optString("stime"));
					// Plain string concatenation; id "88", location 1 and sort 12 give "88112".
					String fileName = album.getId() + info.getLocation() + info.getSort();
					info.setFileName(fileName);
					// A track is attached to the disc whose key matches its location. A track
					// whose location has no matching disc is dropped.
					CDInfo c = album.getCDInfo("CD" + info.getLocation() + "-" + album.getId());
					if (c != null)
						c.addMusic(info);
				}
			}
			return album;
		} catch (Exception e) {
		}
		return null;
	}

	/***
	 * 保存数据到数据库
	 * 
	 * @param tasks
	 */
	public static void saveInfo(List<CDAlbumTask> tasks) {
		DownloadCDDatabaseUtils.saveInfoToDatabase(tasks);
	}
}

/*
 * Converts the stored upload JSON into an UploadBean holding a uid and the albums, each with its
 * chapters. It returns null for null input or text that is not a JSON object. Any JSON error while
 * reading "ablums", an album or its "chapters" is logged, and the bean comes back with the uid
 * alone. Every scalar field is read through JsonUtils.getString.
 */
package cn.zenrevik.ixrovik.upload;

import cn.zenrevik.ixrovik.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.ixrovik.cyan.support.JsonUtils;

public class UploadBeanParser {

	public static UploadBean parse(String json) {

		if (null == json) {
			return null;
		}
		JSONObject root = null;
		try {
			root = new JSONObject(json);
		} catch (JSONException e1) {
			LogUtil.error("parse", "非法json字符串");
			e1.printStackTrace();
			return null;
		}
		// The bean is created only after the text parses, so callers receive either null or a bean
		// with a uid.
		UploadBean uploadBean = new UploadBean();
		uploadBean.setUid(JsonUtils.getString(root, "uid"));
		try{
		// getJSONArray throws when "ablums" is missing or not an array; the catch below then
		// returns the bean without albums.
		JSONArray ablums = root.getJSONArray("ablums");
		// An empty array leaves the albums unset on the bean.
		if (null != ablums && ablums.length() > 0) {
			ArrayList<UploadBean.Ablum> ablumList = new ArrayList<UploadBean.Ablum>();
			for (int k = 0; k < ablums.length(); k++) {
				JSONObject ablum = ablums.getJSONObject(k);
				// Each Ablum and Chapter is an inner-class instance, so it needs an enclosing
				// UploadBean. A fresh throwaway bean serves, not uploadBean.
				UploadBean.Ablum ablumBean = new UploadBean().new Ablum();
				ablumBean.setAblumid(JsonUtils.getString(ablum, "ablumid"));
				ablumBean.setName(JsonUtils.getString(ablum, "name"));
				ablumBean.setAuthor(JsonUtils.getString(ablum, "author"));
				ablumBean.setImageurl(JsonUtils.getString(ablum, "imageurl"));
				ablumBean.setTalker(JsonUtils.getString(ablum, "talker"));
				ablumBean.setAblumDescription(JsonUtils.getString(ablum, "ablumDescription"));
				// An album without "chapters" throws here, and the outer catch discards the whole
				// album list, not just that album.
				JSONArray chatpers = ablum.getJSONArray("chapters");
				if (null != chatpers && chatpers.length() > 0) {
					ArrayList<UploadBean.Chapter> chapterList = new ArrayList<UploadBean.Chapter>();
					for (int j = 0; j < chatpers.length(); j++) {
						UploadBean.Chapter chapterBean = new UploadBean().new Chapter();
						JSONObject chapter = chatpers.getJSONObject(j);
						chapterBean.setCid(JsonUtils.getString(chapter, "cid"));
						chapterBean.setFilepath(JsonUtils.getString(chapter, "filepath"));
						chapterBean.setName(JsonUtils.getString(chapter, "name"));
						chapterBean.setMsg(JsonUtils.getString(chapter, "msg"));
						chapterBean.setStatus(JsonUtils.getString(chapter, "status"));
						chapterBean.setUpTime(JsonUtils.getString(chapter, "upTime"));
						chapterList.add(chapterBean);
					}
					ablumBean.setChapters(chapterList);
				}
				ablumList.add(ablumBean);
			}
			uploadBean.setAblums(ablumList);
		}
		}catch (JSONException e2) {
			LogUtil.error("ablums", "ablums有问题");
			e2.printStackTrace();
		}
		return uploadBean;
	}
}

/*
 * Turns a song-list detail JSON response into a LibrarySongListInfo, and sends requests to collect
 * or uncollect a song list. parseChildJsonData is the entry point. It stores the callback and
 * reads the ad blocks first, so onAdloaded can fire before the main result. It then fills the
 * SongListInfo given to the constructor from sl_data, in place, and hands the wrapped result to
 * onDataLoaded, or calls onLoadFailed on any exception. Collect and cancel outcomes are not sent
 * through the callback; they go out through ObserverCenter under the song-list-collect observer
 * type.
 */
package cn.zenrevik.ui.online.songlist.source;

import android.text.TextUtils;

import cn.zenrevik.base.bean.LibrarySongListInfo;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.online.OnlineRecadSection;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.json.CommentTalentParser;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.framework.observer.SonglistCollectObserver;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LibrarySonglistDataSource implements ISonglistDataSource {

	private LibrarySongListInfo mLibrarySongListInfo;
	private SongListInfo mInfo;
	private boolean mIsLocalSongList;
	/**
	 * Kept as a field because parseAdInfo calls onAdloaded on it during parsing.
	 */
	private SonglistDataCallback mCallback;
	/**
	 * Never cleared in this class, so ad fields read from one response are copied again on later
	 * parses, even when those responses lack had_data.
	 */
	private JSONObject mHadData;

	public LibrarySonglistDataSource(SongListInfo info, boolean isLocalSongList) {
		mLibrarySongListInfo = new LibrarySongListInfo();
		mInfo = info;
		mIsLocalSongList = isLocalSongList;
	}

	@Override
	public void parseChildJsonData(JSONObject jsonObject,
			SonglistDataCallback callback) {
		try {
			// Must be assigned before parseAdInfo, which reports lad_data through mCallback.
			mCallback = callback;
			parseAdInfo(jsonObject);
			if (jsonObject.has("sl_data")) {
				JSONObject slData = jsonObject.getJSONObject("sl_data");
				parseSongListInfo(slData);
			}
			// Attached even when sl_data is absent, so the result still carries the constructor's
			// info.
			mLibrarySongListInfo.setSongListInfo(mInfo);

			callback.onDataLoaded(mLibrarySongListInfo);
		} catch (Exception e) {
			callback.onLoadFailed();
		}
	}

	/**
	 * Only had_data sets hasAd; lad_data just attaches a recommendation section to mInfo and
	 * notifies the callback.
	 */
	private void parseAdInfo(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("had_data")) {
			mLibrarySongListInfo.setHasAd(true);
			mHadData = jsonObject.getJSONObject("had_data");

		}
		if (jsonObject.has("lad_data")) {
			JSONObject adData = jsonObject.getJSONObject("lad_data");
			OnlineRecadSection recadSection = parseRecad(adData);
			mInfo.setRecadSection(recadSection);
			// Fires before onDataLoaded and passes the same mInfo instance that later goes into
			// the result.
			mCallback.onAdloaded(mInfo);
		} 
		
		if (mHadData != null) {
			mLibrarySongListInfo.setAdUrl(mHadData.optString("url"));
			mLibrarySongListInfo.setAdText(mHadData.optString("txt"));
			mLibrarySongListInfo.setAdOp(mHadData.optString("op"));
		}
	}

	/**
	 * optString yields an empty string for missing keys, so every field of the section is
	 * non-null.
	 */
	private OnlineRecadSection parseRecad(JSONObject data) {
		OnlineRecadSection recadSection = new OnlineRecadSection();
		recadSection.setText(data.optString("txt"));
		recadSection.setImg(data.optString("img"));
		recadSection.setUrl(data.optString("url"));
		recadSection.setOp(data.optString("op"));
		return recadSection;
	}

	private void parseSongListInfo(JSONObject slData) {
		// Owner details are filled only for online song lists; local ones leave them unset.
		if (!mIsLocalSongList) {
			mLibrarySongListInfo.setUserName(slData.optString("uname"));
			mLibrarySongListInfo.setUserPic(slData.optString("upic"));
			mLibrarySongListInfo.setVip(slData.optInt("vip"));
			mLibrarySongListInfo.setVip2(slData.optInt("vip2"));
			mLibrarySongListInfo.setVip3(slData.optInt("vip3"));
			mLibrarySongListInfo.setUid(slData.optString("uid"));
			mLibrarySongListInfo.setTalentInfo(CommentTalentParser.parseTalent(slData));
		}
		// A description already present on mInfo wins; desc only fills an empty one.
		if (TextUtils.isEmpty(mInfo.getDescription()) && !TextUtils.isEmpty(slData.optString("desc"))) {
			mInfo.setDescription(slData.optString("desc"));
		}

		// optLong gives 0 for missing or unparsable values, so absent counters overwrite earlier
		// ones with 0.
		mInfo.setShareNum(slData.optLong("share_num"));
		mInfo.setCt(slData.optLong("ct"));
		try {
			// optString returns an empty string when play_num is absent, and Integer.valueOf then
			// throws, so mInfo keeps whatever play count it already had.
			int playNum = Integer.valueOf(slData.optString("play_num"));
			mInfo.setPlayNum(playNum);
		} catch (Exception e) {
			// a missing or non-numeric play count is ignored
		}
		mInfo.setCommentNum(slData.optString("com_num"));
		mInfo.setCreateTime(slData.optString("ctime"));

		// Ids and names are parallel comma lists matched by position. For example, tagid "3,7"
		// with tag "Rock,Jazz" gives (3, Rock) and (7, Jazz). The tag list needs at least as many
		// entries as tagid; otherwise tagNames[i] throws, and parseChildJsonData reports
		// onLoadFailed.
		String tagIdsStrs = slData.optString("tagid");
		String tagNamesStrs = slData.optString("tag");
		String[] tagIds = tagIdsStrs.split(",");
		String[] tagNames = tagNamesStrs.split(",");
		ArrayList<Tag> tags = new ArrayList<Tag>();
		// An empty tagid splits to a single empty string, which is skipped, so no tags are added.
		for (int i = 0; i < tagIds.length; i++) {
			if (!TextUtils.isEmpty(tagIds[i])) {
				Tag tag = new Tag();
				tag.setId(tagIds[i]);
				tag.setName(tagNames[i]);
				tags.add(tag);
			}
		}
		// Always replaces the tag list; it is empty rather than null when nothing matched.
		mInfo.setTags(tags);
	}

	@Override
	public void onCollectedSongList(String sid) {
		// Builds the "add" request from the signed-in user's uid and session id.
		String url = UrlManager.getLikePlaylistUrl(
				"add", sid,
				String.valueOf(UserManager.getUserInfoManager().getUserInfo().getUid()),
				UserManager.getUserInfoManager().getUserInfo().getSessionId());
		SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String opRet = json.getString("opret");
					// "collected" counts as success, so collecting an already collected list
					// reports success.
					if ("ok".equals(opRet) || "collected".equals(opRet)) {
						ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SONGLIST_COLLECT, new ObserverCenter.ObserverCallback<SonglistCollectObserver>() {
							@Override
							public void call() {
								ob.onCollectSuccess();
							}
						});
					} else {
						onCollectionFailed();
					}
				} catch (Exception e) {
					onCollectionFailed();
				}
			}

			@Override
			public void onFail(SimpleNetworkUtil.FailState failState) {
				onCollectionFailed();
			}
		});
	}

	@Override
	public void onCancelCollection(String sid) {
		String url = UrlManager.getLikePlaylistUrl(
				"delete", sid,
				String.valueOf(UserManager.getUserInfoManager().getUserInfo().getUid()),
				UserManager.getUserInfoManager().getUserInfo().getSessionId());
		SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String opRet = json.getString("opret");
					// "notcollected" counts as success, so cancelling a list that is not collected
					// still reports success.
					if ("ok".equals(opRet) || "notcollected".equals(opRet)) {
						ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SONGLIST_COLLECT, new ObserverCenter.ObserverCallback<SonglistCollectObserver>() {
							@Override
							public void call() {
								ob.onCancelCollectSuccess();
							}
						});
					} else {
						onCancelCollectionFailed();
					}
				} catch (JSONException e) {
					onCancelCollectionFailed();
				}
			}

			@Override
			public void onFail(SimpleNetworkUtil.FailState failState) {
				onCancelCollectionFailed();
			}
		});
	}

	/**
	 * Failures go to the same observer type as successes; observers tell them apart by which
	 * method is called.
	 */
	private void onCollectionFailed() {
		ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SONGLIST_COLLECT, new ObserverCenter.ObserverCallback<SonglistCollectObserver>() {
			@Override
			public void call() {
				ob.onCollectFailed();
			}
		});
	}

	private void onCancelCollectionFailed() {
		ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SONGLIST_COLLECT, new ObserverCenter.ObserverCallback<SonglistCollectObserver>() {
			@Override
			public void call() {
				ob.onCancelCollectFailed();
			}
		});
	}
}

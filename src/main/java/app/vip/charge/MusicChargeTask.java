/*
 * Queries the server for per-song playback or download authorization and the user's VIP records,
 * then reports the outcome to a MusicChargeListener. run builds a query string from the user id,
 * session id and the songs in MusicChargeData, and posts it with up to three attempts. It then
 * hands the same response text to two parsers: one builds MusicAuthInfo entries grouped by quality
 * level, the other builds VipUserInfo entries. Parsed auth entries are written onto the matching
 * Music objects before success is reported. Callbacks go through ObserverCenter, and each posted
 * callback rechecks the shared running flag, so cancel can suppress results that arrive later.
 */
package app.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.AuthInfo;
import cn.zenrevik.base.bean.vipnew.DownloadAuthInfo;
import cn.zenrevik.base.bean.vipnew.ListenAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.QualityAuthInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppInfo2;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Runnable, so it can be handed to a thread or executor; the constructor leaves it in the
 * running state.
 */
public class MusicChargeTask implements Runnable {

	public static final String TAG = "MusicChargeTask";
	/**
	 * Number of POST attempts in run; a null or non-ok result is retried until this many tries are
	 * used or the task is cancelled.
	 */
	public static final int MAX_ATTEMPTS = 3;
	public static final String PLAY_TYPE = "play";
	public static final String DOWNLOAD_TYPE = "download";
	/**
	 * Resolved once when the class loads, so every task posts to the same endpoint.
	 */
	public static final String VERIFY_URL = UrlConfig.UrlKeys.VIP_NEW_VERIFICATION_URL
			.getUrl();

	private MusicChargeData chargeData;
	private MusicChargeListener listener;
	private int userId;
	private String sessionId;

	/**
	 * True from construction until cancel; it is read on the request path and again inside each
	 * posted callback.
	 */
	private final AtomicBoolean running;
	/**
	 * When true the query carries accttype=1.
	 */
	private boolean accountTypeFlag = false;

	public MusicChargeTask(int userId, String sessionId,
			MusicChargeData chargeData, MusicChargeListener listener,
			boolean accountTypeFlag) {
		this.userId = userId;
		this.sessionId = sessionId;
		this.chargeData = chargeData;
		this.listener = listener;
		this.running = new AtomicBoolean();
		this.accountTypeFlag = accountTypeFlag;
		this.running.set(true);
	}

	/**
	 * Files the bucket under the song's download or listen list by its runtime type; a null
	 * bucket, meaning no audio of that quality, is ignored.
	 */
	private void attachQualityInfo(MusicAuthInfo music, QualityAuthInfo qai) {
		if (qai != null) {
			if (qai instanceof DownloadAuthInfo) {
				music.addDownloadAuthInfo((DownloadAuthInfo) qai);
			} else if (qai instanceof ListenAuthInfo) {
				music.addListenAuthInfo((ListenAuthInfo) qai);
			}
		}

	}

	/**
	 * Orders the entries inside one quality bucket by AuthInfo's natural ordering; null buckets
	 * are skipped.
	 */
	private void sortQualities(QualityAuthInfo qai) {
		if (qai == null) {
			return;
		}
		Collections.sort(qai.getAuthInfos());
	}

	/**
	 * Builds the POST body. For example, uid 5, an empty sid, action play and songs with rid 11
	 * and 12 give uid=5&sid=&ver=…&src=…&op=query&action=play&signver=new&filter=no&ids=11,12,
	 * with ver and src taken from AppInfo2.
	 */
	private String buildQueryParams(int uid, String sid,
			MusicChargeData chargeData) {
		StringBuilder builder = new StringBuilder();

		// A uid of -1 and an empty sid keep their keys with empty values, so the parameter set
		// keeps the same shape.
		if (uid != -1) {
			builder.append("uid=").append(uid);
		} else {
			builder.append("uid=");
		}

		if (!TextUtils.isEmpty(sid)) {
			builder.append("&sid=").append(sid);
		} else {
			builder.append("&sid=");
		}

		builder.append("&ver=").append(AppInfo2.versionName);
		builder.append("&src=").append(AppInfo2.apkName);
		builder.append("&op=query&").append("action=")
				.append(chargeData.getAction()).append("&signver=new")
				.append("&filter=no");

		if (accountTypeFlag) {
			builder.append("&accttype=1");
		}

		// ids is always appended; a null or empty song list leaves it empty, and rids are comma
		// separated with no trailing comma.
		builder.append("&ids=");

		List<Music> musics = chargeData.getMusics();
		if (musics != null && musics.size() > 0) {
			for (int i = 0; i < musics.size(); i++) {
				Music music = musics.get(i);
				builder.append(music.rid);
				if (i != musics.size() - 1) {
					builder.append(",");
				}
			}
		}

		return builder.toString();
	}

	/**
	 * These getters return a zero or null default both when the key is absent and when its value
	 * cannot be converted, so callers cannot tell the two cases apart.
	 */
	private double getDoubleField(JSONObject obj, String field) {
		double value = 0;
		if (!obj.has(field)) {
			return value;
		}
		try {
			value = obj.getDouble(field);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	private int getIntField(JSONObject obj, String field) {
		int value = 0;
		if (!obj.has(field)) {
			return value;
		}
		try {
			value = obj.getInt(field);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	private JSONArray getJsonArrayField(JSONObject obj, String field) {
		JSONArray list = null;
		if (!obj.has(field)) {
			return list;
		}
		try {
			list = obj.getJSONArray(field);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private long getLongField(JSONObject obj, String field) {
		long value = 0L;
		if (!obj.has(field)) {
			return value;
		}
		try {
			value = obj.getLong(field);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	private String getStringField(JSONObject obj, String field) {
		String value = null;
		if (!obj.has(field)) {
			return value;
		}
		try {
			value = obj.getString(field);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Case-sensitive match against "download".
	 */
	private final boolean isDownload(String action) {
		return MusicChargeTask.DOWNLOAD_TYPE.equals(action);
	}

	/**
	 * Returns null when the body is not ok or cannot be parsed as JSON; otherwise returns one
	 * MusicAuthInfo per song, in response order.
	 */
	private List<MusicAuthInfo> parsePlayAuthInfos(String rawResult,
			String action) {
		List<MusicAuthInfo> musicAuthInfos = null;
		try {
			JSONObject root = new JSONObject(rawResult);
			// The server timestamp is in seconds and is stored in milliseconds, e.g. 12 becomes
			// 12000. Zero or a missing field leaves sessionStart unchanged, and the update happens
			// even when result is not ok.
			long server_timestamp = getLongField(root, "timestamp");
			if (server_timestamp > 0) {
				AppInfo2.sessionStart = server_timestamp * 1000L;
			}

			String result = getStringField(root, "result");
			// Any result other than ok, compared ignoring case, yields null, which run treats as
			// failure.
			if (!"ok".equalsIgnoreCase(result)) {
				return musicAuthInfos;
			}
			JSONArray music_list = getJsonArrayField(root, "songs");
			int music_size = music_list.length();
			musicAuthInfos = new ArrayList<MusicAuthInfo>(music_size);

			for (int i = 0; i < music_size; i++) {
				MusicAuthInfo musicAuthInfo = new MusicAuthInfo();

				JSONObject m = music_list.getJSONObject(i);
				long rid = getLongField(m, "id");
				// A song with a missing or zero id ends parsing early, returning only the songs
				// built before it.
				if (rid == 0) {
					return musicAuthInfos;
				}
				musicAuthInfo.setRid(rid);
				// Only an fpay of exactly 1 sets the flag; run later copies it into
				// Music.isNewPay.
				musicAuthInfo.setFpay(getIntField(m, "fpay") == 1 ? true : false);

				JSONArray audios = m.getJSONArray("audio");
				int audio_size = audios.length();
				QualityAuthInfo F = null, S = null, H = null, L = null;
				for (int j = 0; j < audio_size; j++) {
					JSONObject audio = audios.getJSONObject(j);

					// A missing fmt leaves format null; such entries are kept, with a null format.
					String format = getStringField(audio, "fmt");
					// WMA formats are skipped
					if (!TextUtils.isEmpty(format)) {
						// Upper-casing makes the WMA check ignore case, so "wma9" is skipped as
						// well.
						format = format.toUpperCase();
						if (format.contains("WMA")) {
							continue;
						}
					}

					AuthInfo authInfo = new AuthInfo();
					int bitrate = getIntField(audio, "br");
					authInfo.setBitrate(bitrate);
					authInfo.setFormat(format);
					authInfo.setStatus(getIntField(audio, "st"));
					authInfo.setPid(getStringField(audio, "pid"));
					authInfo.setPolicy(getStringField(audio, "policy"));
					authInfo.setPrice(getDoubleField(audio, "price"));
					authInfo.setOpid(getStringField(audio, "opid"));
					authInfo.setOprice(getDoubleField(audio, "oprice"));
					authInfo.setCost(getDoubleField(audio, "cost"));
					authInfo.setAlbumId(getLongField(audio, "albumid"));

					String quality = getStringField(audio, "quality");
					authInfo.setQuality(quality);
					// Entries go into one of four buckets by quality name, matched ignoring case.
					// Each bucket is created on its first entry as a download or listen bucket
					// depending on the action, and an entry with any other or missing quality is
					// dropped.
					if (PayConstants.QualityLevel.F.name().equalsIgnoreCase(
							quality)) {
						if (F == null) {
							if (isDownload(action)) {
								F = new DownloadAuthInfo(
										PayConstants.QualityLevel.F);
							} else {
								F = new ListenAuthInfo(
										PayConstants.QualityLevel.F);
							}
						}
						F.addAuthInfo(authInfo);
						continue;
					}

					if (PayConstants.QualityLevel.S.name().equalsIgnoreCase(
							quality)) {
						if (S == null) {
							if (isDownload(action)) {
								S = new DownloadAuthInfo(
										PayConstants.QualityLevel.S);
							} else {
								S = new ListenAuthInfo(
										PayConstants.QualityLevel.S);
							}
						}
						S.addAuthInfo(authInfo);
						continue;
					}

					if (PayConstants.QualityLevel.H.name().equalsIgnoreCase(
							quality)) {
						if (H == null) {
							if (isDownload(action)) {
								H = new DownloadAuthInfo(
										PayConstants.QualityLevel.H);
							} else {
								H = new ListenAuthInfo(
										PayConstants.QualityLevel.H);
							}
						}
						H.addAuthInfo(authInfo);
						continue;
					}

					if (PayConstants.QualityLevel.L.name().equalsIgnoreCase(
							quality)) {
						if (L == null) {
							if (isDownload(action)) {
								L = new DownloadAuthInfo(
										PayConstants.QualityLevel.L);
							} else {
								L = new ListenAuthInfo(
										PayConstants.QualityLevel.L);
							}
						}
						L.addAuthInfo(authInfo);
						continue;
					}
				}

				// Sorting happens before attaching, so each attached bucket's entries are already
				// ordered.
				sortQualities(F);
				sortQualities(S);
				sortQualities(H);
				sortQualities(L);

				attachQualityInfo(musicAuthInfo, F);
				attachQualityInfo(musicAuthInfo, S);
				attachQualityInfo(musicAuthInfo, H);
				attachQualityInfo(musicAuthInfo, L);

				// After all buckets are attached, the song's whole listen and download lists are
				// sorted as well.
				Collections.sort(musicAuthInfo.getListenAuthInfos());
				Collections.sort(musicAuthInfo.getDownloadAuthInfos());

				musicAuthInfos.add(musicAuthInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Any other runtime exception returns the list built so far, which may be null or
			// partial; a JSONException reaches the same return after printing.
			return musicAuthInfos;
		}
		return musicAuthInfos;
	}

	/**
	 * Reads the user array from the same response. It returns null unless result is ok, and an
	 * empty list when the result is ok but has no user array.
	 */
	private List<VipUserInfo> parseVipUsers(String rawResult, String action) {
		List<VipUserInfo> vipUserInfos = null;
		try {
			JSONObject root = new JSONObject(rawResult);

			String result = getStringField(root, "result");
			if (!"ok".equalsIgnoreCase(result)) {
				return vipUserInfos;
			}
			vipUserInfos = new ArrayList<VipUserInfo>();

			JSONArray vipUserList = getJsonArrayField(root, "user");
			if (vipUserList != null) {
				for (int i = 0; i < vipUserList.length(); i++) {
					JSONObject jsonObject = vipUserList.getJSONObject(i);
					VipUserInfo vipUserInfo = new VipUserInfo();
					vipUserInfo.pid = getStringField(jsonObject, "pid");
					vipUserInfo.type = getStringField(jsonObject, "type");
					vipUserInfo.id = getIntField(jsonObject, "id");
					vipUserInfo.category = getStringField(jsonObject, "categray");
					String end = getStringField(jsonObject, "final");
					// Square brackets are stripped anywhere in final, e.g. "[a,b]" becomes "a,b";
					// null or empty values are stored as they are.
					if (!TextUtils.isEmpty(end))
						vipUserInfo.finalInfo = end.replace("[",
								"").replace("]", "");
					else
						vipUserInfo.finalInfo = end;
					// begin and end are in seconds; multiplying by 1000 gives milliseconds, and a
					// missing value stays 0.
					vipUserInfo.beginTime = getLongField(jsonObject, "begin") * 1000;
					vipUserInfo.endTime = getLongField(jsonObject, "end") * 1000;

					vipUserInfo.playCnt = getIntField(jsonObject, "playCnt");
					vipUserInfo.playUpper = getIntField(jsonObject, "playUpper");
					vipUserInfo.downCnt = getIntField(jsonObject, "downCnt");
					vipUserInfo.downUpper = getIntField(jsonObject, "downUpper");
					// optInt gives -1 when order is absent, whereas the other int fields default
					// to 0.
					vipUserInfo.order = jsonObject.optInt("order", -1);

					vipUserInfos.add(vipUserInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vipUserInfos;
	}

	/**
	 * Clears the flag before calling onCancel, so any posted callback that runs afterwards sees
	 * the task as cancelled. onCancel itself runs on the caller's thread, not through
	 * ObserverCenter.
	 */
	public final void cancel() {
		this.running.set(false);
		listener.onCancel();
	}

	public final boolean isCancelled() {
		return !this.running.get();
	}

	@Override
	public void run() {
		// A task cancelled before it starts reports nothing, not even onStart.
		if (isCancelled()) {
			return;
		}
		ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
			@Override
			public void call() {
				listener.onStart(chargeData, MusicChargeTask.this);
			}
		});
		String rawResult = null, para = null;
		// Each attempt rebuilds the body and appends a fresh clienttimestamp to the URL. The loop
		// stops on the first ok result, or on cancellation after a failed attempt; cancellation is
		// only checked between attempts.
		for (int i = 0; i < MAX_ATTEMPTS; i++) {
			para = buildQueryParams(userId, sessionId, chargeData);
			HttpRequest request = new HttpRequest();

			if (AppInfo2.debuggable) {
				AppLogger.logToDebugFile(TAG, "para=" + VERIFY_URL + "?" + para);
			}

			HttpResult result = request.post(VERIFY_URL + "?clienttimestamp="
					+ System.currentTimeMillis(), para.getBytes());
			if (result != null && result.isOk()) {
				rawResult = result.getContent();
				break;
			}
			if (isCancelled()) {
				break;
			}
		}
		isCancelled();

		// No body after all attempts means failure. The check inside runs when the callback
		// executes, so a cancel between posting and running drops it.
		if (TextUtils.isEmpty(rawResult)) {
			ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
				@Override
				public void call() {
					if (!isCancelled()) {
						listener.onFailure(chargeData);
					}
				}
			});
		} else {
			// Both parsers read the same response text.
			final String action = chargeData.getAction();
			final List<MusicAuthInfo> musicAuthInfos = parsePlayAuthInfos(
					rawResult, action);
			final List<VipUserInfo> vipUserInfos = parseVipUsers(rawResult,
					action);
			// Auth entries are copied onto every Music whose rid matches. Songs without a match
			// keep their previous authInfo, and if two entries share a rid the later one wins.
			if (musicAuthInfos != null) {
				List<Music> musics = chargeData.getMusics();
				for (Music music : musics) {
					for (MusicAuthInfo musicAuthInfo : musicAuthInfos) {
						if (music.rid == musicAuthInfo.getRid()) {
							music.authInfo = musicAuthInfo;
							music.isNewPay = musicAuthInfo.isFpay();
						}
					}
				}
				ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
					@Override
					public void call() {
						// Cancellation is checked at execution time; when cancelled, neither the
						// log lines nor onSuccess happen, although the Music objects were already
						// updated.
						if (!isCancelled()) {
							String action = chargeData.getAction();
							// Logging covers only play or download actions, matched ignoring case;
							// other actions go straight to onSuccess.
							if (PLAY_TYPE.equalsIgnoreCase(action)) {
								for (MusicAuthInfo info : musicAuthInfos) {
									AppLogger
											.logMessage(
													TAG,
													"PlayAuthInfos:"
															+ info.describe(PayConstants.UsageKind.PLAY));
								}
							} else if (DOWNLOAD_TYPE.equalsIgnoreCase(action)) {
								for (MusicAuthInfo info : musicAuthInfos) {
									AppLogger
											.logMessage(
													TAG,
													"DownloadAuthInfos:"
															+ info.describe(PayConstants.UsageKind.DOWNLOAD));
								}
							}

							// vipUserInfos can be null when its separate parse hits a
							// JSONException, even though the auth list parsed.
							listener.onSuccess(chargeData, vipUserInfos);
						}
					}
				});

			} else {
				// A null auth list, from a non-ok result or from a parse failure before the list
				// was created, is reported as failure.
				ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
					@Override
					public void call() {
						if (!isCancelled()) {
							listener.onFailure(chargeData);
						}
					}
				});
			}

		}

	}

}

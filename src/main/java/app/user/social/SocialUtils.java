/*
 * Collects static helpers for the social screens: login and network gates that run a listener,
 * HTTP calls whose responses are mostly decrypted with decryptString and parsed as JSON, and
 * stored Weibo token and red-point state kept in ConfigStore. Network work runs on ThreadUtils
 * threads or in library async callbacks. Results that touch the current UserInfo are handed back
 * through ObserverCenter post or dispatch, where the logged-in uid is checked again before
 * anything is written. Many methods return null, 0 or an empty string instead of throwing when
 * data is missing.
 */
package app.user.social;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ThreadUtils.TaskType;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.util.CryptUtils;
import cn.zenrevik.base.utils.EncodeUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.LoginJumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.AppLogger;
import app.log.PlayStopLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.AudioStreamObserver;
import app.ksing.url.KsingUrls;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import ext.view.effect.core.ViewEffects;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SocialUtils {
    private static boolean sEnabled = true;
    public static boolean sShowDialog = true;
    
    public static String sTempData;

    public static final String STATUS_NONE = "0";
    public static final String STATUS_PENDING = "2";
    public static final String STATUS_DONE = "1";
	public static int TYPE_FLOWER = 1;
    public static int TYPE_KB = 2;
    public static int TYPE_SHARE = 3;
	/**
	 * Stores today's date in yyyy-MM-dd form under key_upload_directory_last_date, overwriting any
	 * earlier value.
	 */
	public static void saveUploadDirectoryDate() {
		DateFormatter formatter = new DateFormatter();
		String date = formatter.format("yyyy-MM-dd");
		String key = "key_upload_directory_last_date";
		ConfigStore.setString("", key, date, false);
    }

	/**
	 * Reads the session id and uid only when someone is logged in; otherwise uid stays -1 and the
	 * URL is built from those defaults. The request runs as a HeadFrameSetTask on a NET thread, so
	 * this returns at once and the outcome arrives later as an OBSERVER_SET_HEADFRAME callback
	 * carrying uid and url.
	 */
	public static void requestSetHeadFrame(long id, String url) {
		String host = "";
		long uid = -1;
		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		if (userInfo != null && userInfo.getLoginStatus() != UserInfo.LOGIN_STATUS_NONE) {
			host = userInfo.getSessionId();
			uid = userInfo.getUid();
		}
		final String url2 = KsingUrls.buildSetHeadFrameUrl(uid, host, id);
		ThreadUtils.runThread(TaskType.NET, new HeadFrameSetTask(url2, uid, url));
    }

	/**
	 * Rewrites the stored Weibo record with access in the second field, keeping fields three to
	 * six. Nothing is written unless a record exists and its first field equals uid. For example,
	 * stored 42##a##b##c##d##e with uid 42 and access z becomes 42##z##b##c##d##e; any fields
	 * after the sixth are dropped.
	 */
	public static void saveWeiboToken(long uid, String access) {
		String[] accessInfo = getWeiboAccessInfo();
		if (accessInfo == null) {
			return;
		}
		if (accessInfo[0] == null || !accessInfo[0].equals(String.valueOf(uid))) {
			return;
		}
		String key = "key_sina_access_token_and_uid";
		// 用于保存到本地的完整数据
		String newTokenInfo = uid + "##" + access + "##" + accessInfo[2] + "##" + accessInfo[3] + "##" + accessInfo[4] + "##" + accessInfo[5];
		AppLogger.logToDebugFile("", "updateTokenOutTime uid=" + uid);
		ConfigStore.setString("", key, newTokenInfo, false);
	}

    /**
     * Does nothing for uid 0 or below, or when no Weibo record is stored. Otherwise it asks the
     * server on a NET thread, with an 8-second timeout, whether the token has expired. A decrypted
     * reply with status "200" and a non-empty token_is_expire field leads to saveWeiboToken
     * through ObserverCenter.dispatch.
     */
    public static void checkTokenExpire(final long uid) {
		if (uid <= 0) {
			return;
		}
		String[] tokenAndUid = getWeiboAccessInfo();
		if (tokenAndUid == null) {
			return;
		}

		ThreadUtils.runThread(TaskType.NET, new Runnable() {
			@Override
			public void run() {
				String checkUrl = KsingUrls.buildTokenExpireUrl(String.valueOf(uid));
				HttpRequest request = new HttpRequest();
				request.setTimeout(8000);
				HttpResult result = request.get(checkUrl);
				if (result == null || !result.isOk()) {
					return;
				}
				String userInfo = decryptString(result.dataToString());
				AppLogger.logToDebugFile("", "token is out time:" + userInfo);
				Map<String, String> map = JsonUtils.toMap(userInfo);
				// A non-200 status, or a body that JsonUtils cannot map, ends the check silently.
				if (map == null || !("200".equals(map.get("status")))) {
					return;
				}
				final String expire = map.get("token_is_expire");
				if (!TextUtils.isEmpty(expire)) {
					// 后台更新token
					ObserverCenter.getInstance().dispatch(new ObserverCenter.Task2() {
						@Override
						public void call() {
							// Login and uid are checked again when the dispatched task runs,
							// because the user may have logged out or switched accounts while the
							// request was in flight; the token_is_expire value is then stored in
							// the token slot.
							if (UserManager.getUserInfoMgr().getUserInfo().getLoginStatus() != UserInfo.LOGIN_STATUS_NONE) {
								long currentUid = UserManager.getUserInfoMgr().getUserInfo().getUid();
								if (currentUid == uid) {
									saveWeiboToken(uid, expire);
								}
							}
						}
					});
				}
			}
		});
	}

    /**
     * Sends a request about another user's uid only when a user is logged in and uid is not their
     * own; it runs on a background thread and its result is ignored.
     */
    public static void sendVisitReport(long uid){
		UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
		if (user != null && user.getUid() > 0 && uid != user.getUid()) {
			final String encode = KsingUrls.buildRecommendDelUrl(user.getUid(), user.getSessionId(), uid);
			ThreadUtils.runBackground(new Runnable() {
				@Override
				public void run() {
					new HttpRequest().get(encode);
				}
			});
		}
	}

	/**
	 * Puts an action behind the network check and login. checkNetworkThenRun gets
	 * MainActivity.getInstance(), not context, so when that activity is null or finishing nothing
	 * happens at all. If the user is logged in, listener runs, and a null listener is skipped.
	 * Otherwise the audio stream dialog is closed and the user is sent to login.
	 */
	public static void checkLoginAndRun(final OnActionListener listener, Context context, final int type, final PsrcInfo psrc) {

		SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
			@Override
			public void onClickConnect() {
				if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NONE) {
					if (listener != null) {
						listener.onAction();
					}
				} else {
					ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_AUDIOSTREAM_DIALOG_CLOSE, new ObserverCenter.ObserverCallback<AudioStreamObserver>() {
						@Override
						public void call() {
							ob.onAudioStreamDialogClose();
						}
					});
					// Types 21 and 24 pass their own value to jumpToLogin and show a matching
					// toast. Any other type, such as the 0 from checkLoginAndRunDefault, uses the
					// generic login tip.
					if (21 == type) {
						LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE_DEFAULT, 21, PsrcUtils.buildPsrc(psrc, ""));
						ToastUtils.show("登录后就可以评论了~");

					} else if (24 == type) {
						LoginHelper.jumpToLogin(UserInfo.LOGIN_TYPE_DEFAULT, 24, PsrcUtils.buildPsrc(psrc, ""));
						ToastUtils.show("登录后就可以关注了~");

					} else {
						LoginJumperUtils.jumpToLoginWithToast(UserInfo.LOGIN_TYPE_DEFAULT, R.string.login_page_tip, psrc);
					}
				}
			}
		});
	}
	/**
	 * Same as checkLoginAndRun with type 0, which always reaches the generic login prompt.
	 */
	public static void checkLoginAndRunDefault(final OnActionListener listener, Context context, PsrcInfo psrc) {
		checkLoginAndRun(listener, context, 0, psrc);
	}
	public interface OnActionListener { void onAction(); }
	public interface OnBooleanCallback { void onBoolResult(boolean result); }

	/**
	 * Compares today with dateStr through DateFormatter.diff, passing 86400 as its third argument,
	 * and is true when that difference is at least days.
	 */
	public static boolean isWithinDays(int days, String dateStr) {
		DateFormatter today = new DateFormatter();
		DateFormatter other = new DateFormatter(dateStr);
		int seconds = DateFormatter.diff(today, other, 86400);
		return seconds >= days;
	}
	
    public static void onEmptyEvent(String eventName){
    }

	private static final int MAX_IMAGE_COUNT = 5;
	/**
	 * Fetches on the calling thread and returns at most MAX_IMAGE_COUNT picture URLs from the
	 * album API's "array" field, in response order. Returns null when the API URL, body, map,
	 * array field or array is empty. If entries exist but none has a url, the result is an empty
	 * list instead.
	 */
	public static List<String> fetchImageUrls(long id, String name) {
		final String albumApi = UrlManager.getBigPicUrl2(id, name, null);
		if (TextUtils.isEmpty(albumApi)) {
			return null;
		}
		HttpRequest request = new HttpRequest();
		String body = request.getString(albumApi, "utf-8");
		if (TextUtils.isEmpty(body)) {
			return null;
		}
		Map<String, String> response = JsonUtils.toMap(body);
		if (response == null || response.isEmpty()) {
			return null;
		}
		String arrayField = response.get("array");
		if (arrayField == null || arrayField.equals("")) {
			return null;
		}
		ArrayList<String> entries = JsonUtils.toList(arrayField);
		if (entries == null || entries.size() == 0) {
			return null;
		}
		ArrayList<String> result = new ArrayList<String>();
		int count = 0;
		// Entries without a url are skipped and not counted. With 7 entries where the second lacks
		// a url, the loop stops after the sixth entry holding five URLs.
		for (String entry : entries) {
			Map<String, String> entryMap = JsonUtils.toMap(entry);
			String url = entryMap.get("url");
			if (!TextUtils.isEmpty(url)) {  // pic
				result.add(url);
				count++;
			}
			if (count >= MAX_IMAGE_COUNT) {
				break;
			}
		}
		return result;
	}

    /**
     * Plays a pop effect after ViewEffects.apply. All twelve animators start together, and their
     * start delays lay out one timeline. Scale goes from 1 to 2 over 0–100 ms, from 2 to 1 over
     * 200–400 ms, then pulses 1 to 1.2 to 1 twice (400–480–560 and 560–640–740 ms), so the effect
     * lasts 740 ms. X and Y steps share timings, which keeps the view's aspect.
     */
    private static void playScaleAnimation(View view) {
        if (view == null) {
            return;
        }
		ViewEffects.getInstance().apply(view);
		ObjectAnimator step1x = ObjectAnimator.ofFloat(view, "scaleX", 1, 2);
        step1x.setDuration(100);

		ObjectAnimator step1y = ObjectAnimator.ofFloat(view, "scaleY", 1, 2);
        step1y.setDuration(100);

		ObjectAnimator step2x = ObjectAnimator.ofFloat(view, "scaleX", 2, 1);
        step2x.setDuration(200);
        step2x.setStartDelay(200);

		ObjectAnimator step2y = ObjectAnimator.ofFloat(view, "scaleY", 2, 1);
        step2y.setDuration(200);
        step2y.setStartDelay(200);

		ObjectAnimator step3x = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.2f);
        step3x.setDuration(80);
        step3x.setStartDelay(400);

		ObjectAnimator step3y = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.2f);
        step3y.setDuration(80);
        step3y.setStartDelay(400);

		ObjectAnimator step4x = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1);
        step4x.setDuration(80);
        step4x.setStartDelay(480);

		ObjectAnimator step4y = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1);
        step4y.setDuration(80);
        step4y.setStartDelay(480);

		ObjectAnimator step5x = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.2f);
        step5x.setDuration(80);
        step5x.setStartDelay(560);

		ObjectAnimator step5y = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.2f);
        step5y.setDuration(80);
        step5y.setStartDelay(560);

		ObjectAnimator step6x = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1);
		step6x.setDuration(100);
		step6x.setStartDelay(640);

		ObjectAnimator step6y = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1);
		step6y.setDuration(100);
		step6y.setStartDelay(640);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(step1x).with(step1y).with(step2x).with(step2y)
				.with(step3x).with(step3y).with(step4x).with(step4y)
				.with(step5x).with(step5y).with(step6x).with(step6y);
		animatorSet.start();
	}

    /**
     * Returns the logged-in user's level, or 0 when there is no UserInfo or the level is not
     * positive.
     */
    public static int getUserLevel(){
    	int res = 0;
    	UserInfo userinfo = UserManager.getUserInfoMgr().getUserInfo();
		if (userinfo != null) {
			int level = userinfo.getLevel();
			if (level > 0) {
				res = level;
			}
		}
		return res;
	}

    /**
     * Same clamping as getUserLevel, applied to the flower count.
     */
    public static int getUserFlowers(){
    	int res = 0;
    	UserInfo userinfo = UserManager.getUserInfoMgr().getUserInfo();
		if (userinfo != null) {
			int flowers =  userinfo.getFlowers();
			if (flowers > 0) {
				res = flowers;
			}
		}
		return res;
    }
    /**
     * Rounds to one decimal, half up, via Math.round on ten times the value: 1.25 becomes 12.5,
     * rounds to 13, and returns 1.3.
     */
    static double roundOneDecimal(double number) {
        double result = (double) Math.round(number * 10) / 10;
        return result;
    }

    /**
     * Counts below 10000, negatives included, are returned as plain digits. From 10000 up to below
     * 100,000,000 the count is divided by 10000, and above that by 100,000,000, then rounded to
     * one decimal before unit is appended. For example, 123456 divides to 12.3456 and rounds to
     * 12.3.
     */
    public static String formatCount(int count) {
        String unit = "";
        double num;
		if (count < 10000) {
			return String.valueOf(count);
		} else if (count >= 10000 && count < 10000 * 10000) {
            num = count * 1.0 / 10000;
        } else {
            num = count * 1.0 / (10000 * 10000);
        }
        return roundOneDecimal(num) + unit;
    }

	/**
	 * Decodes text with EncodeUtils.decode, decrypts the bytes with key, then builds a string with
	 * the platform default charset and trims it. Any exception from decoding or decryption is
	 * logged through AppLogger, and the initial empty string is returned instead of throwing.
	 */
	public static String decryptWithKey(String text, byte[] key) {
        String result = "";
        try {
            byte[] src = EncodeUtils.decode(text);
            result = new String(CryptUtils.decrypt(src, key));
            result = result.trim();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return result;
    }
    /**
     * The key is the default-charset bytes of AppInfo2.getUid(); the decrypting response readers
     * in this class all go through here.
     */
    public static String decryptString(String text) {
		return decryptWithKey(text, AppInfo2.getUid().getBytes());
    }

    // Other names the callers use for decryptString and checkNetworkThenRun.
    public static String decode(String text) {
        return decryptString(text);
    }

    /** Decrypts a response body given as bytes. */
    public static String bytesToString(byte[] data) {
        // Builds the string with the platform default charset before decrypting.
        return decryptString(new String(data));
    }

    public static void checkConnect(Activity activity, OnClickConnectListener okListener) {
        checkNetworkThenRun(activity, okListener);
    }

    public static void runWithNetworkCheck(Activity activity, OnClickConnectListener okListener) {
        checkNetworkThenRun(activity, okListener);
    }

    /**
     * Runs okListener right away when the network is up and wifi-only mode is off. In wifi-only
     * mode the listener goes to OnlineUtils.showWifiOnlyDialog instead. With no network a toast is
     * shown and the listener does not run. A null or finishing activity, or a null listener, makes
     * the call a silent no-op.
     */
    public static void checkNetworkThenRun(final Activity activity,
                                            final OnClickConnectListener okListener) {
       if (activity != null && !activity.isFinishing() && okListener != null) {
            if (NetworkStateUtil.isAvailable()) {
                if (NetworkStateUtil.isWifiOnlyMode()) {
                    OnlineUtils.showWifiOnlyDialog(activity, okListener);
                } else {
					okListener.onClickConnect();
                }
            } else {
				ToastUtils.show(activity.getString(R.string.network_no_available));
            }
        }

 
    }

	/**
	 * Like checkNetworkThenRun but ignores wifi-only mode: any available network runs okListener
	 * directly.
	 */
	public static void checkNetworkOnly(final Activity activity,
                                             final OnClickConnectListener okListener) {
        
		if (activity == null || activity.isFinishing() || okListener == null) {
            return;
        }

		if (NetworkStateUtil.isAvailable()) {
			okListener.onClickConnect();
        } else {
			ToastUtils.show(activity.getString(R.string.network_no_available));
        }
    }

    /**
     * Decodes as UTF-8 through StringUtils.decode. Null input, an encoding exception or a null
     * result all yield an empty string, so callers never get null.
     */
    public static String urlDecode(String encode) {
		String ans = "";
		if (encode != null) {
			try {
				ans = StringUtils.decode(encode, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ans != null ? ans : "";
	}

    ///////////////// -------------other method ----------------
    private static String[] EXCLUDED_MODELS = { "Nexus5" }; 

	/**
	 * Reads the record saveWeiboToken writes, split on "##". Returns null when nothing is stored
	 * or the split gives fewer than six fields. String.split drops trailing empty strings, so a
	 * record whose last fields are empty also counts as too short. Fields past the sixth are kept
	 * in the returned array.
	 */
	public static String[] getWeiboAccessInfo() {
		String key = "key_sina_access_token_and_uid";
		String rawData = ConfigStore.getString("", key, "");
		AppLogger.logToDebugFile("", "getWeiboAccessInfo empty=" + TextUtils.isEmpty(rawData));
		if (TextUtils.isEmpty(rawData)) {
			return null;
		}
		String[] parts = rawData.split("##");
		if (parts.length < 6) {  // data length is not right
			return null;
		}
		return parts;
	}

	public static void hideKeyboardForView(View view) {
		if (view != null) {
			view.clearFocus();
			UIUtils.hideKeyboard(view);
		}
	}

	/**
	 * True only when the cached UserBindInfoBean has a non-empty mobile and a mobile status of
	 * "1"; checkBindStatus refreshes that bean.
	 */
	public static boolean isPhoneBound() {   //手机号是否绑定
		UserBindInfoBean bean = UserBindInfoBean.getInstance();
		return bean != null && StringUtils.isNotEmpty(bean.getMobile())
				&& StringUtils.isNotEmpty(bean.getMobileStatus())
				&& bean.getMobileStatus().equals("1");
	}

	/**
	 * True when PackageUtils reports the current process as the app's ksing process.
	 */
	public static boolean isKsingProcess(){
		return PackageUtils.isInProcess("cn.zenrevik.ixrovik:ksing");
    }

    /**
     * Decodes with RGB_565, which uses two bytes per pixel instead of the four of ARGB_8888.
     * Returns null if the file is missing, decoding fails, or memory runs out; the
     * OutOfMemoryError is swallowed after a garbage-collection request.
     */
    public static Bitmap decodeBitmapRgb565(File imgPath) {
        Bitmap dstBit = null;
        if (imgPath.exists()) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
				dstBit = BitmapFactory.decodeFile(
						imgPath.getAbsolutePath(), opt);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }

        return dstBit;
    }

    /**
     * Only URLs beginning with "http", which includes https, are opened with ACTION_VIEW and
     * others are ignored. A failure such as no app handling the intent is printed, not thrown.
     */
    public static void openUrlInBrowser(String url, Activity activity) {
        Intent in = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            try {
                in.setData(Uri.parse(url));
                activity.startActivity(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



	/**
	 * Pauses when playing and stops when buffering, logging a PAUSE or STOP record first; any
	 * other status leaves playback untouched.
	 */
	public static void pauseOrStopPlayback() {
		if (PlayProxy.Status.PLAYING == UserManager.getPlayControl()
				.getStatus()) {
			PlayStopLogger.StopInfo info = new PlayStopLogger.StopInfo("PAUSE", "");
			PlayStopLogger.logPlayStop(info);
			UserManager.getPlayControl().pause("");
		} else if(PlayProxy.Status.BUFFERING == UserManager.getPlayControl().getStatus()) {
			PlayStopLogger.StopInfo info = new PlayStopLogger.StopInfo("STOP", "");
			PlayStopLogger.logPlayStop(info);
			UserManager.getPlayControl().stop();
		}
	}


	/**
	 * Loads the user's flower and coin counts when someone with uid above 0 is logged in. The
	 * decrypted reply is copied into a four-slot array holding uid, flowers, kb and week flowers.
	 * The update to UserInfo is applied inside an ObserverCenter.post task, not in the network
	 * callback itself.
	 */
	public static void loadFlowerAndKbCount(final OnFlowerResultListener listener) {
		UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
		if (user != null && user.getUid() > 0) {
			String url = KsingUrls.buildUserWealthUrl(user.getUid(), user.getSessionId());
			SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
				@Override
				public void onSuccess(String result) {
					long uid = 0;
					long flowers = 0;
					long kb = 0;
					long weekFlowers = 0;
					try {
						String rawData = decryptString(result);
						JSONObject data = new JSONObject(rawData);
						int status = data.optInt("status");
						// A non-200 status returns without posting anything. An exception after
						// this check leaves the remaining slots at 0 and still posts.
						if (200 != status) {
							return;
						}
						JSONObject msg = data.optJSONObject("msg");
						uid = msg.optLong("uid", 0);
						flowers = msg.optInt("flowers", 0);
						kb = msg.optInt("", 0);
						weekFlowers = msg.optInt("", 0);
					} catch (Exception ignored) {
					}
					final long[] values = new long[4];
					values[0] = uid;
					values[1] = flowers;
					values[2] = kb;
					values[3] = weekFlowers;
					// 进行更新
					ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
						@Override
						public void call() {
							UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
							if (user == null) {
								return;
							}
							// Applies only if the current uid matches the one in the reply. If
							// parsing failed, values[0] stays 0 and can never match a uid above 0,
							// so nothing is written.
							if (user.getUid() > 0 && user.getUid() == values[0]) {
								user.setFlowerCount((int) values[1]);
								user.setKbCount((int) values[2]);
								if (listener != null) {
									// The listener is called only when at least one of flowers, kb
									// or week flowers is positive. It receives level and flowers
									// as UserInfo reports them after the update.
									if (values[1] > 0 || values[2] > 0 || values[3] > 0) {
										listener.onResult(user.getLevel(), user.getFlowers(),
												values[3]);
									}
								}
							}
						}
					});
				}

				@Override
				public void onFail(SimpleNetworkUtil.FailState failState) {
				}
			});
		}
	}
	public interface OnFlowerResultListener {
		public void onResult(int level, int flowers, long weekFlowers);
	}




	/**
	 * Fetches the red-point config and parses the body directly as JSON, with no decryption. A
	 * non-200 status, a missing msg, or an exception while reading its nested objects abandons the
	 * update before anything is stored.
	 */
	public static void refreshRedPointConfig() {
		String url = KsingUrls.getRedPointUrl();
		SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
			@Override
			public void onSuccess(String result) {
				long kbStartTime;
				long flowerStartTime;
				boolean isShouldShowFlowerRedPoint;
				boolean isShouldShowKwbRedPoint;
				try {
					JSONObject data = new JSONObject(result);
					if (200 != data.optInt("status")) {
						return;
					}
					JSONObject msg = data.optJSONObject("msg");
					if (msg == null) {
						return;
					}
					kbStartTime = msg.optJSONObject("").optLong("startTime", 0);
					flowerStartTime = msg.optJSONObject("flower").optLong("startTime", 0);
					isShouldShowFlowerRedPoint = msg.optInt("show_flower") == 1;
					isShouldShowKwbRedPoint = msg.optInt("show_kb") == 1;
				} catch (Exception e) {
					return;
				}
				final long[] startTimes = new long[]{flowerStartTime, kbStartTime};
				final boolean[] shouldShows = new boolean[]{isShouldShowFlowerRedPoint, isShouldShowKwbRedPoint};
				// 进行更新
				ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
					@Override
					public void call() {
						//鲜花红点
						if (shouldShows[0]) {
							// The flower red point is raised only if the server says show, the
							// flag is not already set, the start time is positive, and that time
							// differs from the saved one. With saved 1000 and server 1000 nothing
							// is raised; server 2000 raises it. Because the new time is saved
							// after this check, the same start time does not raise it again on the
							// next refresh.
							if (!ConfigStore.getBoolean("ksing", "is_should_show_flower_red_point", false) && startTimes[0] > 0) {
								long savedTime = ConfigStore.getLong("ksing", "get_config_flower_time_ms", 0);
								if (savedTime <= 0 || savedTime != startTimes[0]) {
									ConfigStore.setBoolean("ksing", "is_should_show_flower_red_point", true, true);
								}
							}
						} else if (ConfigStore.getBoolean("ksing", "is_should_show_flower_red_point", false)) {
							ConfigStore.setBoolean("ksing", "is_should_show_flower_red_point", false, true);
						}

						//酷币红点
						if (shouldShows[1]) {
							if (!ConfigStore.getBoolean("ksing", "is_should_show_kwb_red_point", false) && startTimes[1] > 0) {
								long savedTime = ConfigStore.getLong("ksing", "get_config_kwb_time_ms", 0);
								if (savedTime <= 0 || savedTime != startTimes[1]) {
									ConfigStore.setBoolean("ksing", "is_should_show_kwb_red_point", true, true);
								}
							}
						} else if (ConfigStore.getBoolean("ksing", "is_should_show_kwb_red_point", false)) {
							ConfigStore.setBoolean("ksing", "is_should_show_kwb_red_point", false, true);
						}

						//后台数据为空时不缓存
						if (startTimes[0] > 0) {
							ConfigStore.setLong("ksing", "get_config_flower_time_ms", startTimes[0], false);
						}

						if (startTimes[1] > 0) {
							ConfigStore.setLong("ksing", "get_config_kwb_time_ms", startTimes[1], false);
						}
					}
				});
			}

			@Override
			public void onFail(SimpleNetworkUtil.FailState failState) {
			}
		});
	}

	public interface OnBindCheckListener {
		void onBindChecked(boolean isBind);
	}

	/**
	 * Returns without calling listener when no user with uid above 0 is logged in. Otherwise it
	 * fetches bind info asynchronously with a 20-second timeout. In IHttpNotifyFinish, a decrypted
	 * reply with status "200" and hasBind "1" copies the email and mobile fields into
	 * UserBindInfoBean. listener then gets isPhoneBound() even when the result was not ok or
	 * parsing failed, so the cached bean decides; IHttpNotifyFailed does not call it.
	 */
	public static void checkBindStatus(final OnBindCheckListener listener) {
		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		if (userInfo == null || userInfo.getUid() <= 0) {
			return;
		}
		HttpRequest request = new HttpRequest();
		request.setTimeout(20000);
		request.asyncGet(UserInfoUrlConstants.getUserBindInfo(String.valueOf(userInfo.getUid()),
				userInfo.getSessionId(), ""), new HttpNotifyListener() {
			@Override
			public void IHttpNotifyProgress(HttpRequest request, int current, int total, byte[] data, int deltaLen) {
			}

			@Override
			public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
				if (result != null && result.isOk() && result.dataToString() != null) {
					String raw = decryptString(result.dataToString());
					try {
						// CRLF pairs are stripped before mapping. A missing status or hasBind
						// field throws and is caught, leaving the bean unchanged.
						Map<String, String> map = JsonUtils.toMap(raw.replaceAll("\r\n", ""));
						String statusStr = map.get("status");
						if (statusStr.equalsIgnoreCase("200")) {
							String hasBindStr = map.get("hasBind");
							if (hasBindStr.equals("1")) {
								UserBindInfoBean bean = UserBindInfoBean.getInstance();
								bean.setEmail(map.get("email"));
								bean.setEmailStatus(map.get("emailStatus"));
								bean.setBindTime(map.get("emailTm"));
								bean.setMobileStatus(map.get("mobileStatus"));
								bean.setMobile(map.get("mobile"));
								bean.setBindTime(map.get("mobileTm"));
								bean.setHasBind(Integer.parseInt(map.get("hasBind")));
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (listener != null) {
					listener.onBindChecked(isPhoneBound());
				}
			}

			@Override
			public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
			}

			@Override
			public void IHttpNotifyStart(HttpRequest request, int total, HttpResult result) {
			}
		});
	}
}

/*
 * Runs the launch screen. onCreate initialises the app config, reads the splash delay, and then
 * either goes straight to MainActivity when the static boot flag is already set or shows a splash
 * image or ad. The splash path ends either in scheduleJump, which posts jumpRunnable, or in an ad
 * shown through AdLoader with adListener. startMainActivity removes any pending jump, starts
 * MainActivity and finishes this screen. dispatchAdTarget turns a clicked splash item into a type
 * code and data extra for MainActivity.
 */
package cn.zenrevik.ixrovik.welcome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ad.AdCallback;
import cn.zenrevik.ixrovik.ad.AdLoader;
import cn.zenrevik.ixrovik.ad.AdType;
import cn.zenrevik.ixrovik.guide.GuideBootState;
import cn.zenrevik.ixrovik.util.AppConfig;
import cn.zenrevik.ixrovik.util.AppInitializer;
import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.util.DateUtil;
import cn.zenrevik.ixrovik.util.LongPrefsStore;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.util.SpKeys;
import cn.zenrevik.ixrovik.util.StringUtil;
import cn.zenrevik.ixrovik.util.TaskPriority;
import cn.zenrevik.ixrovik.util.TaskRunner;
import cn.zenrevik.ixrovik.util.ToastUtil;
import cn.zenrevik.ixrovik.view.MainActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WelcomeActivity2 extends FragmentActivity {

	int bootState;

	private Handler handler = new Handler();


	Bitmap splashBitmap = null;
	private boolean hasCachedSplash = false;
	boolean adLoaded = false;

	/**
	 * Default splash time in milliseconds; readDelayTime replaces it from config in onCreate,
	 * before any jump is scheduled.
	 */
	private int delayMillis = 2 * 1000;     // 广告跳转的时间
	/**
	 * While true, onKeyDown swallows the back and home keys.
	 */
	private boolean adShowing = false;		// 正在显示广告中
	private ImageView splashImage;
	ViewGroup adContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome2);
		// Recorded first so that scheduleJump can subtract the time already spent in startup from
		// the splash delay.
		startTime = System.currentTimeMillis();
		AppConfig.init(this);
		AppInitializer.getInstance().init();
		NetworkStateUtil.checkState();
		adShowing = false;
		readDelayTime();
		initSplash();

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {

		super.onResume();

		MobclickAgent.onResume(getApplicationContext());
		// Once a cached image has been found, hasCachedSplash stops later resumes from looking
		// again.
		if (!hasCachedSplash) {
			showCachedSplash();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentView(new View(App.getContext()));
	}

	private void showCachedSplash() {
		String version = LongPrefsStore.getString(SpKeys.SP_VERSION_WELCOMOE, "1.0.0.0");
		if (StringUtil.isEmpty(version) || !version.equals(AppConfig.VERSION_CODE)) {
			return;
		}
		splashBitmap = SplashManager.getInstance().getCachedBitmap(
				AppConfig.HEIGHT, AppConfig.WIDTH);
		if (splashBitmap != null) {
			ConfigUtil.recordEvent("WelcomeReveal");
			hasCachedSplash = true;
		}
	}
	private void initSplash() {
		// The flag is static, so a second launch in the same process skips the splash and goes at
		// once to the book link or the main screen.
		if (GuideBootState.mHasBoot) {// 已经启动APP，直接启动首页
			handleBookLink();
		} else {
			GuideBootState.mHasBoot = true;

			splashImage = (ImageView) findViewById(R.id.iv_default);

			adContainer = (ViewGroup) this.findViewById(R.id.ll_welcome_ad_root);
			findViewById(R.id.img_enter_inline).setOnClickListener(new SkipClickListener(this));

			// Up to a fixed cutoff time only the built-in image is shown and the jump is
			// scheduled; after it, the splash item or ad path runs.
			final long timeDiff = DateUtil.now() - DateUtil.parse("2016-01-01");
			// 2016-01-01之前只显示默认启动图
			if (timeDiff <= 0) {
				splashImage.setImageResource(R.drawable.plauch_default_6);
				scheduleJump();
			} else {
				loadSplashAd();
			}
		}
	}

	private long startTime;
	private void scheduleJump() {
		long backgroundTime = System.currentTimeMillis() - startTime;
		// With delayMillis 2000 and 600 ms of startup, the jump waits 1400 ms; with 1500 ms of
		// startup it would be 500, which the one-second floor raises to 1000.
		long delay = delayMillis - backgroundTime;
		if (delay < 1000) {
			delay = 1000;
		}
		handler.postDelayed(jumpRunnable, delay);
	}

	private void loadSplashAd () {
		Bitmap bgBack = BitmapFactory.decodeResource(getResources(), R.drawable.random);
		// Falls back to 176 when the drawable cannot be decoded; the cached bitmap is requested at
		// the screen height minus this, and the decode task gets the same value.
		int minus11_6 = 176;
		if (bgBack != null) {
			minus11_6 = bgBack.getHeight();
		}
		splashBitmap = SplashManager.getInstance().getCachedBitmap(AppConfig.HEIGHT - minus11_6, AppConfig.WIDTH);
		if (splashBitmap == null) {
			// On a cache miss the image is decoded in a background task at normal priority; this
			// branch neither shows the splash nor schedules the jump.
			TaskRunner.execute(TaskPriority.NORMAL, new SplashDecodeTask(this, minus11_6));
		} else {
			showSplashBitmap();
		}
	}

	final void showRandomAd() {
		String ads = ConfigUtil.getString("advertisings", "");
		// An empty config splits into one blank entry, so no type is chosen and the default image
		// is shown before the jump.
		String[] adList = ads.split(",");
		String type = "";
		if (adList != null && adList.length > 0 && !StringUtil.isBlank(adList[0])) {
			// A draw from 0 to 9 is reduced modulo the list size; with "A,B", a draw of 7 picks
			// index 1.
			int rand = (int) (Math.random() * 10) % adList.length;
			if (rand < adList.length)
				type = adList[rand];
		}
		// Only a name that AdType.isValid accepts reaches valueOf; the ad then runs through
		// adListener, and adShowing blocks the back key while it shows.
		if (AdType.isValid(type)) {
			adType = AdType.valueOf(type);
			adShowing = true;
			AdLoader.create(adType).load().show(this, adContainer, adListener);
		} else {
			if (splashImage != null)
				splashImage.setImageResource(R.drawable.plauch_default_3);
			scheduleJump();
		}
	}

	final void showSplashBitmap() {
		boolean isBookApp = false;
		SplashItem data = SplashManager.getInstance().getSplashItem();
		if (data != null) {
			// An "Ad" item whose JSON "package" names an installed app is replaced by a random ad;
			// malformed JSON is only printed, and the item is shown as usual.
			if ("Ad".equals(data.type)) {
				try {
					String packageName = new JSONObject(data.data).optString("package");
					// 应用已经安装，显示随机广告
					if (!TextUtils.isEmpty(packageName) && ToastUtil.isAppInstalled(packageName)
							&& splashImage != null) {
						splashImage.setImageResource(R.drawable.plauch_default_3);
						isBookApp = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (!isBookApp && splashImage != null) {
			splashImage.setImageBitmap(splashBitmap);
			// Only items that are not local get a click target on the ad container.
			if (data != null && !data.isLocal()) {
				if (adContainer == null) {
					adContainer = (ViewGroup) this.findViewById(R.id.ll_welcome_ad_root);
					if (adContainer == null) {
						// If the container cannot be found, the method returns here and no jump is
						// scheduled from this path.
						return;
					}
				}
				adContainer.setOnClickListener(new AdClickListener(this, data));
			}
			scheduleJump();
		} else
			showRandomAd();
	}

	private Runnable jumpRunnable = new JumpRunnable(this);

	AdCallback adListener = new AdCallbackListener(this);

	AdType adType = AdType.GDTAd;

	boolean navigated = false;

	private void startMainActivity(Bundle data) {
		if(handler != null){
			// Removing the posted jump keeps it from starting MainActivity a second time after
			// this call has done so.
			handler.removeCallbacks(jumpRunnable);
		}

		Intent intent = new Intent(WelcomeActivity2.this, MainActivity.class);
		copyIntentExtras(intent, data);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
		finish();
	}

	private void copyIntentExtras(Intent target, Bundle extras) {
		// The launch intent's data and action are carried over, so a deep link reaches
		// MainActivity.
		target.setData(getIntent().getData());
		target.setAction(getIntent().getAction());
		Bundle data = getIntent().getExtras();
		// Launch extras that contain "type" replace the given bundle; the final step copies the
		// launch extras again in every case, so a key present in both ends up with the launch
		// value.
		if (data != null && data.keySet().contains("type")) {
			target.putExtras(data);
		} else if (extras != null) {
			target.putExtras(extras);
		}
		target.putExtras(getIntent());
	}

	void dispatchAdTarget(SplashItem item) {
		// Each item type maps to a type code with the item's data string. Only the two FmChannel
		// names ignore case, and an unknown type shows a toast and falls back to handleBookLink.
		if ("InnerLink".equals(item.type)) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 4);
			bundle.putString("data", item.data);
			startMainActivity(bundle);
		} else if ("Ad".equals(item.type)) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 3);
			bundle.putString("data", item.data);
			startMainActivity(bundle);
		} else if ("Book".equals(item.type)) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			bundle.putString("data", item.data);
			startMainActivity(bundle);
		} else if ("FmChannel".equalsIgnoreCase(item.type)) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 6);
			bundle.putString("data", item.data);
			startMainActivity(bundle);
		} else if ("FmChannelCat".equalsIgnoreCase(item.type)) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 7);
			bundle.putString("data", item.data);
			startMainActivity(bundle);
		} else if ("ShortAudio".equals(item.type)) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2305);
			bundle.putString("data", item.data);
			startMainActivity(bundle);
		}else if ("Active".equals(item.type)) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2306);
			bundle.putString("data", item.data);
			startMainActivity(bundle);
		}else if ("ShortAudioRank".equals(item.type)) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2307);
			bundle.putString("data", item.data);
			startMainActivity(bundle);
		} else {
			ToastUtil.showToast("请下载 新版本。");
			handleBookLink();
		}
	}
	// 链接中带有bookId时，打开对应书籍
	public void handleBookLink() {
		if (getIntent() != null) {
			Intent mIntent = getIntent();
			Uri mData = mIntent.getData();
			if (mData != null) {
				String mBookId = mData
						.getQueryParameter("bookId");
				// Only a link carrying bookId opens a book; the title, artist, user and image
				// parameters go into a JSON string under type 18.
				if (mBookId != null) {
					String mBookName = mData
							.getQueryParameter("mTitle");
					String mArtist = mData
							.getQueryParameter("mArtist");
					String mUser = mData
							.getQueryParameter("mUser");
					String mImgUrl = mData
							.getQueryParameter("mImgUrl");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Id", mBookId);
					map.put("Name", mBookName);
					map.put("Artist", mArtist);
					map.put("User", mUser);
					map.put("Img", mImgUrl);
					Bundle data = new Bundle();
					data.putInt("type",
							18);
					data.putString("data",
							new JSONObject(map).toString());
					startMainActivity(data);
					// The link data is cleared after MainActivity has already copied it, so a
					// later call on the same intent takes the plain path.
					mIntent.setData(null);
					return;
				}
			}
		}
		startMainActivity(null);
	}

	private int readDelayTime() {
		String delay = ConfigUtil
				.getString("WelcomeDelayTime",
						"2000,2000,1500");
		// The config must hold three comma-separated integers: index 0 on first launch, 2 when the
		// intent has from "main", and 1 otherwise; the default gives 2000, 1500 or 2000 ms.
		String[] array = delay.split(",");
		boolean newVersionIn = LongPrefsStore.getBoolean("LauncherFirstIn", true);
		if (newVersionIn) {
			delayMillis = Integer.parseInt(array[0]);
			// Clearing the flag means only the very first launch uses the first value.
			LongPrefsStore.putBoolean("LauncherFirstIn", false);
		} else {
			Intent inn = getIntent();
			boolean outFromMain = inn != null && "main".equals(inn.getStringExtra("from"));
			if(outFromMain){
				delayMillis = Integer.parseInt(array[2]);	// 由主页跳入
			}else {
				delayMillis = Integer.parseInt(array[1]);
			}
		}
		return delayMillis;
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys are consumed while an ad is showing, so back does not leave during the ad.
		if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) && adShowing) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

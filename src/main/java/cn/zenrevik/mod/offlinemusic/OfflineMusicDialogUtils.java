/*
 * Decides when the offline-music guide should be offered and shows the related dialogs.
 * isShowInRecommendTab and isShowMineTab combine the network state with two stored flags.
 * showOfflineTipDialog builds a two-sided card whose front and back pages are swapped by a 3D flip
 * from applyRotation. It also sets the guide-shown flag, so from then on both checks return false.
 * showOfflineTipInfoDialog shows the same HTML tip in a plain KwDialog. Both dialogs need
 * MainActivity.getInstance() to be non-null and otherwise return without showing anything.
 */
package cn.zenrevik.mod.offlinemusic;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.JumperUtils;

import app.core.mod.manager.UserManager;

public class OfflineMusicDialogUtils {

	/**
	 * Rendered through Html.fromHtml in both dialogs; the font tags color each heading, and each
	 * double <br> leaves a blank line between sections.
	 */
	public static final String OfflineMusic_Dialog_Tip =""
			+ "<html><font color = '#6FD1FD'>下载和更新机制：</font>"
			+ "只在WiFi下自动下载和替换歌曲<br><br>"
			+ "<font color = '#6FD1FD'>下载音质：</font>"
			+ "每首歌1-2Mb/aac<br><br>"
			+ "<font color = '#6FD1FD'>歌曲来源：</font>"
			+ "根据你喜欢的歌曲和听歌历史推荐<br><br>"
			+ "这个电台不是所有用户都能看到，你很幸运哦！"
			+ "</html>";

	/**
	 * Returns true only when no network is available, the guide dialog has never been shown and
	 * the offline list has been shown; the first failing condition returns false at once.
	 */
	public static boolean isShowInRecommendTab() {
		if (NetworkStateUtil.isAvailable())
			return false;
		// 没有显示过免流量电台引导对话框
		boolean hasShowOfflineMusicGuideDialog = ConfigStore.getBoolean("", "has_show_offlinemusic_guidedialog",
				false);
		if (hasShowOfflineMusicGuideDialog)
			return false;
		boolean hasShowOfflineMusicList = ConfigStore.getBoolean("", "has_show_offline_music_list", false);
		if (!hasShowOfflineMusicList)
			return false;
		return true;
	}

	/**
	 * Uses the same two flag checks as isShowInRecommendTab, but requires WiFi instead of
	 * requiring no network.
	 */
	public static boolean isShowMineTab() {
		if (!NetworkStateUtil.isWifi())
			return false;
		// 没有显示过免流量电台引导对话框
		boolean hasShowOfflineMusicGuideDialog = ConfigStore.getBoolean("", "has_show_offlinemusic_guidedialog",
				false);
		if (hasShowOfflineMusicGuideDialog)
			return false;
		boolean hasShowOfflineMusicList = ConfigStore.getBoolean("", "has_show_offline_music_list", false);
		if (!hasShowOfflineMusicList)
			return false;
		return true;
	}

	/**
	 * showFrontPage picks which side of the card is visible first; isJumpToMine only affects what
	 * the positive button does.
	 */
	public static void showOfflineTipDialog(boolean showFrontPage, final boolean isJumpToMine) {
		Context context = MainActivity.getInstance();
		if (context == null) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.kuwo_alert_dialog_theme);
		dialog.setContentView(R.layout.offlinemusic_tip_dialog);
		final ViewGroup mContainer = (ViewGroup) dialog.findViewById(R.id.offline_dialog_container);
		final LinearLayout frontPage = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_front_page);
		final LinearLayout behindPage = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_behind_page);
		// Keeps the drawing caches built for animations after they finish, since the container is
		// rotated on every flip.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		if (showFrontPage) {
			frontPage.setVisibility(View.VISIBLE);
			behindPage.setVisibility(View.GONE);
		}else{
			frontPage.setVisibility(View.GONE);
			behindPage.setVisibility(View.VISIBLE);
		}

		LinearLayout ll_frontPageQuestion = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_front_question);
		LinearLayout ll_frontPageClose = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_front_close);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.img_dialog);
		Button btnPositive = (Button) dialog.findViewById(R.id.kuwo_alert_dialog_button1);
		LinearLayout ll_behindPageBack = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_behind_back);
		LinearLayout ll_behindPageClose = (LinearLayout) dialog.findViewById(R.id.offline_tip_dialog_behind_close);
		TextView textview =(TextView) dialog.findViewById(R.id.offline_tip_dialog_behind_tv);
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		// The image height is 0.943 of the dialog width less 40dp. If the width dimension is 600px
		// and dip2px(40) gives 80, length is 520 and the height is (int) 490.36 = 490.
		int length = context.getResources().getDimensionPixelSize(R.dimen.kuwo_alert_dialog_update_dialog_width)
				- DensityUtils.dip2px(40);
		ll.height = (int) (length * 0.943);
		imageView.setLayoutParams(ll);
		// If loading the tip drawable runs out of memory, the image stays empty and the dialog is
		// still shown.
		try {
			imageView.setImageDrawable(App.getInstance().getResources().getDrawable(R.drawable.offlinemusic_dialog_tip));
		} catch (OutOfMemoryError e) {

		}

		textview.setText(Html.fromHtml(OfflineMusic_Dialog_Tip));
		ll_frontPageQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Question flips from the front to the back, turning toward +90 degrees; the back
				// button at 259 turns toward -90 and shows the front again.
				applyRotation(mContainer, frontPage, behindPage, 0, 90, true);
			}
		});
		ll_behindPageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyRotation(mContainer, frontPage, behindPage, 0, -90, false);
			}
		});
		ll_frontPageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		ll_behindPageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order: start offline playback, close the dialog, optionally switch to the Mine
				// tab, then log the click.
				UserManager.getOfflineMusicMgr().playOfflineMusic();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (isJumpToMine) {
					JumperUtils.JumpToMine();
				}
				ActivityHelper.logEvent(MainActivity.getInstance(), "点击播放免流量电台--弹框");
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The flag is written after show(), so it is set even if the user closes the dialog
		// without playing, and both isShow checks then return false.
		boolean hasShowOfflineMusicGuideDialog = ConfigStore.getBoolean("", "has_show_offlinemusic_guidedialog",
				false);
		if (!hasShowOfflineMusicGuideDialog) {
			ConfigStore.setBoolean("", "has_show_offlinemusic_guidedialog", true, false);
		}
		ActivityHelper.updateState(MainActivity.getInstance());
	}

	/**
	 * 应用3D旋转动画
	 * @param mContainer 动画容器视图
	 * @param frontPage 正面显示
	 * @param behindPage 反面显示
	 * @param start 起始角度
	 * @param end 结束角度
	 * @param isFront 是否是正面
	 */
	private static void applyRotation(final ViewGroup mContainer, final LinearLayout frontPage,final LinearLayout behindPage, float start, float end, boolean isFront) {
		// 显示中心的坐标
		final float centerX = mContainer.getWidth() / 2.0f;
		// The pivot comes from the container's current size, which is already laid out by the time
		// a click triggers the flip.
		final float centerY = mContainer.getHeight() / 2.0f;
		// First half: turns from start to end (for example 0 to 90) with an accelerating
		// interpolator; the page swap waits until it ends.
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, centerX, true);
		rotation.setDuration(500);
		// 加速的插值器
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {
			/**
			 * 动画结束时调用
			 * @param animation 动画对象
			 */
			@Override
			public void onAnimationEnd(Animation animation) {
				// 当动画结束时，需要设置为动画反方向的动画对象，并且播放
				mContainer.post(new Runnable() {

					@Override
					public void run() {
						// isFront says which page was showing, so the other one becomes visible
						// while the card is edge-on.
						if (isFront) {
							frontPage.setVisibility(View.GONE);
							behindPage.setVisibility(View.VISIBLE);
						}else{
							behindPage.setVisibility(View.GONE);
							frontPage.setVisibility(View.VISIBLE);
						}
						// Second half: turns from -end back to start (for example -90 to 0) and
						// slows down, so the new page swings in from the opposite edge.
						Rotate3dAnimation rotation = new Rotate3dAnimation(-end, start, centerX, centerY, centerX, false);
						rotation.setDuration(500);
						// 减速的插值器
						rotation.setInterpolator(new DecelerateInterpolator());
						mContainer.startAnimation(rotation);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

		mContainer.startAnimation(rotation);
	}


	/**
	 * Shows only the tip text, with a single acknowledge button and no close button. Unlike
	 * showOfflineTipDialog, it leaves the guide-shown flag unchanged.
	 */
	public static void showOfflineTipInfoDialog() {
		BitmapChecker.clearCache();
		MainActivity mainActivity = MainActivity.getInstance();
		if (mainActivity == null) {
			return;
		}
		LayoutInflater inflater= LayoutInflater.from(mainActivity);
		View view = inflater.inflate(R.layout.item_start_dialog, null);
		TextView contentTv = (TextView)view.findViewById(R.id.item_start_dialog_content);
		contentTv.setText(Html.fromHtml(OfflineMusic_Dialog_Tip));

		KwDialog build = new KwDialog(mainActivity);
		build.setTitle(R.string.alert_free_radio);
		build.setContentView(view);
		build.setOkBtn(R.string.alert_ok_iknown, null);
		build.setCloseBtnVisible(false);
		build.show();
	}
}

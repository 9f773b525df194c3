package app.vip.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.base.image.config.ImageOptionsFactory;
import app.core.mod.manager.UserManager;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayTrackLogger;
import app.vip.charge.PayConstants.FeeState;
import app.vip.charge.PayConstants.OperationKind;
import app.vip.charge.PayConstants.PayAction;
import app.vip.charge.PayConstants.UsageKind;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipDialogInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.musicpack.MusicPackDialogControl;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Static helpers only; every method reads what it needs from its arguments, ConfigStore or
 * MainActivity at call time.
 */
public class VipDialogUtils {
	
	private static final String copyrightTipAddSong = "版权方要求,添加本歌曲需要付费";
	private static final String copyrightTipTrialSong = "版权方要求,试听本歌曲需要付费";
	private static final String copyrightTipFavoriteSong = "版权方要求,喜欢本歌曲需要付费";
	private static final String copyrightTipAlbum = "版权方要求,该歌曲需要购买整张专辑";
	private static final String copyrightTipAddSongs = "版权方要求,添加这些歌曲需要付费";
	private static final String copyrightTipTrialSongs = "版权方要求,试听这些歌曲需要付费";
	private static final String copyrightTipCollectSongs = "版权方要求,收藏这些歌曲需要付费";

	/**
	 * Batch dialog title, e.g. count 3 gives "已选择3首歌曲".
	 */
	private static String selectedSongsTitle(int count){
		return "已选择" + count + "首歌曲";
	}

	/**
	 * The cast truncates the summed price toward zero, e.g. albumPrice 19.9 with 2 authorized
	 * albums gives "专辑购买\n" followed by a gray "(19元/2张)".
	 */
	private static CharSequence albumBuyLabel(int authedAlbumCount, double albumPrice){
 		String label = "专辑购买" + "\n";
		String albumPriceStr = "(" + (int)(albumPrice) + "元/" + authedAlbumCount + "张" + ")";
 		return styledLabel(label, albumPriceStr);
 	}

	/**
	 * The monthly fee is read from the vipconfig section at each call, defaulting to 8, so the
	 * label reads "8元包月\n" plus a gray "免费畅听" unless config overrides it.
	 */
	private static CharSequence vipFeeLabel() {
		String label = "" + ConfigStore.getInt("vipconfig", "VipFeeVip1", 8) + "元包月" + "\n";
		String vipPriceStr = "免费畅听";
		return styledLabel(label, vipPriceStr);
	}

	/**
	 * Same layout as albumBuyLabel but counted in songs, e.g. 3 songs summing 6.5 gives "购买\n"
	 * plus a gray "(6元/3首)".
	 */
	private static CharSequence songBuyLabel(int authedSongCount, double songPrice) {
 		String label = "购买" + "\n";
		String songPriceStr = "(" + (int)(songPrice) + "元/" + authedSongCount + "首" + ")";
		return styledLabel(label, songPriceStr);
	}

	/**
	 * Returns null when the data, its list or the list is empty, so the renew dialog can log
	 * events even when it was opened without MusicChargeData.
	 */
	private static Music firstMusic(MusicChargeData musicChargeData) {
		if (musicChargeData != null && musicChargeData.getMusicList() != null && musicChargeData.getMusicList().size() > 0) {
			return musicChargeData.getMusicList().get(0);
		}
		return null;
	}

 	/**
 	 * Uses the per-album price from the auth result, truncated to whole yuan, so authResult must
 	 * be non-null here.
 	 */
 	private static CharSequence albumBuyText(MusicAuthResult authResult){
 		String label = "专辑购买" + "\n";
		String albumPriceStr = "(" + (int)(authResult.albumPrice) + "元/张" + ")";
 		return styledLabel(label, albumPriceStr);
 	}
 	
 	/**
 	 * Per-song price from the auth result, truncated, e.g. songPrice 2.0 gives "单曲购买\n" plus a
 	 * gray "(2元/首)"; authResult must be non-null.
 	 */
 	private static CharSequence songBuyText(MusicAuthResult authResult){
 		String label = "单曲购买" + "\n";
		String songPriceStr = "(" + (int)(authResult.songPrice) + "元/首" + ")";
 		return styledLabel(label, songPriceStr);
 	}
 	
 	/**
 	 * The visible text comes entirely from MusicChargeUtils.getKeyText and getKeyDesc, the
 	 * description styled gray by styledLabel.
 	 */
 	private static CharSequence vipBuyText(MusicAuthResult authResult){
		int mVipFeeVip1 = ConfigStore.getInt("vipconfig", "VipFeeVip1", 8);
		String label = MusicChargeUtils.getKeyText() + "\n";
 		return styledLabel(label, MusicChargeUtils.getKeyDesc());
 	}
 	
 	/**
 	 * Maps the operation kind to an action name and the fee state plus show/click flag to a button
 	 * name, then hands both with the song list to PayTrackLogger.logFee. Kinds not listed, such as
 	 * SINGLE_INTERCUT and BATCH_INTERCUT, leave the action null, and fee states other than SONG,
 	 * ALBUM and VIP leave the button name null. Both enums must be non-null, since switching on a
 	 * null enum throws NullPointerException; callers check the kind before calling.
 	 */
 	private static void trackButton(OperationKind operationKind, FeeState feeState, boolean show, Object object){

		String action = null;
		switch (operationKind) {
		case SINGLE_ADD_LIST :
			action = "SINGLE_ADDLIST";
			break;
		case SINGLE_FAVORITE_MUSIC :
			action = "SINGLE_FAVORITER";
			break;
		case SINGLE_LISTEN :
			action = "SINGLE_LISTEN";
			break;
		case BATCH_ADD_LIST :
			action = "BATCH_ADDLIST";
			break;
		case BATCH_COLLECT_LIST :
			action = "BATCH_COLLECT";
			break;
		case BATCH_LISTEN :
			action = "BATCH_LISTEN";
			break;
		}
		
		// show selects the *_SHOW name logged when a dialog appears; false selects the *_CLICK
		// name logged from a button listener.
		String btnName = null;
		switch (feeState) {
		case SONG:
			btnName = show ? "SINGLE_BTN_SHOW" : "SINGLE_BTN_CLICK";
			break;
		case ALBUM:
			btnName = show ? "ALBUM_BTN_SHOW" : "ALBUM_BTN_CLICK";
			break;
		case VIP:
			btnName = show ? "OPEN_BTN_SHOW" : "OPEN_BTN_CLICK";
		default:
			break;
		}
		PayTrackLogger.logFee(btnName, action, object);
	}
 	
 	
 	/**
 	 * Appends both parts and spans from left.length() to the end, so only the right part gets the
 	 * gray button text style; e.g. left "购买\n" has length 3, so the span covers index 3 onward.
 	 * The span resolves its style through MainActivity, so the activity must exist.
 	 */
 	public static CharSequence styledLabel(CharSequence left, CharSequence right) {
 		Activity ma = MainActivity.getInstance();
 		
 		SpannableStringBuilder sb = new SpannableStringBuilder();
 		sb.append(left).append(right);
 		int idx = left.length();
 			
 		TextAppearanceSpan tas = new TextAppearanceSpan(ma, R.style.DialogBottomButtonGrayText);
 		sb.setSpan(tas, idx, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
 		
 		return sb;
 	}
 	
 	
	/**
	 * Centered dialog from vip_center_dialog with albumText as its heading and no title bar; the
	 * "购买专辑" button runs the caller's listener, while the cancel button starts music pack task 5.
	 */
	public static void showAlbumBuyDialog(String albumText, View.OnClickListener listener, final MusicChargeData musicChargeData, final List<Music> musicList) {
        final KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        View root = dialog.setContentStubLayout(R.layout.vip_center_dialog);
        dialog.setShowType(1);
        TextView tx = (TextView)root.findViewById(R.id.title);
        tx.setText(albumText);
        dialog.setNoTitleBar();
        dialog.setCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPackDialogControl.getInstance().startMusicPackTask(5);
            }
        });
        dialog.setOkBtn("购买专辑", listener);
        dialog.isRealShowNow();
    }

	/**
	 * 可听可不听，专辑购买
	 */
	public static void showBatchAlbumDialog(final MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
		// musicChargeData and its list are read before the guard, so both must be non-null; an
		// empty list or missing activity returns with nothing shown or logged.
		Activity ma = MainActivity.getInstance();
		final OperationKind operationKind = musicChargeData.getOperationKind();
		List<Music> musics = musicChargeData.getMusicList();
		int musicNumber =  musics.size();
		if(ma==null || operationKind==null || musicNumber==0){
			return;
		}

		// Album count and summed retail price are computed over every selected song for PLAY use
		// at the requested quality, and feed the album button label.
		int authedAlbumCount = MusicChargeUtils.countAuthorizedAlbums(musics, UsageKind.PLAY, quality);
		double albumPrice = MusicChargeUtils.sumRetailPrice(musics, UsageKind.PLAY, quality);
		String title = selectedSongsTitle(musicNumber);
		CharSequence albumBuyLabel = albumBuyLabel(authedAlbumCount, albumPrice);

		String prompt = null;
		// BATCH_INTERCUT shares the trial prompt with BATCH_LISTEN; any other kind leaves prompt
		// null and the method returns before logging.
		switch (musicChargeData.getOperationKind()) {
			case BATCH_ADD_LIST :
				prompt = copyrightTipAddSongs;
				break;
			case BATCH_COLLECT_LIST :
				prompt = copyrightTipCollectSongs;
				break;
			case BATCH_LISTEN :
			case BATCH_INTERCUT :
				prompt = copyrightTipTrialSongs;
				break;
			default:
				break;
		}

		if (TextUtils.isEmpty(prompt)) {
			return;
		}

		// One listener serves both dialog variants below. Every album-purchase button in this
		// class passes true as the third argument, while song-purchase buttons use the
		// two-argument overload.
		View.OnClickListener albumListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList(), true);
				trackButton(operationKind, FeeState.ALBUM, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}
		};
		// Batch listening gets the centered album dialog naming the first song's album, e.g. 3
		// songs from album X give "因版权方要求，试听已选3首歌曲需要购买所属专辑《X》".
		if (OperationKind.BATCH_LISTEN == musicChargeData.getOperationKind()) {
			String albumName = musicChargeData.getMusicList().get(0).album;
			String albumText = "因版权方要求，试听已选" + musics.size() + "首歌曲需要购买所属专辑《" + albumName + "》\n";
			showAlbumBuyDialog(albumText, albumListener, musicChargeData, musicChargeData.getMusicList());
		} else {
			// Other batch kinds get a standard dialog whose only button is the album purchase
			// label.
			final KwDialog dialog = new KwDialog(ma);
			dialog.setTitle(title);
			dialog.setTitleDividerVisible();
			dialog.setMessage(prompt);
			dialog.setMidBtn(albumBuyLabel, albumListener);
			dialog.show();
		}
		// Logged once after whichever variant was built; the click event is logged separately from
		// the listener.
		trackButton(operationKind, FeeState.ALBUM, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
	}

	/**
	 * The title and message parameters are the song name and album name; they are rewritten into
	 * one heading, e.g. "A" and "B" become "因版权方要求，试听歌曲\"A\"需要购买所属专辑《B》". No prompt switch runs
	 * here, so any non-null kind reaches the dialog. authResult must be non-null because
	 * albumBuyText reads its album price.
	 */
	public static void showSingleAlbumDialog(String title, String message, MusicAuthResult authResult, final MusicChargeData musicChargeData) {
		Activity ma = MainActivity.getInstance();
 		final OperationKind operationKind = musicChargeData.getOperationKind();
 		if(ma==null || operationKind==null){
 			return;
 		}

 		title = "因版权方要求，试听歌曲\"" + title +"\"需要购买所属专辑《" + message +"》\n";
		CharSequence albumBuyText = albumBuyText(authResult);

		View.OnClickListener albumListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList(), true);
				trackButton(operationKind, FeeState.ALBUM, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}
		};
		showAlbumBuyDialog(title, albumListener, musicChargeData, musicChargeData.getMusicList());
		trackButton(operationKind, FeeState.ALBUM, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
 	}

	/**
	 * Only SINGLE_LISTEN goes to the custom pay dialog; SINGLE_ADD_LIST, SINGLE_FAVORITE_MUSIC and
	 * SINGLE_INTERCUT get a standard dialog with one song-purchase button. songBuyText is built
	 * before the branch, so authResult must be non-null on every path.
	 */
	public static void showSingleSongDialog(Music music, String title, MusicAuthResult authResult, final MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
		Activity ma = MainActivity.getInstance();
 		final OperationKind operationKind = musicChargeData.getOperationKind();
 		if(ma==null || operationKind==null){
 			return;
 		}
 		
 		
 		String civilizityTipAddSong = "版权方要求,添加本歌曲需要付费";
 		String civilizityTipTrialSong = "版权方要求,试听本歌曲需要付费";
 		String prompt = null;
 		
 		switch (operationKind) {
		case SINGLE_ADD_LIST :
			prompt = civilizityTipAddSong;
			break;
		case SINGLE_LISTEN :
			prompt = civilizityTipTrialSong;
			break;
		case SINGLE_FAVORITE_MUSIC :
			prompt = copyrightTipFavoriteSong;
			break;
		case SINGLE_INTERCUT:
			prompt = civilizityTipTrialSong;
			break;
		default:
			// Unlisted kinds reach this call and leave prompt null, so the method returns just
			// below.
			BitmapChecker.c(false, "VipDiaolgUtils [showSingleVipDialog] entrance not deal");
			break;
		}
 		
 		if (TextUtils.isEmpty(prompt)) {
 			return;
		}

		CharSequence songBuyText = songBuyText(authResult);
		
		if (OperationKind.SINGLE_LISTEN == operationKind) {
			// PAY_DIALOG_TYPE_SONG makes z show only the single-song purchase button, priced from
			// authResult.
			z(music, authResult, musicChargeData, PAY_DIALOG_TYPE_SONG, quality);
		} else {
			final KwDialog dialog = new KwDialog(ma);
			dialog.setTitle(title);
			dialog.setTitleDividerVisible();
			dialog.setMessage(prompt);
			dialog.setMidBtn(songBuyText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList());
					trackButton(operationKind, FeeState.SONG, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
				}
			});
			dialog.show();
		}
		// The SONG show event is logged whether z or the standard dialog was used.
		trackButton(operationKind, FeeState.SONG, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
	}

	/**
	 * Offers album purchase on the OK button and VIP on the middle button. The page source chosen
	 * per kind tells the VIP payment page where the request came from.
	 */
	public static void showSingleVipDialog(String title, MusicAuthResult authResult, final MusicChargeData musicChargeData) {
 		Activity ma = MainActivity.getInstance();
 		final OperationKind operationKind = musicChargeData.getOperationKind();
 		if(ma==null || operationKind==null){
 			return;
 		}
 		
 		
 		String pageSource = null;
 		String prompt = null;
 		switch (operationKind) {
		case SINGLE_ADD_LIST :
			pageSource = "music_library_single_add";
			prompt = copyrightTipAddSong;
			break;
		case SINGLE_LISTEN :
		case SINGLE_INTERCUT:
			pageSource = "music_library_single_play";
			prompt = copyrightTipTrialSong;
			break;
		case SINGLE_FAVORITE_MUSIC :
			pageSource = "music_library_single_favorite";
			prompt = copyrightTipFavoriteSong;
			break;
		default:
			BitmapChecker.c(false, "VipDiaolgUtils [showSingleVipDialog] entrance not deal");
			break;
		}
 		
 		if (TextUtils.isEmpty(prompt)) {
 			return;
		}

		CharSequence albumBuyText = albumBuyText(authResult);
		CharSequence vipBuyText = vipBuyText(authResult);
		
		final KwDialog dialog = new KwDialog(ma);
		dialog.setTitle(title);
		dialog.setTitleDividerVisible();
		dialog.setMessage(prompt);
		dialog.setOkBtn(albumBuyText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList(), true);
				trackButton(operationKind, FeeState.ALBUM, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}
		});
		// pageSource is assigned in the switch and so is not effectively final; this final copy
		// lets the anonymous listener capture it.
		final String vipPageSource = pageSource;
		dialog.setMidBtn(vipBuyText, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, vipPageSource);
				trackButton(operationKind, FeeState.VIP, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}
		});
		dialog.show();
		
		// Both buttons are shown, so two show events are logged.
		trackButton(operationKind, FeeState.ALBUM, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
		trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
	}
	
	/**
	 * Four routes: SINGLE_LISTEN at lossless or perfect quality first tries PayJumpHelper and
	 * falls back to z with both buttons; SINGLE_LISTEN at other qualities goes straight to z;
	 * other kinds get a standard dialog with song purchase on OK and VIP in the middle.
	 * SINGLE_INTERCUT takes the standard dialog route because only SINGLE_LISTEN is compared.
	 */
	public static void showSingleSongVipDialog(Music music, String title, MusicAuthResult authResult, final MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
 		Activity ma = MainActivity.getInstance();
 		final OperationKind operationKind = musicChargeData.getOperationKind();
 		if(ma==null || operationKind==null){
 			return;
 		}
 		
 		
 		String pageSource = null;
 		String prompt = null;
 		switch (operationKind) {
		case SINGLE_ADD_LIST :
			pageSource = "music_library_single_add";
			prompt = copyrightTipAddSong;
			break;
		case SINGLE_LISTEN :
		case SINGLE_INTERCUT:
			pageSource = "music_library_single_play";
			prompt = copyrightTipTrialSong;
			break;
		case SINGLE_FAVORITE_MUSIC :
			pageSource = "music_library_single_favorite";
			prompt = copyrightTipFavoriteSong;
			break;
		default:
			BitmapChecker.c(false, "VipDiaolgUtils [showSingleVipDialog] entrance not deal");
			break;
		}
 		
 		if (TextUtils.isEmpty(prompt)) {
 			return;
		}

		CharSequence songBuyText = songBuyText(authResult);
		CharSequence vipBuyText = vipBuyText(authResult);

		if (DownloadProxy.Quality.Q_LOSSLESS == quality || DownloadProxy.Quality.Q_PERFECT == quality) {
			if (OperationKind.SINGLE_LISTEN == operationKind) {
				// Q_PERFECT maps to the "super" key and Q_LOSSLESS to the "ape" key; z uses the
				// same strings as VIP page sources for those qualities.
				String qualityKey = null;
				if (DownloadProxy.Quality.Q_PERFECT == quality) {
					qualityKey = "music_library_quality_super";
				} else if (DownloadProxy.Quality.Q_LOSSLESS == quality) {
					qualityKey = "music_library_quality_ape";
				}
				// showPayDialogIfAllowed reports whether it displayed its own dialog; z is built
				// only when it did not, so one dialog appears either way.
				boolean dialogShown = PayJumpHelper.getInstance().showPayDialogIfAllowed(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, qualityKey);
				if (!dialogShown) {
					int dialogType = PAY_DIALOG_TYPE_ALL;
					z(music, authResult, musicChargeData, dialogType, quality);
				}
				// On this route only the VIP show event is logged, even when z added a song
				// button.
				trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}else {
				final KwDialog dialog = new KwDialog(ma);
				dialog.setTitle(title);
				dialog.setTitleDividerVisible();
				dialog.setMessage(prompt);
				dialog.setOkBtn(songBuyText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList());
						trackButton(operationKind, FeeState.SONG, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
					}
				});
				final String vipPageSource = pageSource;
				dialog.setMidBtn(vipBuyText, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, vipPageSource);
						trackButton(operationKind, FeeState.VIP, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
					}
				});
				dialog.show();
				trackButton(operationKind, FeeState.SONG, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
				trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}
		} else {
			if (OperationKind.SINGLE_LISTEN == operationKind) {
				int dialogType = PAY_DIALOG_TYPE_ALL;
				z(music, authResult, musicChargeData, dialogType, quality);
				// z with PAY_DIALOG_TYPE_ALL below lossless quality shows both the VIP button and
				// the song link, so both show events are logged.
				trackButton(operationKind, FeeState.SONG, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
				trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}else {
				final KwDialog dialog = new KwDialog(ma);
				dialog.setTitle(title);
				dialog.setTitleDividerVisible();
				dialog.setMessage(prompt);
				dialog.setOkBtn(songBuyText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList());
						trackButton(operationKind, FeeState.SONG, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
					}
				});
				final String vipPageSource = pageSource;
				dialog.setMidBtn(vipBuyText, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, vipPageSource);
						trackButton(operationKind, FeeState.VIP, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
					}
				});
				dialog.show();
				trackButton(operationKind, FeeState.SONG, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
				trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}
		}
	}

	/**
	 * 只可购买：VIP包月
	 */
	public static void showSingleVipOnlyDialog(Music music, String title, MusicAuthResult authResult, final MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
		// Only VIP is offered. SINGLE_LISTEN at lossless or perfect quality tries PayJumpHelper
		// first and falls back to z; SINGLE_LISTEN at other qualities goes straight to z; other
		// kinds get a standard dialog with one VIP button. The VIP show event at the end is logged
		// on every route, including when PayJumpHelper showed the dialog.
		Activity ma = MainActivity.getInstance();
		final OperationKind operationKind = musicChargeData.getOperationKind();
		if(ma==null || operationKind==null){
			return;
		}

		String pageSource = null;
		String prompt = null;
		switch (operationKind) {
			case SINGLE_ADD_LIST :
				pageSource = "music_library_single_add";
				prompt = copyrightTipAddSong;
				break;
			case SINGLE_LISTEN :
			case SINGLE_INTERCUT:
				pageSource = "music_library_single_play";
				prompt = copyrightTipTrialSong;
				break;
			case SINGLE_FAVORITE_MUSIC :
				pageSource = "music_library_single_favorite";
				prompt = copyrightTipFavoriteSong;
				break;
			default:
				BitmapChecker.c(false, "VipDiaolgUtils [showSingleVipDialog] entrance not deal");
				break;
		}

		if (TextUtils.isEmpty(prompt)) {
			return;
		}

		CharSequence vipBuyText = vipBuyText(authResult);

		if (OperationKind.SINGLE_LISTEN == operationKind && (DownloadProxy.Quality.Q_LOSSLESS == quality || DownloadProxy.Quality.Q_PERFECT == quality)) {
			String qualityKey = null;
			if (DownloadProxy.Quality.Q_PERFECT == quality) {
				qualityKey = "music_library_quality_super";
			} else if (DownloadProxy.Quality.Q_LOSSLESS == quality) {
				qualityKey = "music_library_quality_ape";
			}
			boolean dialogShown = PayJumpHelper.getInstance().showPayDialogIfAllowed(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, qualityKey);
			if (!dialogShown) {
				// PAY_DIALOG_TYPE_VIP with high quality makes z show the quality-specific VIP
				// text, which does not read authResult or music.
				z(music, authResult, musicChargeData, PAY_DIALOG_TYPE_VIP, quality);
			}
		} else if (OperationKind.SINGLE_LISTEN == operationKind) {
			z(music, authResult, musicChargeData, PAY_DIALOG_TYPE_VIP, quality);
		} else {
			final KwDialog dialog = new KwDialog(ma);
			dialog.setTitle(title);
			dialog.setTitleDividerVisible();
			dialog.setMessage(prompt);
			final String vipPageSource = pageSource;
			dialog.setMidBtn(vipBuyText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, vipPageSource);
					trackButton(operationKind, FeeState.VIP, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
				}
			});
			dialog.show();
		}
		trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
	}
 
 
 	/**
 	 * 可听可不听，专辑购买/vip包月
 	 */
 	public static void showBatchPlayVipDialog(final MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
 		// Album purchase on OK and VIP fee on the middle button. Unlike showBatchAlbumDialog,
 		// BATCH_INTERCUT has no prompt here and returns. The VIP page source is fixed to the
 		// batch-play value for every kind.
 		Activity ma = MainActivity.getInstance();
 		List<Music> musics = musicChargeData.getMusicList();
 		int musicNumber =  musics.size();
 		final OperationKind operationKind = musicChargeData.getOperationKind();
 		if(ma==null || operationKind==null || musicNumber==0){
 			return;
 		}
 		
 		String prompt = null;
 		switch (musicChargeData.getOperationKind()) {
		case BATCH_ADD_LIST :
			prompt = copyrightTipAddSongs;
			break;
		case BATCH_COLLECT_LIST :
			prompt = copyrightTipCollectSongs;
			break;
		case BATCH_LISTEN :
			prompt = copyrightTipTrialSongs;
			break;
		default:
			break;
		}
 		
 		if (TextUtils.isEmpty(prompt)) {
 			return;
		}
 		
 		String title = selectedSongsTitle(musicNumber);
		// Counts and sums over all selected songs, as in showBatchAlbumDialog, so both dialogs
		// show the same album price for the same selection.
		int authedAlbumCount = MusicChargeUtils.countAuthorizedAlbums(musics, UsageKind.PLAY, quality);
 		double albumPrice = MusicChargeUtils.sumRetailPrice(musics, UsageKind.PLAY, quality);
		CharSequence albumBuyLabel = albumBuyLabel(authedAlbumCount, albumPrice);
		final KwDialog dialog = new KwDialog(ma);
		dialog.setTitle(title);
		dialog.setTitleDividerVisible();
 		dialog.setMessage(prompt);
		dialog.setOkBtn(albumBuyLabel, new View.OnClickListener() {
			public void onClick(View v) {
				JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList(), true);
				trackButton(operationKind, FeeState.ALBUM, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}
		});
		final String vipPageSource = "music_library_batch_play";
		dialog.setMidBtn(vipFeeLabel(), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, vipPageSource);
				trackButton(operationKind, FeeState.VIP, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}
		});
		dialog.show();
		
		trackButton(operationKind, FeeState.ALBUM, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
		trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
 	}
 	
 	/**
 	 * 可听可不听，单曲购买/vip包月
 	 */
 	public static void showBatchAddOrCollectDialog(final MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
 		// BATCH_LISTEN at lossless or perfect quality goes through PayJumpHelper with z as
 		// fallback; every other case gets a standard dialog with per-song purchase on OK and VIP
 		// in the middle, using a page source chosen by kind.
 		Activity ma = MainActivity.getInstance();
 		List<Music> musics = musicChargeData.getMusicList();
 		int musicNumber =  musics.size();
 		final OperationKind operationKind = musicChargeData.getOperationKind();
 		if(ma==null || operationKind==null || musicNumber==0){
 			return;
 		}
 		
 		String pageSource = null;
 		String prompt = null;
 		switch (musicChargeData.getOperationKind()) {
		case BATCH_ADD_LIST :
			pageSource = "music_library_batch_add";
			prompt = copyrightTipAddSongs;
			break;
		case BATCH_COLLECT_LIST :
			pageSource = "music_library_batch_collect";
			prompt = copyrightTipCollectSongs;
			break;
		case BATCH_LISTEN :
			pageSource = "music_library_batch_play";
			prompt = copyrightTipTrialSongs;
			break;
		default:
			break;
		}

		if (TextUtils.isEmpty(prompt)) {
			return;
		}

		final String vipPageSource = pageSource;
		if (OperationKind.BATCH_LISTEN == musicChargeData.getOperationKind() && (DownloadProxy.Quality.Q_LOSSLESS == quality || DownloadProxy.Quality.Q_PERFECT == quality)) {
			String qualityKey = null;
			if (DownloadProxy.Quality.Q_PERFECT == quality) {
				qualityKey = "music_library_quality_super";
			} else if (DownloadProxy.Quality.Q_LOSSLESS == quality) {
				qualityKey = "music_library_quality_ape";
			}
			boolean dialogShown = PayJumpHelper.getInstance().showPayDialogIfAllowed(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, qualityKey);
			if (!dialogShown) {
				// authResult is passed as null; this is workable only because quality is lossless
				// or perfect here, so z takes a quality branch that reads neither authResult nor
				// the song name.
				Music music = musics.get(0);
				int dialogType = PAY_DIALOG_TYPE_ALL;
				z(music, null, musicChargeData, dialogType, quality);
			}
			trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
		} else {

			String title = selectedSongsTitle(musicNumber);
			// The label count is every selected song, not only authorized ones, e.g. 4 songs
			// summing 8.0 give "(8元/4首)".
			double songPrice = MusicChargeUtils.sumRetailPrice(musics, UsageKind.PLAY, quality);
			CharSequence songBuyLabel = songBuyLabel(musicNumber, songPrice);
			final KwDialog dialog = new KwDialog(ma);
			dialog.setTitle(title);
			dialog.setTitleDividerVisible();
			dialog.setMessage(prompt);
			dialog.setOkBtn(songBuyLabel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList());
					trackButton(operationKind, FeeState.SONG, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
				}
			});
			dialog.setMidBtn(vipFeeLabel(), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, vipPageSource);
					trackButton(operationKind, FeeState.VIP, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
				}
			});
			dialog.show();
			// Both buttons are shown, so VIP and SONG show events are logged.
			trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
			trackButton(operationKind, FeeState.SONG, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
		}
	}

	/**
	 * 可听可不听，单曲购买
	 */
	public static void showBatchSongDialog(final MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
		// One middle button for per-song purchase of the whole selection, priced by summing retail
		// prices for PLAY use at the requested quality.
		Activity ma = MainActivity.getInstance();
		List<Music> musics = musicChargeData.getMusicList();
		int musicNumber =  musics.size();
		final OperationKind operationKind = musicChargeData.getOperationKind();
		if(ma==null || operationKind==null || musicNumber==0){
			return;
		}

		String prompt = null;
		switch (musicChargeData.getOperationKind()) {
			case BATCH_ADD_LIST :
				prompt = copyrightTipAddSongs;
				break;
			case BATCH_COLLECT_LIST :
				prompt = copyrightTipCollectSongs;
				break;
			case BATCH_LISTEN :
				prompt = copyrightTipTrialSongs;
				break;
			default:
				break;
		}

		if (TextUtils.isEmpty(prompt)) {
			return;
		}

		String title = selectedSongsTitle(musicNumber);
		double songPrice = MusicChargeUtils.sumRetailPrice(musics, UsageKind.PLAY, quality);
		CharSequence songBuyLabel = songBuyLabel(musicNumber, songPrice);
		final KwDialog dialog = new KwDialog(ma);
		dialog.setTitle(title);
		dialog.setTitleDividerVisible();
		dialog.setMessage(prompt);
		dialog.setMidBtn(songBuyLabel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList());
				trackButton(operationKind, FeeState.SONG, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}
		});
		dialog.show();
		trackButton(operationKind, FeeState.SONG, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
	}

	/**
	 * Same two buttons as the non-high-quality route of showBatchAddOrCollectDialog, but with no
	 * PayJumpHelper route and a VIP page source fixed to batch play.
	 */
	public static void showBatchSongVipDialog(final MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
		Activity ma = MainActivity.getInstance();
 		List<Music> musics = musicChargeData.getMusicList();
 		int musicNumber =  musics.size();
 		final OperationKind operationKind = musicChargeData.getOperationKind();
 		if(ma==null || operationKind==null || musicNumber==0){
 			return;
 		}
 		
 		String prompt = null;
 		switch (musicChargeData.getOperationKind()) {
		case BATCH_ADD_LIST :
			prompt = copyrightTipAddSongs;
			break;
		case BATCH_COLLECT_LIST :
			prompt = copyrightTipCollectSongs;
			break;
		case BATCH_LISTEN :
			prompt = copyrightTipTrialSongs;
			break;
		default:
			break;
		}
 		
 		if (TextUtils.isEmpty(prompt)) {
 			return;
		}
 		
 		String title = selectedSongsTitle(musicNumber);
 		double songPrice = MusicChargeUtils.sumRetailPrice(musics, UsageKind.PLAY, quality);
 		CharSequence songBuyLabel = songBuyLabel(musicNumber, songPrice);
 		final KwDialog dialog = new KwDialog(ma);
 		dialog.setTitle(title);
 		dialog.setTitleDividerVisible();
 		dialog.setMessage(prompt);
 		dialog.setOkBtn(songBuyLabel, new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList());
 				trackButton(operationKind, FeeState.SONG, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
 			}
 		});
 		final String vipPageSource = "music_library_batch_play";
 		dialog.setMidBtn(vipFeeLabel(), new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, vipPageSource);
 				trackButton(operationKind, FeeState.VIP, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
 			}
 		});
 		dialog.show();
 		trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
 		trackButton(operationKind, FeeState.SONG, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
 	}
 	
 	/**
 	 * 只可购买：VIP包月
 	 */
 	public static void showBatchVipOnlyDialog(final MusicChargeData musicChargeData, DownloadProxy.Quality quality) {
 		// Single VIP button on OK with the batch-play page source; no prices are computed, so
 		// quality is not read.
 		Activity ma = MainActivity.getInstance();
 		List<Music> musics = musicChargeData.getMusicList();
 		int musicNumber =  musics.size();
 		final OperationKind operationKind = musicChargeData.getOperationKind();
 		if(ma==null || operationKind==null || musicNumber==0){
 			return;
 		}
 		
 		String prompt = null;
 		switch (musicChargeData.getOperationKind()) {
		case BATCH_ADD_LIST :
			prompt = copyrightTipAddSongs;
			break;
		case BATCH_COLLECT_LIST :
			prompt = copyrightTipCollectSongs;
			break;
		case BATCH_LISTEN :
			prompt = copyrightTipTrialSongs;
			break;
		default:
			break;
		}
 		
 		if (TextUtils.isEmpty(prompt)) {
 			return;
		}
 		
 		String title = selectedSongsTitle(musicNumber);
 		final KwDialog dialog = new KwDialog(ma);
 		dialog.setTitle(title);
 		dialog.setTitleDividerVisible();
 		dialog.setMessage(prompt);
 		final String vipPageSource = "music_library_batch_play";
 		dialog.setOkBtn(vipFeeLabel(), new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, vipPageSource);
 				trackButton(operationKind, FeeState.VIP, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
 			}
 		});
 		dialog.show();
 		trackButton(operationKind, FeeState.VIP, true, musicChargeData != null ? musicChargeData.getMusicList() : null);
 	}
 	
 	/**
 	 * "是否立即续费？"
 	 * musicChargeData can be null
 	 */
 	public static boolean showRenewDialog(boolean showVipRenewDialog, final MusicChargeData musicChargeData, FeeState feeState, final UsageKind usageKind, final String pageSource) {
 		// Returns true only when the renew dialog is shown; callers can use false to fall through
 		// to another dialog.
 		Activity ma = MainActivity.getInstance();
 		if(ma==null){
 			return false;
 		}
 		
 		// For VIP-type fee states, a user who already holds VIP is not asked to renew.
 		if((feeState == FeeState.VIP || feeState == FeeState.ALBUM_VIP || feeState == FeeState.SONG_VIP) && MusicChargeUtils.isVipUser2()){
 			return false;
 		}
 		
 		boolean isExpired = false;
 		// Expiry is read from global config with default 0. The reference time is
 		// AppInfo2.sessionStart, falling back to the current time when unset, so expiry is judged
 		// as of session start when that is set. Example: expireTime 1000 and sessionStart 1500
 		// count as expired.
 		long expireTime = ConfigStore.getLong("", "key_is_expire_time", 0);
 		long tm = AppInfo2.sessionStart;
 		if(tm <= 0) {
 			tm = System.currentTimeMillis();
 		}
 		if (expireTime <= 0) {
 			//用户没有开通过VIP包月，应该不用提示续费
 			return false;
 		}
 		if (tm >= expireTime) {
 			isExpired = true;
 		}
 		
 		// Only VIP-type fee states reach the dialog; SONG or ALBUM states return false even for an
 		// expired user.
 		boolean needShowDialog = (feeState == FeeState.VIP || feeState == FeeState.ALBUM_VIP || feeState == FeeState.SONG_VIP); 
 		if (!needShowDialog) {
 			return false;
 		} 
 		if (!isExpired) {
 			return false;
 		}
		// A missing renew config still shows the dialog with built-in defaults; only a config that
		// sets isShow to false suppresses it.
		final VipDialogInfo renewInfo = UserManager.getVipConfig().getRenewVipInfo();
		if (renewInfo != null && !renewInfo.isShow()) {
			return false;
		}
		final KwDialog dialog = new KwDialog(ma, -1);
		dialog.setShowType(1);
		dialog.setContentView(R.layout.vip_renew_dialog);
		View btnCancel = dialog.findViewById(R.id.btnCancel);
		SimpleDraweeView ivHeadImg = (SimpleDraweeView) dialog.findViewById(R.id.iv_header_img);
		
		// The local head picture is both placeholder and failure image, stretched with FIT_XY to
		// the computed size.
		ImageOptions options = new ImageOptions.ImageOptionsBuilder()
    			.setPlaceholderImage(R.drawable.vip_renew_head_pic)
    			.setFailureImage(R.drawable.vip_renew_head_pic)
    			.setScaleType(ScalingUtils.ScaleType.FIT_XY)
    			.build();
		if (renewInfo != null && !TextUtils.isEmpty(renewInfo.getPicUrl())) {
			ImageLoader.getInstance().loadUrl(ivHeadImg, renewInfo.getPicUrl(), options);
		} else {
			ImageLoader.getInstance().loadResource(ivHeadImg, R.drawable.vip_renew_head_pic, options);
		}
		// Header width is screen width minus the dialog margin on both sides, and height keeps a
		// 240:600 ratio, e.g. 1080 px with a 60 px margin gives 960 by 384. If either width is not
		// positive, the layout size and dialog margin are left unchanged.
		int vipContentWidth = ma.getResources().getDisplayMetrics().widthPixels;
		if (vipContentWidth > 0) {
			//对话框里面宽度
			int vipDialogMarginHorzontal = ma.getResources().getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
			vipContentWidth -= 2 * vipDialogMarginHorzontal;
			if (vipContentWidth > 0) {
				ViewGroup.LayoutParams layoutParams = ivHeadImg.getLayoutParams();
				layoutParams.height = (int) (240.0 * vipContentWidth / 600.0);
				layoutParams.width = vipContentWidth;
				ivHeadImg.setLayoutParams(layoutParams);
				//给vip dialog设置margin horizontal
				dialog.setMarginHorzontal(vipDialogMarginHorzontal);
			}
		}
		TextView tvVipRenewDes = (TextView) dialog.findViewById(R.id.tv_vip_renew_des);
		final TextView btnViewRenew = (TextView) dialog.findViewById(R.id.btn_view_renew);
		// A config with empty box text hides the description; a config with text shows it; no
		// config shows the default expiry message.
		if (renewInfo != null && TextUtils.isEmpty(renewInfo.getBoxText())) {
			tvVipRenewDes.setVisibility(View.GONE);
		} else if (renewInfo != null && !TextUtils.isEmpty(renewInfo.getBoxText())) {
			tvVipRenewDes.setText(renewInfo.getBoxText());
		} else {
			tvVipRenewDes.setText("您的音乐包已过期，续费后可恢复下载歌曲等特权");
		}
		if (renewInfo != null && !TextUtils.isEmpty(renewInfo.getButtonVipText())) {
			btnViewRenew.setText(renewInfo.getButtonVipText());
		} else {
			btnViewRenew.setText("立即续费");
		}
		
		// One listener serves the close button and the renew button layout, dispatching by view
		// id. Both paths cancel the dialog and log a click before acting. Renew opens the config's
		// button URL when set, otherwise the in-app VIP page, always as RENEW_VIP with the
		// "expired_trigger_pay" source.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btnCancel) {
					KwDialog kUpdateEmjVersionDialog = dialog;
					kUpdateEmjVersionDialog.cancel();
					PayTrackLogger.logRenewDialog("RENEW_CLOSEPOPVIEW_CLICK", pageSource, firstMusic(musicChargeData), usageKind);
					if(renewInfo != null && !TextUtils.isEmpty(renewInfo.getButtonUrl())){
						MusicPackDialogControl.getInstance().startMusicPackTask(4);
					} else {
						MusicPackDialogControl.getInstance().startMusicPackTask(4);
					}
				} else if (id == R.id.layout_vip_renew_btn) {
					KwDialog kUpdateEmjVersionDialog = dialog;
					kUpdateEmjVersionDialog.cancel();
					PayTrackLogger.logRenewDialog("RENEW_DIALOG_BTNCLICK", pageSource, firstMusic(musicChargeData), usageKind);
					if(renewInfo != null && !TextUtils.isEmpty(renewInfo.getButtonUrl())) {
						JumperUtils.JumpToNetUrlForRenewDialog(renewInfo.getButtonUrl(), musicChargeData, PayAction.RENEW_VIP, usageKind, "expired_trigger_pay");
					} else {
						JumperUtils.JumpToWebVipPayFragmentForRenewDialog(musicChargeData, PayAction.RENEW_VIP, usageKind, "expired_trigger_pay");
					}

				}
			}
		};
		btnCancel.setOnClickListener(onClickListener);
		// The click target is the layout_vip_renew_btn container, not the btnViewRenew text view
		// whose label was set above.
		dialog.findViewById(R.id.layout_vip_renew_btn).setOnClickListener(onClickListener);

		// Tapping outside does not close it, so the user must pick one of the two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.isRealShowNow();
		PayTrackLogger.logRenewDialog("RENEW_DIALOG_SHOW", pageSource, firstMusic(musicChargeData), usageKind);
		return true;
 	}

	/**
	 * Custom pay dialog used for single-song listening prompts. Lossless or perfect quality with
	 * type VIP or ALL shows a quality-specific header and a single VIP button, and reads neither
	 * music nor authResult. Every other case shows the song name as title and text by type, so
	 * music must be non-null; SONG and ALL also read authResult.songPrice. Sizing matches the
	 * renew dialog, and the three listeners route clicks by the same type and quality.
	 */
	private static void z(Music music, MusicAuthResult authResult, final MusicChargeData musicChargeData, final int dialogType, final DownloadProxy.Quality quality) {
		final KwDialog dialog = new KwDialog(MainActivity.getInstance(), R.style.AlertDialog);
		dialog.setShowType(1);
		dialog.setContentView(R.layout.dialog_vip_pay);
		// The header picture URL comes from the download VIP config; without one the local song
		// picture is used.
		VipDialogInfo info = UserManager.getVipConfig().getDownloadVipInfo();
		SimpleDraweeView ivHeader = (SimpleDraweeView) dialog.findViewById(R.id.ivHeader);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
		View flPrimary = dialog.findViewById(R.id.flPrimary);
		TextView tvPrimary = (TextView) dialog.findViewById(R.id.tvPrimary);
		TextView tvSecondary = (TextView) dialog.findViewById(R.id.tvSecondary);

		ImageOptions options = ImageOptionsFactory.create(8);
		if (DownloadProxy.Quality.Q_PERFECT == quality && (dialogType == PAY_DIALOG_TYPE_VIP || dialogType == PAY_DIALOG_TYPE_ALL)) {
			tvTitle.setVisibility(View.GONE);
			tvContent.setText("开通音乐包即享超品音质试听及下载特权，享受优质音乐");
			ImageLoader.getInstance().loadResource(ivHeader, R.drawable.vip_header_perfect, options);
			tvPrimary.setText("开通音乐包");
			tvSecondary.setVisibility(View.GONE);
		} else if (DownloadProxy.Quality.Q_LOSSLESS == quality && (dialogType == PAY_DIALOG_TYPE_VIP || dialogType == PAY_DIALOG_TYPE_ALL)) {
			tvTitle.setVisibility(View.GONE);
			tvContent.setText("开通音乐包即享无损音质试听及下载特权，步入高保真世界");
			ImageLoader.getInstance().loadResource(ivHeader, R.drawable.vip_header_lossless, options);
			tvPrimary.setText("开通音乐包");
			tvSecondary.setVisibility(View.GONE);
		} else {
			tvTitle.setText(music.name);
			// Example for ALL with songPrice 2.0: the primary button opens the package and the
			// visible secondary link reads "单曲2元购买>".
			switch (dialogType) {
				case PAY_DIALOG_TYPE_VIP: {
					tvContent.setText("版权方要求试听需付费，包月8元即畅享");
					tvPrimary.setText("开通音乐包");
					tvSecondary.setVisibility(View.GONE);
				}
				break;
				case PAY_DIALOG_TYPE_SONG: {
					tvContent.setText("版权方要求试听需付费");
					tvPrimary.setText("单曲" + ((int) (authResult.songPrice)) + "元购买");
					tvSecondary.setVisibility(View.GONE);
				}
				break;
				case PAY_DIALOG_TYPE_ALL: {
					tvContent.setText("版权方要求试听需付费，包月8元即畅享");
					tvPrimary.setText("开通音乐包");
					tvSecondary.setVisibility(View.VISIBLE);
					tvSecondary.setText("单曲" + ((int) (authResult.songPrice)) + "元购买>");
				}
				break;
			}
			if (info != null && !TextUtils.isEmpty(info.getPicUrl())) {
				ImageLoader.getInstance().loadUrl(ivHeader, info.getPicUrl(), options);
			} else {
				ImageLoader.getInstance().loadResource(ivHeader, R.drawable.vip_pay_song, options);
			}
		}

		// Same 240:600 header sizing as the renew dialog, e.g. 720 px minus 2 × 40 px margin gives
		// 640 by 256.
		Resources resources = MainActivity.getInstance().getResources();
		int vipContentWidth = resources.getDisplayMetrics().widthPixels;
		if (vipContentWidth > 0) {
			//对话框里面宽度
			int vipDialogMarginHorzontal = resources.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
			vipContentWidth -= 2 * vipDialogMarginHorzontal;
			if (vipContentWidth > 0) {
				ViewGroup.LayoutParams layoutParams = ivHeader.getLayoutParams();
				layoutParams.height = (int) (240.0 * vipContentWidth / 600.0);
				layoutParams.width = vipContentWidth;
				ivHeader.setLayoutParams(layoutParams);
				//给vip dialog设置margin horizontal
				dialog.setMarginHorzontal(vipDialogMarginHorzontal);
			}
		}

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		// Hides the dialog, then routes by the same conditions used to build it. Both high-quality
		// VIP routes open the VIP page with the quality key as page source and log no click. Other
		// VIP/ALL cases log a VIP click, and SONG opens the per-song page and logs a SONG click.
		flPrimary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.hide();
				}
				if (DownloadProxy.Quality.Q_PERFECT == quality && (dialogType == PAY_DIALOG_TYPE_VIP || dialogType == PAY_DIALOG_TYPE_ALL)) {
					JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, "music_library_quality_super");
				} else if (DownloadProxy.Quality.Q_LOSSLESS == quality && (dialogType == PAY_DIALOG_TYPE_VIP || dialogType == PAY_DIALOG_TYPE_ALL)) {
					JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, "music_library_quality_ape");
				} else if (dialogType == PAY_DIALOG_TYPE_VIP || dialogType == PAY_DIALOG_TYPE_ALL) {
					JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayAction.OPEN_VIP, UsageKind.PLAY, "music_library_single_play");
					trackButton(OperationKind.SINGLE_LISTEN, FeeState.VIP, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
				} else if (dialogType == PAY_DIALOG_TYPE_SONG) {
					JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList());
					trackButton(OperationKind.SINGLE_LISTEN, FeeState.SONG, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
				}
			}
		});

		// Dismisses, then starts music pack task 1 after a high-quality VIP or ALL dialog and task
		// 2 after other VIP or ALL dialogs; a SONG dialog starts none.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
					if (dialogType == PAY_DIALOG_TYPE_VIP || dialogType == PAY_DIALOG_TYPE_ALL) {
						if (DownloadProxy.Quality.Q_PERFECT == quality || DownloadProxy.Quality.Q_LOSSLESS == quality) {
							MusicPackDialogControl.getInstance().startMusicPackTask(1);
						} else {
							MusicPackDialogControl.getInstance().startMusicPackTask(2);
						}

					}
				}
			}
		});

		// The secondary link is visible only for type ALL below lossless quality; it opens the
		// per-song purchase page.
		tvSecondary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.hide();
				}
				JumperUtils.JumpToWebPayPlayFragment(musicChargeData, musicChargeData.getMusicList());
				// Clicks here are logged under SINGLE_LISTEN whatever kind the caller had, as are
				// the primary button's clicks.
				trackButton(OperationKind.SINGLE_LISTEN, FeeState.SONG, false, musicChargeData != null ? musicChargeData.getMusicList() : null);
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.isRealShowNow();
	}

	/**
	 * Dialog types for z: VIP shows only the package button, SONG only the per-song button, ALL
	 * the package button plus a per-song link.
	 */
	private static final int PAY_DIALOG_TYPE_VIP = 1;
	private static final int PAY_DIALOG_TYPE_SONG = 2;
	private static final int PAY_DIALOG_TYPE_ALL = 3;

}

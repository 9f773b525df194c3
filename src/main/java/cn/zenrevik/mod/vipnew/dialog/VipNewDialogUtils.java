/*
 * Builds the VIP dialogs shown over the main activity: an album track list fetched online, renewal
 * or upgrade reminders decided from the current VIP user info, and download prompts chosen by a
 * download error code. getAlbumDataDialog sends an online request for an artist's album list and,
 * on success, passes the parsed music items to createAlbumMusicsDialog. checkVipStartDialog asks
 * isShowRenewDialog first and calls isShowUpgradeDialog only when that returns 0. Each of those
 * two checks stores the time it last returned a non-zero result in ConfigManager and returns 0
 * until a DateUtils interval from that time has passed. Pay buttons hand off to JumperUtils, with
 * the pay action chosen from the dialog type or error code.
 */
package cn.zenrevik.mod.vipnew.dialog;

import app.vip.charge.PayConstants;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.store.ConfigManager;
import cn.zenrevik.base.uilib.KwProgressDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.util.DateUtils;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadDelegate.ErrorCode;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All methods are static, and each one takes its window or config context from
 * MainActivity.getInstance().
 */
public class VipNewDialogUtils {
	
	/**
	 * Shows a dialog with one list row per Music, using its album field, under headers taken from
	 * the first non-empty artist and the first non-empty description in list order. For artists
	 * "", "A" and "B", the header is "A". It returns silently when there is no main activity.
	 */
	private static void createAlbumMusicsDialog(List<Music> item) {
		final MainActivity mainActivity = MainActivity.getInstance();
		if(mainActivity == null){
			return;
		}
		
		final Dialog dialog = new Dialog(mainActivity, R.style.kuwo_alert_dialog_theme);
		dialog.setContentView(R.layout.vip_album_dialog_layout);
		
		ImageView img_dialog =(ImageView)dialog.findViewById(R.id.img_dialog);
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		
		// The casts truncate toward zero: a 1920 by 1080 screen gives a window 1536 high and 972
		// wide.
		params.height =(int) (DisplayUtils.screenHeight * 0.8d);
		params.width =(int)( DisplayUtils.screenWidth*0.9d);
		window.setAttributes(params);
		
		final List<Map<String, String>> data = new ArrayList<Map<String,String>>();
		String mainWord = null;
		String secondWord = null;
        // Each row map holds one "albumName" entry, which must match the from-key given to the
        // SimpleAdapter below. An empty list gives an empty ListView and leaves both header texts
        // null.
        for (Music music : item) {
            Map<String, String> music_map = new HashMap<String, String>();
            music_map.put("albumName", music.album);
            data.add(music_map);
            
            // The null test keeps the first match, so later tracks never overwrite the header.
            if(mainWord == null && !TextUtils.isEmpty(music.artist)){
                mainWord = music.artist;
            }
            
            if(secondWord == null && !TextUtils.isEmpty(music.description)){
                secondWord = music.description;
            }
        }
        
		final View closeView = dialog.findViewById(R.id.kuwo_alert_dialog_btn_close);
		final TextView tv_album_name = (TextView) dialog.findViewById(R.id.album_name_message);
		final TextView tv_album_other_message = (TextView) dialog.findViewById(R.id.album_other_message);
		ListView lv_music_list = (ListView) dialog.findViewById(R.id.album_music_list);
		
		tv_album_name.setText(mainWord);
		tv_album_other_message.setText(secondWord);
		
		closeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		
		// Binds the "albumName" value of each row map to R.id.list_music_name in the item layout.
		SimpleAdapter adapter = new SimpleAdapter(mainActivity, data, R.layout.vip_list_item_album_music, new String[]{"albumName"}, new int[]{R.id.list_music_name});
		
		lv_music_list.setAdapter(adapter);
		 
        dialog.show();
	}
	/***
	 * 获取数据
	 * @param context
	 * @param artistId
	 */
	public static void getAlbumDataDialog(final Context context, long artistId) {
		
		// The progress dialog is shown before the request is built and is cancelled by the
		// listener when a result state arrives.
		final KwProgressDialog kwProgressDialog = new KwProgressDialog(MainActivity.getInstance());
		kwProgressDialog.setMessage("正在加载。。");
		kwProgressDialog.setCanceledOnTouchOutside(false);
		kwProgressDialog.show();
        
        
        final OnlineExtra extra = OnlineExtra.createOnlineExtra(artistId, null, OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
        extra.setKey("album");
        String url = OnlineUrlUtils.createOnlineUrl(extra, 0, 30);
        
        final OnlineTask.OnlineThread task = new OnlineTask.OnlineThread(url, extra, new OnlineViewListener(){

			@Override
			public void onViewRefresh(OnlineFragmentState state, String result) {
				
				// Only SUCCESS builds the album dialog. ONLY_WIFI and every other state just close
				// the progress dialog, with no further message.
				switch(state){
					case SUCCESS:
					        OnlineRootInfo info;
							try {
								info = OnlineParser.parse(context, result);
								if (kwProgressDialog != null) {
									kwProgressDialog.cancel();
								}
								BaseOnlineSection section = info.getSection();
		                        List<BaseQukuItem> items = section.getItems();
		                        if (section != null && items.size() > 0) {
		                        	List<Music> list = new ArrayList<Music>();
                                    for (BaseQukuItem item : items) {
                                        // Only items whose type equals "music", ignoring case, are
                                        // cast to MusicInfo and kept; any other item is dropped,
                                        // so the dialog can open with an empty list.
                                        if ("music".equalsIgnoreCase(item.getQukuItemType())) {
                                        	list.add(((MusicInfo) item).getMusic());
                                        }
                                    }
                                    createAlbumMusicsDialog(list);
		                        } else {
		                            ToastUtils.show("");
		                        }
							} catch (Exception e) {
								e.printStackTrace();
							}
						break;
						
					case ONLY_WIFI:
						 if (kwProgressDialog != null) {
							 kwProgressDialog.cancel();
							}
						 break;
						
					default:
						 if (kwProgressDialog != null) {
							 kwProgressDialog.cancel();
							}
						break;
				}
				
			}
        	
        });
        
        OnlineTask.run(task);
		
	}

	
	
	
	
	/**
	 * Shows at most one reminder per call, and the renew reminder takes priority. Because both
	 * checks write their timestamp as a side effect, upgrade's stored time is left unchanged
	 * whenever the renew dialog is shown. Nothing happens when there is no real VIP user info.
	 */
	public static void checkVipStartDialog() {
        final VipUserInfo curVipInfo = ChapterDataManager.getInstance().getCurRealVipUserInfo();
        if (curVipInfo == null) {
            return;
        }
        
        String text = "";
        int text_button_id = R.string.vip_new_renew;
        final int type_dialog_to_show;
        type_dialog_to_show = isShowRenewDialog(curVipInfo);
        if (type_dialog_to_show != 0) {
            // 1 means the pack expires within the check window and -1 means it has already
            // expired, as decided by isShowRenewDialog.
            if (type_dialog_to_show == 1) {
                text = "亲爱的用户，您的音乐包即将在明天过期，请及时续费，畅想星乐畅听包特权";
            } else {
                text = "亲爱的用户，您的音乐包已过期，请及时续费，畅想星乐畅听包特权";
            }
            KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
            dialog.setTitle(R.string.alert_title);
            dialog.setMessage(text);

            dialog.setOkBtn(R.string.vip_new_renew, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    JumperUtils.JumpToWebVipPayFragment(null, PayConstants.PayAction.RENEW_VIP, PayConstants.UsageKind.DOWNLOAD, "expired_trigger_pay");
                }
            });
            dialog.setCancelBtn(R.string.alert_cancel, null);
            dialog.show();

            return;
        }
        
        final int type_dialog_to_show_upgrade;
        type_dialog_to_show_upgrade = isShowUpgradeDialog(curVipInfo);
		if (type_dialog_to_show_upgrade != 0) {
			// The remaining count is limit minus used, clamped at 0: a limit of 3 with 5 used
			// gives -2, which becomes 0.
			int countRemain = (curVipInfo.vipLimit - curVipInfo.usedCount);
	        countRemain = countRemain<0?0:countRemain;
	        
	        // A result of 1, meaning the user name is set, picks the upgrade label and the
	        // UPGRADE_VIP action. A result of -1 keeps the renew label and the RENEW_VIP action.
	        if(type_dialog_to_show_upgrade == 1){
	        	text_button_id = R.string.vip_new_upgrage;
	        	text = ""+countRemain+"";
	        }else{
	        	text = ""+countRemain+"";
	        }
	        
	        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
	        dialog.setTitle(R.string.alert_title);
	        dialog.setMessage(text);

	        dialog.setOkBtn(text_button_id, new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	if(type_dialog_to_show_upgrade == 1){
	            		JumperUtils.JumpToWebVipPayFragment(null, PayConstants.PayAction.UPGRADE_VIP, PayConstants.UsageKind.DOWNLOAD, "expired_trigger_pay");
	            	}else{
	            		JumperUtils.JumpToWebVipPayFragment(null, PayConstants.PayAction.RENEW_VIP, PayConstants.UsageKind.DOWNLOAD, "expired_trigger_pay");
	            	}
	            	
	            }
	        });
	        dialog.setCancelBtn(R.string.alert_cancel, null);
	        dialog.show();
		}
    }

    /**
     * Maps the error code to a message and button label. A code not listed leaves the text empty
     * and sets the button id to -1, and the dialog is still shown.
     */
    public static void checkVipDownloadDialog(final ErrorCode errCode, final MusicChargeData musicChargeData) {
        String text = "";
        int text_button_id = R.string.vip_down_new_renew;
        if (errCode == ErrorCode.NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP) {
            text = "亲爱的用户，您的音乐包余额不足，升级后可继续下载！";
            text_button_id = R.string.vip_down_new_upgrade;
        } else if (errCode == ErrorCode.NO_AUTH_NEED_RENEW_VIP_NEXT) {
            text = "亲爱的用户，您的音乐包余额不足，续费后下个月可继续下载！";
        } else if (errCode == ErrorCode.NO_AUTH_NEED_RENEW_VIP_OUTTIME) {
            text = "亲爱的用户，您的音乐包已经过期，续费后可继续下载！";
        } else if (errCode == ErrorCode.NO_AUTH_NEED_OPEN_VIP) {
            text = "版权方要求，歌曲需要开通音乐包后才可下载！";
            text_button_id = R.string.vip_down_new_open;
        }else{
        	text_button_id = -1;
        }

        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage(text);

        dialog.setOkBtn(text_button_id, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login state is read when the button is clicked, not when the dialog is built. A
                // logged-out user gets a toast and the login page instead of the pay page.
                if (ChapterDataManager.getInstance().getLoginStatus() != UserInfo.STATUS_LOGGED_OUT) {
                    if (errCode == ErrorCode.NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP) {
                        JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayConstants.PayAction.UPGRADE_VIP, PayConstants.UsageKind.DOWNLOAD, "expired_trigger_pay");
                    } else if (errCode == ErrorCode.NO_AUTH_NEED_OPEN_VIP) {
                        JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "expired_trigger_pay");

                    } else {
                        // Both renew codes, and any code not listed, open the pay page with
                        // RENEW_VIP.
                        JumperUtils.JumpToWebVipPayFragment(musicChargeData, PayConstants.PayAction.RENEW_VIP, PayConstants.UsageKind.DOWNLOAD, "expired_trigger_pay");
                    }
                } else {
                    ToastUtils.show("");
                    JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE_VIP);
                }
            }
        });
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.show();
    }
    
    /***
     * 1 为即将过期   -1为已过期   0为不显示
     * @param curVipInfo
     * @return
     */
    private static int isShowRenewDialog(VipUserInfo curVipInfo) {
        // An empty stored value means this reminder has never been recorded.
        String vipdialog_showtime = ConfigManager.getString(MainActivity.getInstance(), "showVipRenewDialogTime", "");
        DateUtils curDate = new DateUtils();
        // The empty branch lets the check go on when no time is stored, or when the stored time
        // plus the DateUtils interval is before now. Otherwise the method returns 0.
        if (TextUtils.isEmpty(vipdialog_showtime) || (new DateUtils(vipdialog_showtime).addInterval(86400, 30)).before(curDate)) {
        } else {
            return 0;
        }
        // AppInfo.lastCheckTime is shared global state and is set only while it is 0, so later
        // calls compare expiry against that first recorded time rather than the current time.
        if (AppInfo.lastCheckTime == 0) {
            AppInfo.lastCheckTime = new DateUtils().getTime();
        }
        
        // After the step above lastCheckTime is non-zero, so this test depends only on expireTime;
        // an expireTime of 0 returns 0 without storing anything.
        if (AppInfo.lastCheckTime != 0 && curVipInfo.expireTime != 0) {
        	/***
        	 * 还未过期情形下
        	 */
            if (curVipInfo.expireTime >= AppInfo.lastCheckTime) {
                // A gap of 3600000 stores now and returns 1. A gap of two days (172800000) returns
                // 0 without storing, so the next call checks again.
                if (curVipInfo.expireTime - AppInfo.lastCheckTime < 86400000) {
                    ConfigManager.putString(MainActivity.getInstance(), "showVipRenewDialogTime", curDate.toTimeString());
                    return 1;
                }
                return 0;
            }
            
            /***
             * 已经过期也需要显示，但是时间间隔为一个月
             */
            ConfigManager.putString(MainActivity.getInstance(), "showVipRenewDialogTime", curDate.toTimeString());
            return -1;
        }
        return 0;
    }
    

    /***
     * 1 为升级   -1为续费   0为不显示
     * @param curVipInfo
     * @return
     */
	private static int isShowUpgradeDialog(VipUserInfo curVipInfo) {
		int showPeroid = 30;
		
        String vipdialog_showtime = ConfigManager.getString(MainActivity.getInstance(), "showVipUpgradeDialogTime", "");
        DateUtils curDate = new DateUtils();

        // Returns 0 while the stored time plus showPeroid intervals is not before now. Only an
        // empty stored value, or an elapsed interval, lets the check go on.
        if (!TextUtils.isEmpty(vipdialog_showtime) && !(new DateUtils(vipdialog_showtime).addInterval(86400, showPeroid)).before(curDate)) {
            return 0;
        }

        // Example: a limit of 100 with 97 used gives a gap of 3 and goes on; a gap of 5 or more
        // returns 0. A negative gap also goes on.
        int gap = (curVipInfo.vipLimit - curVipInfo.usedCount);
		if(gap >= 5){
			return 0;
		}
		
		// The result depends only on whether userName is non-empty, and both branches record the
		// current time first.
		if(!TextUtils.isEmpty(curVipInfo.userName)){
	        ConfigManager.putString(MainActivity.getInstance(), "showVipUpgradeDialogTime", curDate.toTimeString());
			return 1;
		}else{
			ConfigManager.putString(MainActivity.getInstance(), "showVipUpgradeDialogTime", curDate.toTimeString());
			return -1;
		}
	}

	
	
}

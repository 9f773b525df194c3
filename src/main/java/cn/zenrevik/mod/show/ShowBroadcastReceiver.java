/*
 * Receives the show module's broadcasts and dispatches on the intent action. Sign-in info, coin
 * balance and flower counts are copied onto the current user's UserPageInfo. Follow changes go to
 * SendNotice, and the download and shortcut actions are passed to their utilities. Actions that
 * match none of the constants are ignored, as are data actions whose extras bundle is missing.
 */
package cn.zenrevik.mod.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.ShowShortcutUtils;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.mod.room.SendNotice;
import cn.zenrevik.show.ui.utils.DownLoadUtils;

import java.io.Serializable;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.log.Logger;
import app.core.mod.manager.UserManager;

public class ShowBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Action strings and extra keys here must match what senders put on the intent; each action is
	 * paired with the keys listed under it.
	 */
	public static final String SIGN_ACTION = "ts.cn.kuwo.show.ui.room.fragment.RoomFragment.sign";
	public static final String SIGN_INFO = "sign_info";
	
	
	public static final String UPDATE_COIN_ACTION = "ts.cn.kuwo.show.ui.room.fragment.RoomFragment.getcoin";
	public static final String UPDATE_COIN_RESULT = "getcoinresult";
	public static final String COIN_VALUE = "coin_value";
	
	public static final String UPDATE_PLUMES_ACTION = "ts.cn.kuwo.show.ui.room.fragment.RoomFragment.plumes";
	public static final String UPDATE_PLUMES_NUM = "getplumesnum";
	public static final String UPDATE_GOLDEN_PLUMES_NUM = "getgoldenplumesnum";
	
	public static final String DownAPK_ACTION = "ts.cn.kuwo.show.ui.room.fragment.RoomFragment.downapk";
	
	public static final String FOLLOW_BR_ACTION = "ts.cn.kuwo.show.ui.room.fragment.RoomFragment.follow";
    public static final String FOLLOW_BR_PARMS_TYPE = "follow_type";
    public static final String FOLLOW_BR_PARMS_TID = "follow_tid";
	
	public static final String SelectLive_ACTION = "ts.cn.kuwo.show.selectlive.tab";

	public static final String ShortCut_ACTION = "ts.cn.kuwo.show.ui.room.shortcut";
	public static final String UID = "uid";
	public static final String SINGER_ID = "singer_id";


	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		// The extra must be a SignInfo; anything else, including null, ends handling without a
		// change.
		if(SIGN_ACTION.equals(intent.getAction())) //签到信息
		{
			Bundle bundle = intent.getExtras();
			if(null != bundle)
			{
				Serializable signInfo = bundle.getSerializable(SIGN_INFO);
				if(null == signInfo || !(signInfo instanceof SignInfo))
				{
					return;
				}
				SignInfo si =(SignInfo) signInfo;
				if(null != si)
				{
					// Nothing is stored when no user page info is loaded.
					UserPageInfo info = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
					if(null != info)
					{
						info.setSignInfo(si);
					}
				}
			}
		}
		else if(UPDATE_COIN_ACTION.equals(intent.getAction()))//酷币信息
		{
			Bundle bundle = intent.getExtras();
			if(null != bundle)
			{
				String coinResult = bundle.getString(UPDATE_COIN_RESULT);
				String coinValue = bundle.getString(COIN_VALUE);
				// The coin value is applied only when the result extra is "1". For example, result
				// "1" with value "250" sets the coin to "250", while result "0" leaves it
				// unchanged.
				if("1".equals(coinResult) && StringUtils.isNotEmpty(coinResult) && StringUtils.isNumeric(coinResult))
				{
				    
					UserPageInfo info = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
                    if(null != info)
                    {
                    	info.setCoin(coinValue);
                    }
				}
			}
		}
		else if(UPDATE_PLUMES_ACTION.equals(intent.getAction()))//花的信息
		{
			Bundle bundle = intent.getExtras();
			if(null != bundle)
			{
				String mPlumesNum = bundle.getString(UPDATE_PLUMES_NUM);
				String mGoldenPlumesNum = bundle.getString(UPDATE_GOLDEN_PLUMES_NUM);
				Logger.debug("show", "update plumes num getplumesnum=" + mPlumesNum + " getgoldenplumesnum=" + mGoldenPlumesNum);
				UserPageInfo info = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
                if(null != info)
                {
                	// Each count is updated on its own and only when it is a non-empty numeric
                	// string, so a bad flower count does not block the golden one.
                	if(!TextUtils.isEmpty(mPlumesNum) && StringUtils.isNumeric(mPlumesNum))
                	{
                	   info.setFlowercnt(mPlumesNum);
                	}
                	
                	if(!TextUtils.isEmpty(mGoldenPlumesNum) && StringUtils.isNumeric(mGoldenPlumesNum))
                	{
                	    info.setGoldflowercnt(mGoldenPlumesNum);
                	}
                }
                // The info is written back to the user info manager after the updates.
                UserManager.getUserInfoMgr().setCurrentUserPageInfo((app.xc.bean.UserPageInfo) info);
			}
		}
		else if(FOLLOW_BR_ACTION.equals(intent.getAction()))
		{
			Bundle bn = intent.getExtras();
			if(null != bn)
			{
				// getInt yields 0 when the extra is missing, and type 0 sends nothing.
				int followType = bn.getInt(FOLLOW_BR_PARMS_TYPE);
				String tid = bn.getString(FOLLOW_BR_PARMS_TID);
				if(followType != 0)
				{
					// Reported as a success for the given tid, with null as the last argument.
					SendNotice.SendNotice_onFavAndUnfavFinish(RoomDefine.RequestStatus.SUCCESS,tid,followType, null);
				}
			}
		}
		//下载爪洼
		else if(DownAPK_ACTION.equals(intent.getAction()))
		{
		    // Uses the player MainActivity instance as the context for the download.
		    DownLoadUtils.DownLoadJx(MainActivity.getInstance());
		}else if(ShortCut_ACTION.equals(intent.getAction())){

            // Both ids stay null when the intent has no extras, and shortcutDeal is still called
            // with them.
            String uid = null, singer_id = null;
            Bundle b = intent.getExtras();
            if (null != b){
                uid = b.getString(UID);
                singer_id = b.getString(SINGER_ID);
            }


            ShowShortcutUtils.shortcutDeal(uid, singer_id);
        }
		
	}
}

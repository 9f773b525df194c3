/*
 * Passes share results to ShareWxImpl: for the share action with extras, the type code is read and
 * handed to doResponse, and other actions or missing extras are ignored.
 */
package cn.zenrevik.mod.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.show.mod.share.ShareWxImpl;

public class ShowShareBroadReceiver extends BroadcastReceiver
{
	public static final String WX_SHARE_TYPE = "ts.cn.kuwo.show.ui.room.fragment.RoomFragment.wxshare";
	public static final String WX_SHARE_TYPE_CODE = "wx_share_type_code";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(WX_SHARE_TYPE.equals(intent.getAction()))
		{
			Bundle bundle = intent.getExtras();
			if(null != bundle)
			{
			    // getInt yields 0 when the code extra is missing, and 0 is still passed on.
			    int shareType = bundle.getInt(WX_SHARE_TYPE_CODE);
			    ShareWxImpl.getInstance().doResponse(shareType);
			}
		}
	}

}

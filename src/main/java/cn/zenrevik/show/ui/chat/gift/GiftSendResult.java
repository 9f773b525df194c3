/*
 * Parses a gift-send response into an integer money total, which getMoney returns as text only
 * when the base result reports success, and as null otherwise.
 */
package cn.zenrevik.show.ui.chat.gift;

import cn.zenrevik.show.netrunner.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftSendResult extends NetRequestBaseResult
{
    int totalMoney;

	@Override
	protected void doParse(Object obj) throws JSONException
	{
        JSONObject rootObject = (JSONObject)obj;
        totalMoney = rootObject.getInt("");
	}
	
    public String getMoney()
    {
    	if(isSuccess())
    		return String.valueOf(totalMoney);
    	else
    		return null;
    }
}

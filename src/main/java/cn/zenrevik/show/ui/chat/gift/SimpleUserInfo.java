/*
 * Holds a user's id, nickname, picture, chat id and online status, filled either from given values
 * or from a JSON object. Two instances count as equal when their uids match.
 */
package cn.zenrevik.show.ui.chat.gift;

import android.text.TextUtils;

import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ixrovik.R;

import java.net.URLDecoder;

import org.json.JSONObject;

public class SimpleUserInfo {
	private static final String KEY_ID ="";
	private static final String KEY_USERNAME ="username";
	private static final String KEY_NICKNAME ="nickname";
	private static final String KEY_PIC ="";
	private static final String KEY_SEX ="";
	private static final String KEY_LEVEL ="level";
	private static final String KEY_UID ="uid";
	private static final String KEY_SCORECOLOR ="scorecolor";
	
	private static final String KEY_CONSULEVEL ="consulevel";
	
	private static final String KEY_LOCATION ="ulocation";
	private static final String KEY_ONLINE_STATUS ="onlinestatus";
	private static final String KEY_SIGNATURE="signature";
	private static final String KEY_CHATID="chatid";
	private String uid;
	private String nickname;
	private String pic;
	private int consulevel;
	/**
	 * Read through MainActivity.getInstance() each time an object is constructed, whichever
	 * constructor is used.
	 */
	private int scorecolor = MainActivity.getInstance().getResources().getColor(R.color.chat_msg_chat_private);
	/**
	 * Both constructors overwrite this default.
	 */
	public int onlinestatus=1;
	public String chatid;
	
	public SimpleUserInfo(String uid,String nickname,String pic,String chatid,int onlinestatus) {
		this.uid=uid;
		this.nickname=nickname;
		this.pic=pic;
		this.chatid =chatid;
		this.onlinestatus = onlinestatus;
	}
	
	public SimpleUserInfo(JSONObject userinfo) {
		uid=userinfo.optString(KEY_ID);
		nickname=userinfo.optString(KEY_NICKNAME);
		try {
			// The nickname is URL-decoded as UTF-8, so "a%20b" becomes "a b"; if decoding fails,
			// the raw value is kept.
			this.nickname = URLDecoder.decode(nickname, "utf-8");
		} catch (Exception e) {
			this.nickname = userinfo.optString(KEY_NICKNAME);
			e.printStackTrace();
		}
		pic=userinfo.optString(KEY_PIC);
		chatid=userinfo.optString(KEY_CHATID);
		// A missing status becomes 0 through optInt.
		onlinestatus =userinfo.optInt(KEY_ONLINE_STATUS);
	}
	
	public String uid()
	{
		return uid;
	}
	
	public String nickName()
	{
	    return nickname;
	}
	
	public String showName()
	{
		// Never returns null; a missing or empty nickname gives an empty name.
		return TextUtils.isEmpty(nickname)?"":nickname;
	}

	public int consumeLevel()
	{
		return consulevel;
	}
	
	public int scoreColor()
	{
	    return scorecolor;
	}
	
	public String pic()
	{
		return pic;
	}

	@Override
	public boolean equals(Object o) {
		if(this==o)
		{
			return true;
		}
		if (!(o instanceof SimpleUserInfo)) {
            return false;
        }
		SimpleUserInfo other = (SimpleUserInfo) o;
		return uid.equals(other.uid);
	}
	
	
}

/*
 * Builds a picture-flow entry from a sing message detail item: fromDetailItem copies the picture
 * fields, the poster and a Music for the attached work, and defaults the audio id and charge type.
 * The two getters give display text for that Music and fall back to empty strings when it is
 * absent.
 */
package cn.zenrevik.base.bean.picflow;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;

public class PicFlowInfoMessage extends PicFlowInfo{
	public String worksImgUrl;
	public Music music;
	
	public static PicFlowInfoMessage fromDetailItem(KSingMsgDetailItem item, String prefix) {
		PicFlowInfoMessage info = new PicFlowInfoMessage();
		info.id = item.getPicFlowId();
		info.content = item.getPicFlowDesc();
		info.smallUrl = item.getPicFlowSmallUrl();
		info.picUrl = item.getPicFlowUrl();
		info.readCount = item.getPicFlowReadNo();
		info.likeCount = item.getPicFlowLikeNo();
		info.isLiked = item.getPicFlowIsMylike();
		// Multiplied by 1000L so the product is computed as a long; for example, 1,600,000,000
		// becomes 1,600,000,000,000 without int overflow.
		info.publishTime = item.getPicFlowPubTime() * 1000L;
		info.worksImgUrl = item.getWorksImgUrl();
		info.userId = item.getMessageUserId(3);
		info.userName = item.getMessageUserName(3);
		info.userPic = item.getMessageUserIcon();
		info.music = new Music();
		// Integer.parseInt throws NumberFormatException for a null or non-numeric works id, so the
		// whole build fails.
		info.music.rid = Integer.parseInt(item.getWorksId());
		info.music.name = item.getWorksName();
		info.music.album = item.getWorksAlbum();
		info.music.artist = item.getWorksArtist();
		info.music.format = item.getWorksMusicFormat();
		info.music.audioId = item.getWorksMusicAudioId();
		if(TextUtils.isEmpty(info.music.audioId))
			info.music.audioId = "-1";
		// Stays 0 when the charge string is empty or can't be parsed; a parsed long is cast to
		// int.
		int chargeType = 0;
		String chargeStr = item.getWorksMusicChargeType();
		try {
			if(!TextUtils.isEmpty(chargeStr))
				chargeType = (int)Long.parseLong(chargeStr);
		} catch (Exception e) {
		}
		info.music.payFlag = chargeType;
		info.music.prefix = prefix;
		
		return info;
	}
	
	public String getArtistAlbum() {
		// Joins the two as "artist - album"; a null artist or album appears as the text null.
		if(music != null)
			return music.artist + " - " + music.album;
		return "";
	}
	
	public String getMusicName() {
		if(music != null)
			return music.name;
		return "";
	}
	

}

/*
 * Loads a song's cover picture as Base64 and delivers it, with snumber, to
 * CarPlayControlImpl.getSongPic. It reads the local cache first and falls back to the network,
 * saving a downloaded image to the cache. It delivers null when no image is found or the song
 * lacks identifying data.
 */
package cn.zenrevik.mod.car;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.codec.Base64Coder;
import cn.zenrevik.mod.lyrics.KwImage;
import cn.zenrevik.mod.lyrics.LyricsDefine;

public class SongPicRunner implements Runnable{
	
	public Music song;
	/**
	 * This public flag is checked only at the start of run, so setting it later does not stop a
	 * load in progress.
	 */
	public boolean cancled = false;
	public int snumber;
	
	public SongPicRunner(Music song, int snumber) {
		this.song = song;
		this.snumber = snumber;
	}
	
	// 获取歌曲的头像数据
	private String getHeadPic() {
		KwImage kwImage = new KwImage();
		LyricsDefine.BitmapInfo info = kwImage.readFromLocalCache(song); // 先从缓存中读取
		if (info != null && info.bitmapData != null) {
			return Base64Coder.encode(info.bitmapData);
		}
		info = kwImage.readFromNet(song); // 从网络中加载
		if (info != null && info.bitmapData != null) {
			kwImage.saveBitmap(song, info.bitmapData);
			return Base64Coder.encode(info.bitmapData);
		}
		return null;
	}

	@Override
	public void run() {
		if(cancled || song == null){
			return;
		}
		String base64 = null;
		if(cancled){
			return;
		}
		// A lookup needs a positive rid, or a non-empty artist or album. A song with rid <= 0
		// whose artist and album are exactly the two placeholder strings is skipped, so base64
		// stays null.
		if(song.rid > 0 || !TextUtils.isEmpty(song.artist) || !TextUtils.isEmpty(song.album)){
			if(song.rid <= 0 && "未知歌手".equals(song.artist) && "未知专辑".equals(song.album)){
				
			}else {
				base64 = getHeadPic();
			}
		}
		// This is reached for every song that is non-null and not cancelled at the start, so the
		// caller also gets a reply when no picture was found.
		CarPlayControlImpl.getInstance().getSongPic(base64, snumber);
	}

}

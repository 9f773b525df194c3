/*
 * One day of a pictorial; it takes the day's song fields through setters and turns them into a
 * Music on demand.
 */
package cn.zenrevik.base.bean.pictorial;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;

import java.io.Serializable;

public class PictorialDay implements Serializable{
	public long time;
	public String dayTitle;
	private String musicName = "";
	private String artist = "";
	private String album = "";
	private int chargeType = 0;
	private long musicId;
	private String format;
	private String audioId;
	private Music music; //对象缓存
	public boolean isToday;
	public boolean isChecked;
	public boolean isFavorite;
	
	/**
	 * Returns null when musicId is below 1. With refresh true, it builds a new Music from the
	 * current fields and leaves the cache untouched. Otherwise it builds the cached Music only
	 * once, so later setter calls don't show until a refresh call.
	 */
	public Music getMusic(boolean refresh){
		if(musicId < 1){
			return null;
		}
		if(refresh){
			Music reMusic = new Music();
			reMusic.rid = musicId; 
			reMusic.name = musicName;
			reMusic.album = album;
			reMusic.artist = artist;
			reMusic.format = format;
			reMusic.audioId = audioId;
			// An empty or null audioId becomes "-1".
			if(TextUtils.isEmpty(reMusic.audioId))
				reMusic.audioId = "-1";
			reMusic.payFlag = chargeType;
			return reMusic;
		}
		if(music == null){
			music = new Music();
			music.rid = musicId; 
			music.name = musicName;
			music.album = album;
			music.artist = artist;
			music.format = format;
			music.audioId = audioId;
			if(TextUtils.isEmpty(music.audioId))
				music.audioId = "-1";
			music.payFlag = chargeType;
		}
		return music;
	}
	
	public void setMusicId(long musicId) {
		this.musicId = musicId;
	}
	
	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}
	
	public void setAlbum(String album) {
		this.album = album;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	
	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}

}

/*
 * Stream details for one audio item of type "audiostream": URLs, file, duration, quality, bitrate,
 * trial and pay state, comments and lyrics. setPlayMode, setVip and getPlayMode share the
 * playback-kind state. setPlayMode records both the current and the default mode, and setVip
 * switches between mode 2 and that default. Play status and trial state are plain ints tested
 * against 1.
 */
package cn.zenrevik.base.bean.quku;

import androidx.annotation.Nullable;

import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.lyrics.LyricsDefine;

import java.util.List;

public class AudioStreamInfo extends MusicInfo {
	private int position = 0;	//缓存位置
	private int playPosition = 0; //播放状态, 1为正在播放
	
	private String playUrl;
	private String downloadUrl;
	/**
	 * Static and mutable; quality itself starts at 0 and is not set from this value here.
	 */
	public static int DEFAULT_QUALITY = 80; //默认质量
	private int quality;
	/**
	 * Restored by setVip(false). Only setPlayMode writes it, so it stays 0 if setPlayMode was
	 * never called.
	 */
	private int defaultMode; //默认播放种类
	private int playMode;	 //具体播放种类

	private long duration;
	private String fileName;
	private String streamUrl;

	private String title;
	private String artistName;

	private String albumName;

	private int bitrate;	//码率
	private int trialState; // 试听状态，1可试听

	private long expireTime;		//过期时间

	private boolean free;
	private boolean vip;
	private boolean special;

	private boolean hasVideo;

	private boolean hasLyric;

	private CommentInfo hotComment;
	private List<CommentInfo> comments;
	private LyricsDefine.LyricsInfo lyricsInfo;
	private String lyricUrl;	//歌词地址
	private String lyric;

	private String lrcPath;

	private String digest;

	private MusicInfo relatedMusic;	//音频

	public AudioStreamInfo() {
		super("audiostream");
	}

	public boolean hasVideo() {
		return hasVideo;
	}
 
	/**
	 * True only for play status 1, set through setPlayStatus; every other value counts as not
	 * playing.
	 */
	public boolean isPlaying(){
		return playPosition == 1;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	
	public void setTrialState(int trialState) {
		this.trialState = trialState;
	}
	
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setHotComment(CommentInfo hotComment) {
		this.hotComment = hotComment;
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	/**
	 * Stores the caller's list itself; getComments returns the same reference.
	 */
	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
	}

	public void setHasLyric(boolean hasLyric) {
		this.hasLyric = hasLyric;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setVip(boolean payMusic) {
		this.vip = payMusic;
		// Example: setPlayMode(1) then setVip(true) gives mode 2, and setVip(false) then returns
		// it to 1. Calling setVip(false) before any setPlayMode falls back to mode 0.
		if(payMusic){
			playMode = 2;
		} else{
			playMode = defaultMode;
		}
	}

	public void setStreamTitle(String title) {
		this.title = title;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * @param lyricsInfo the lyricsInfo to set
	 */
	public void setLyricsInfo(LyricsDefine.LyricsInfo lyricsInfo) {
		this.lyricsInfo = lyricsInfo;
	}

	/**
	 * @param lyricUrl the lyricUrl to set
	 */
	public void setLyricUrl(String lyricUrl) {
		this.lyricUrl = lyricUrl;
	}

	/**
	 * @param relatedMusic the relatedMusic to set
	 */
	public void setRelatedMusic(MusicInfo relatedMusic) {
		this.relatedMusic = relatedMusic;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}


	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}
	

	/**
	 * 用于保持一些播放状态，是否正在播放等
	 * @param playStatus
	 */
	public void setPlayStatus(int playStatus){
		playPosition = playStatus;
	}
	
	/**
	 * Sets both modes, so a later setVip(false) returns to this one. Modes 2 and 3 turn vip on,
	 * but no mode turns it off, so a call with 1 after 2 keeps vip true.
	 */
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
		this.defaultMode = playMode;
		if(playMode == 2 || playMode == 3){
			vip = true;
		}
	}


	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}


	public void setQuality(int quality) {
		this.quality = quality;
	}
	
	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public long getDuration() {
		return duration;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public String getFileName() {
		return fileName;
	}

	public void setLrcPath(String lrcPath) {
		this.lrcPath = lrcPath;
	}
	
	public String getPlayUrl() {
		return playUrl;
	}

	
	public int getTrialState() {
		return trialState;
	}
	
	public String getAlbumName() {
		return albumName;
	}

	/**
	 * Null when no hot comment was set.
	 */
	@Nullable
	public CommentInfo getHotComment() {
		return hotComment;
	}
	
	/**
	 * Reads this class's own digest field, which the setDigest override below writes.
	 */
	@Override
	public String getDigest() {
		return digest;
	}

	public List<CommentInfo> getComments() {
		return comments;
	}
	
	public String getStreamTitle() {
		return title;
	}

	public long getExpireTime() {
		return expireTime;
	}

	/**
	 * @return the lyricsInfo
	 */
	public LyricsDefine.LyricsInfo getLyricsInfo() {
		return lyricsInfo;
	}

	/**
	 * @return the lyricUrl
	 */
	public String getLyricUrl() {
		return lyricUrl;
	}

	public MusicInfo getRelatedMusic() {
		return relatedMusic;
	}

	public int getBitrate() {
		return bitrate;
	}
	
	
	public int getPlayMode() {
		return playMode;
	}
	

	public String getArtistName() {
		return artistName;
	}


	public int getQuality() {
		return quality;
	}
	
	public String getStreamUrl() {
		return streamUrl;
	}
	
	public int getPosition() {
		return position;
	}
	
	
	@Override
	public void setDigest(String digest) {
		this.digest = digest;
	} 


	public String getLyric() {
		return lyric;
	}

	public String getLrcPath() {
		return lrcPath;
	}

	
	public boolean isFree() {
		return free;
	}



	public boolean isTrial() {
		return trialState == 1;
	} 

	public boolean isVip() {
		return vip;
	}

	/**
	 * 是否特殊处理
	 */
	public boolean isSpecial() {
		return special;
	}

	//是否包含有歌词
	public boolean hasLyric(){
		return hasLyric;
	}
 
 
}

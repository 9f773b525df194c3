/*
 * Album item of type "album" that holds descriptive fields, pay data and an ordered list of Music
 * tracks. Tracks are added, inserted, read and removed by index on that list. trackCount is a
 * separate number set through the setters and can differ from getMusicCount. The track count and
 * hotness can arrive as strings; they are parsed with fallback values instead of throwing.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo;

import java.util.LinkedList;
import java.util.List;

public class AlbumInfo extends BaseQukuItem{
	private String rtime;
	private String artist = null;
	private String detailUrl = null;
	private String publish = null;
	private String digest = null;
	/**
	 * Stays -1 until setHot parses a value, and is -1 again after an empty or unparsable string.
	 */
	private int hot = -1;
	private int category;
	private int playCount;
	private long lastUpdate;
	private long createTime;
	private String subtitle;
	/**
	 * Stays -1 until set; the string setter gives 0 instead when parsing fails.
	 */
	private int trackCount = -1;
	private double score;
	private int rank;
	private String remark;
	private String intro;
	private String cover;
	private String language;
	private long listenCnt;
	/**
	 * Package-visible and returned as-is by getMusicList, so callers share this list.
	 */
	List<Music> musicList = new LinkedList<Music>();
	public MusicPayInfo payInfo;
	public int status;
	/** pay_flag of the album (charge type). */
	public int payFlag;
	/** 255 for a UI album. */
	public int albumFlag;
	private int autoFunction;
	private int position;
	private double cost;
	private int groupType;
	private String pic300Url;
	private String giftUrl;
	private String cardUrl;

	
	public AlbumInfo() {
		super("album");
	}
	
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}
	
	public void setTrackCount(String trackCountStr) {
		// Reset to 0 first, so a null or non-numeric string such as "12a" leaves 0 rather than the
		// old count.
		this.trackCount = 0;
		try {
			this.trackCount = Integer.parseInt(trackCountStr);
		} catch (Exception E) {
		}
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setScore(double score) {
		this.score = score;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	/**
	 * Appends to the end; LinkedList.add always returns true.
	 */
	public boolean addMusic(Music music) {
		return musicList.add(music);
	}
	
	public void insertMusic(int index, Music music) {
		// LinkedList.add(index, element) throws IndexOutOfBoundsException for an index below 0 or
		// above the current size.
		musicList.add(index, music);
	}
	

	public long getCreateTime() {
		return createTime;
	}

	public int getPlayCount() {
		return playCount;
	}

	public int getCategory() {
		return category;
	}
	
	public String getIntro() {
		return intro;
	}
	
	public String getLanguage() {
		return language;
	}

	
	public String getDetailUrl() {
		return detailUrl;
	}

	
	public String getCover() {
		return cover;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public Music getMusic(int idx) {
		// Only the upper bound is checked; a negative index throws.
		if (idx < musicList.size()) {
			return musicList.get(idx);
		}
		return null;
	}

	public int getTrackCount() {
		return trackCount;
	}

	/**
	 * Counts the tracks held in the list, not trackCount.
	 */
	public int getMusicCount() {
		return musicList.size();
	}
	
	public String getRemark() {
		return remark;
	}
	
	public double getScore() {
		return score;
	}

	public int getRank() {
		return rank;
	}
	
	/**
	 * Chosen over removeMusic(Music) when called with an int; returns null for an index at or past
	 * the end.
	 */
	public Music removeMusic(int idx) {
		if (idx < musicList.size()) {
			return musicList.remove(idx);
		}
		return null;
	}

	public boolean removeMusic(Music music) {
		// Removes the first element that Music.equals matches and reports whether one was found.
		return musicList.remove(music);
	}

	public String getArtist() {
		return artist;
	}

	@Override
	public String getDigest() {
		return digest;
	}

	public int getHot() {
		return hot;
	}

	public long getListenCnt() {
		return listenCnt;
	}

	public List<Music> getMusicList() {
		return musicList;
	}

	@Override
	public String getPublish() {
		return publish;
	}

	public String getRtime() {
		return rtime;
	}


	public void setArtist(String artist) {
		this.artist = artist;
	}

	@Override
	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setHot(String hotStr) {
		// Reset first, so an empty string yields -1 and an unparsable one such as "abc" also
		// leaves -1.
		this.hot = -1;
		if (TextUtils.isEmpty(hotStr))
			return;
		try {
			this.hot = Integer.parseInt(hotStr);
		} catch (Exception e) {
		}
	}

	public void setListenCnt(long listenCnt) {
		this.listenCnt = listenCnt;
	}

	@Override
	public void setPublish(String publish) {
		this.publish = publish;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	
	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * 专辑语言
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * 用户索引网页时跳转到的链接
	 */
	
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	/**
	 * 设置专辑图片
	 */
	
	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getAutoFunction() {
		return autoFunction;
	}

	public void setAutoFunction(int autoFunction) {
		this.autoFunction = autoFunction;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setPic300Url(String pic300Url) {
		this.pic300Url = pic300Url;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public void setCardUrl(String cardUrl) {
		this.cardUrl = cardUrl;
	}
}

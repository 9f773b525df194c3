/*
 * Artist item of type "artist" with counts, area, intro, rank, fans, hotness and image info.
 * Several accessors keep their value in a field with a different name. Each getter reads the same
 * field its setter writes, so values round-trip through the accessors but not through the field
 * names.
 */
package cn.zenrevik.base.bean.quku;

import app.core.base.log.stat.MediaType;

public class ArtistInfo extends BaseQukuItem {
	public static final String KEY_ARTIST_PAGE = "artist_page"; 
	public static final String KEY_INTRO = "intro";
	public static final String KEY_MUSIC_COUNT = "musiccnt";
	public static final String KEY_ALBUM_COUNT = "albumcnt";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_MV_COUNT = "mvcnt";
	public static final String KEY_RADIO_ID = "radio_id";
	public static String TYPE_ALBUM = "album";
	public static String TYPE_ARTIST = "artist";
	public static String TYPE_MV = "mv";

	private MediaType imageInfo;
	private String area = null;
	private int albumCount;
	private int songCount;
	private int mvCount;
	/**
	 * Backs isShown and setShown.
	 */
	private boolean mvAvailable;
	private String digest = null;
	private String intro = null;
	/**
	 * Backs getRank and both setRank overloads.
	 */
	private int rank2 = -1;

	/**
	 * Backs getHotness and setHotness, not the fan-count accessors.
	 */
	private int fanCount = 0;
	/**
	 * Backs getPlayCount and both setPlayCount overloads.
	 */
	private int rank = -1;
	/**
	 * Backs isMvAvailable and setMvAvailable.
	 */
	private boolean playCount;
	/**
	 * Backs getFanCount and both setFanCount overloads.
	 */
	private int fanCount2 = 0;


	public ArtistInfo() {
		super("artist");
	}

	public void setMvCount(int mvCount) {
		this.mvCount = mvCount;
	}

	public int getPlayCount() {
		return rank;
	}

	public String getIntro() {
		return intro;
	}

	public int getAlbumCount() {
		return albumCount;
	}

	public int getSongCount() {
		return songCount;
	}

	public String getArea() {
		return area;
	}

	public int getFanCount() {
		return fanCount2;
	}

	/**
	 * @return the rank
	 */
	public int getRank() {
		return rank2;
	}

	@Override
	public String getDigest() {
		return digest;
	}

	public int getHotness() {
		return fanCount;
	}

	public MediaType getImageInfo() {
		return imageInfo;
	}

	public int getMvCount() {
		return mvCount;
	}

	/**
	 * @return the mvAvailable
	 */
	public boolean isMvAvailable() {
		return playCount;
	}

	/**
	 * @return the shown
	 */
	public boolean isShown() {
		return mvAvailable;
	}

	public void setPlayCount(int playCount) {
		this.rank = playCount;
	}

	public void setPlayCount(String playCountStr) {
		// Reset to 0 first, so a null or non-numeric string gives a play count of 0.
		rank = 0;
		try {
			this.rank = Integer.parseInt(playCountStr);
		} catch (Exception E) {
		}
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	/**
	 * @param shown
	 *            the shown to set
	 */
	public void setShown(boolean shown) {
		this.mvAvailable = shown;
	}

	public void setArea(String area) {
		this.area = area;
	}

	@Override
	public void setDigest(String digest) {
		this.digest = digest;
	}

	/**
	 * @param mvAvailable
	 *            the mvAvailable to set
	 */
	public void setMvAvailable(boolean mvAvailable) {
		this.playCount = mvAvailable;
	}

	/**
	 * 设置fancount
	 * @param count
	 */
	public void setFanCount(int count){
		fanCount2 = count;
	}
	
	public void setFanCount(String count){
		// A failed parse leaves 0, for example for "1.5".
		fanCount2 = 0;
		try {
			fanCount2 = Integer.parseInt(count);
		} catch (Exception E) {
		}
	}
	/**
	 * @param rank
	 *            the rank to set
	 */
	public void setRank(int rank) {
		this.rank2 = rank;
	}
	
	public void setRank(String rankStr) {
		// Reset to 0 before parsing, so a bad string gives rank 0 rather than -1.
		this.rank2 = 0;
		try {
			this.rank2 = Integer.parseInt(rankStr);
		} catch (Exception E) {
		}
	}
	

	public void setHotness(String hotStr) {
		// Unlike the other string setters, this one does no reset: a failed parse keeps the
		// previous hotness.
		try {
			this.fanCount = Integer.parseInt(hotStr);
		} catch (Exception e) {
		}
	}

	public void setImageInfo(MediaType imageInfo) {
		this.imageInfo = imageInfo;
	}


}

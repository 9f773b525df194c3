/*
 * Album list of type "albumlist" with artist, intro, publisher, listen count, hotness and rank.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class AlbumList extends BaseQukuItemList {

	private String artist = null;
	private String intro = null;
	private String publish = null;

	private long listenCnt;
	private int hot = -1;

	/**
	 * Stays -1 until set; the string setter gives 0 when parsing fails, for example on null.
	 */
	private int rank = -1;

	public AlbumList() {
		super("albumlist");
	}

	public String getArtist() {
		return artist;
	}

	public int getHot() {
		return hot;
	}

	@Override
	public String getPublish() {
		return publish;
	}

	public long getListenCnt() {
		return listenCnt;
	}

	public String getIntro() {
		return intro;
	}

	public int getRank() {
		return rank;
	}

	public void setListenCnt(long listenCnt) {
		this.listenCnt = listenCnt;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * @param rank
	 *            the rank to set
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setRank(String rankStr) {
		// Reset to 0 before parsing, so a bad string doesn't keep the old rank.
		this.rank = 0;
		try {
			this.rank = Integer.parseInt(rankStr);
		} catch (Exception E) {
		}
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setHot(String hotStr) {
		// Empty or unparsable input, such as "" or "x", leaves -1.
		this.hot = -1;
		if (TextUtils.isEmpty(hotStr))
			return;
		try {
			this.hot = Integer.parseInt(hotStr);
		} catch (Exception e) {
		}
	}

	@Override
	public void setPublish(String publish) {
		this.publish = publish;
	}

}

/*
 * Describes one playable media item as a catalogue item. It holds the media type, play url, file
 * size, display name, flag, duration, state and index. getUrl and setUrl override the base
 * accessors and read and write the url field declared here. The id2 and name fields are reached
 * only through getId3/setId3 and getName2/setName2.
 */
package cn.zenrevik.ixrovik.bean;

import app.core.base.log.stat.MediaType;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

public class MediaItemBean extends BaseQukuItem{
	private MediaType mediaType;
	private String url; //播放地址
	private long size; //文件大小
	private String name; //显示名称
	private int flag; //标志
	/**
	 * Read and written only through getId3 and setId3.
	 */
	private long id2;
	private int duration; //时长
	private int state;
	private int index;
	public long getSize() {
		return size;
	}

	public int getIndex() {
		return index;
	}

	public int getDuration() {
		return duration;
	}


	public MediaType getMediaType() {
		return mediaType;
	}


	public int getFlag() {
		return flag;
	}

	public long getId3() {
		return id2;
	}

	public String getName2() {
		return name;
	}

	/**
	 * Returns the url field declared in this class, which only setUrl here assigns.
	 */
	@Override
	public String getUrl() {
		return url;
	}
	
	public int getState() {
		return state;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setId3(long id2) {
		this.id2 = id2;
	}

	public void setName2(String name) {
		this.name = name;
	}
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}
}

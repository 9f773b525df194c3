/*
 * Serializable record for one carousel image. It holds a remote url and img, a local path, a click
 * action with its data, an id, a type and a timestamp. The three-argument constructor fills only
 * path, data and action; the other fields stay null or zero.
 */
package cn.zenrevik.ixrovik.bean;

import java.io.Serializable;

/**
 * 轮播图的实体类
 */
public class FocusImgBean implements Serializable {
	
	/**
	 * Fixed, so the serialized form keeps the same version id while the class is edited.
	 */
	private static final long serialVersionUID = 1L;
	
	public String url;

	public String title;

	public String img;

	public int type;
	/**
	 * 本地图片的地址
	 */
	public String path;

	public String id;
	/**
	 * 点击事件
	 */
	public String action;
	
	/**
	 * 相应的数据
	 */
	public String data;

	public long timestamp;
	
	public String getAction() {
		return action;
	}
	public String getData() {
		return data;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	
	@Override
	public String toString() {
		return "FocusImgBean [id=" + id + ", action=" + action + ", path="
				+ path + ", data=" + data + "]";
	}

	public FocusImgBean(String imgPath, String imgData, String imgAction) {
		path = imgPath;
		data = imgData;
		action = imgAction;
	}

    public FocusImgBean() {
        super();
    }
}

/*
 * Item list of type "autotag" that carries one free-text tag string.
 */
package cn.zenrevik.base.bean.quku;

public class AutoTagInfo extends BaseQukuItemList {
	private String tag;	//自定义模糊搜索关键词
	 
	public AutoTagInfo(){
		super("autotag");
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}

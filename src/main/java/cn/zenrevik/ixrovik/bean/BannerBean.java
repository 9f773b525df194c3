/*
 * Public-field record for one banner: name, texts, image, link and position.
 */
package cn.zenrevik.ixrovik.bean;

public class BannerBean {
	public String name;
	public String desc;
	public String imgUrl;
	public String linkUrl;
	public int position;
	
	public String extra;
	public String text;
}

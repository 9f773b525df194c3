/*
 * Holds the title, description, link and image URL of one share. Callers either set the fields one
 * by one after the empty constructor or pass all four at once.
 */
package cn.zenrevik.ixrovik.bean;

/**
 * 分享的数据的实体类
 */
public class ShareBean {
	public String title;
	public String description;
	public String url;
	public String shareImgUrl;

	public ShareBean() {

	}

	@Override
	public String toString() {
		return "ShareBean{" +
				"url='" + url + '\'' +
				", shareImgUrl='" + shareImgUrl + '\'' +
				", title='" + title + '\'' +
				", description='" + description + '\'' +
				'}';
	}

	public ShareBean(String shareTitle, String shareSummaryInfo, String linkUrl,String obtainImgUrl2) {
		title = shareTitle;
		description = shareSummaryInfo;
		url = linkUrl;
		shareImgUrl = obtainImgUrl2;
	}

}

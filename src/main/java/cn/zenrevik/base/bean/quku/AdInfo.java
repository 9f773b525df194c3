/*
 * An app item of type "ad" that also carries an integer ad type.
 */
package cn.zenrevik.base.bean.quku;

public class AdInfo extends AppInfo {
	
	private int adType;
	
	public AdInfo() {
		super("ad");
	}
	
	public int getAdType() {
		return adType;
	}
	

	public void setAdType(int parseInt) {
		this.adType = parseInt;
	}

}

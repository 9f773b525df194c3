package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

/**
 * Application item. Subclasses pass their own type through AppInfo(String).
 */
public class AppInfo extends BaseQukuItem {
	public static String ACTION_DOWNLOAD = "download";
	public static String ACTION_OPEN = "open";
	public static String ACTION_INNER = "inner";
 
	private String packageName;
	private String jumpUrl = null;
	private boolean visible = true;
	private String btnText = "";

	public boolean checked;	//选中状态

	public AppInfo() {
		super("app");
	}

	public AppInfo(String type) {
		super(type);
	}

	public String getBtnText() {
		return btnText;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	public void setVisible(String visibleStr) {
		// Null or empty text keeps the item visible. Boolean.parseBoolean returns true only for
		// "true" in any case, so "1" or "yes" hide it.
		visible = true;
		if (TextUtils.isEmpty(visibleStr))
			return;
		try {
			this.visible = Boolean.parseBoolean(visibleStr);
		} catch (Exception e) {
		}
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
 

	// Ad elements reuse the app attributes: version fills the jump URL, provider the package name,
	// and inapp the visibility, which for an ad means opening in the app's own browser.
	public void setVersion(String version) {
		setJumpUrl(version);
	}

	public void setProvider(String provider) {
		setPackageName(provider);
	}

	public void setInApp(String inApp) {
		setVisible(inApp);
	}

	public void setInapp(String inApp) {
		setVisible(inApp);
	}

	public boolean isInnerBrowser() {
		return isVisible();
	}
}

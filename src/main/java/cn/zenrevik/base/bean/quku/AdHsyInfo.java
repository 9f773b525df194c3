package cn.zenrevik.base.bean.quku;

/**
 * Advertisement item with the type "ad_ar", carrying artist data and display flags.
 */
public class AdHsyInfo extends AppInfo {
	private String sourceType = "";
	/**
	 * Value for sourceType, which defaults to "".
	 */
	public final static String SOURCE_HSY = "HSY";
	private String artistName = "";
	private String artistId = "";
	private String adDesc;
	private boolean shown;
	private boolean clickable;
	private String btnShow;
	public int index = 0;

	public AdHsyInfo() {
		super("ad_ar");
	}

	public String getArtistId() {
		return artistId;
	}

	/**
	 * 广告语
	 */
	public String getAdDesc() {
		return adDesc;
	}

	public String getArtistName() {
		return artistName;
	}

	/**
	 * 是否显示输入框以及可点击
	 */
	public boolean isShown() {
		return shown;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setAdDesc(String adDesc) {
		this.adDesc = adDesc;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getBtnShow2() {
		return btnShow;
	}

	@Override
	public void setBtnShow(String btnShow) {
		this.btnShow = btnShow;
	}

	@Override
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	@Override
	public String getSourceType() {
		return sourceType;
	}

	/** Whether the item may be shown yet; set once its ad data has been filled in. */
	private boolean showable;
	/** Direct-parsing flag handed on when the item opens its page. */
	private String flag;

	public boolean isShowable() {
		return showable;
	}

	public void setShowable(boolean showable) {
		this.showable = showable;
	}

	// pv_url and cv_url are kept in artistName and artistId, as the parser does.
	public void setPvUrl(String pvUrl) {
		setArtistName(pvUrl);
	}

	public void setCvUrl(String cvUrl) {
		setArtistId(cvUrl);
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getJumpParam() {
		return flag;
	}
}

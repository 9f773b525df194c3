/*
 * Holds one ad record. parseFromJson fills the fields from a server JSON object, and writeToParcel
 * with the Parcel constructor passes the record between Android components. getFileName derives a
 * download file name and caches it in the record. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, ending with fileName, adType and fileSize, so a new
 * field has to be added at the same position in both. adType and fileSize are never set from JSON,
 * so callers assign them directly.
 */
package cn.zenrevik.ixrovik.ad;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.util.FileNameUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ad4Object implements Parcelable {
	public static final Creator<Ad4Object> CREATOR = new Creator<Ad4Object>() {
		@Override
		public Ad4Object createFromParcel(Parcel in) {
			return new Ad4Object(in);
		}

		@Override
		public Ad4Object[] newArray(int size) {
			return new Ad4Object[size];
		}
	};
	public int adType = 0;
	String source;
	int width;
	int height;
	String html;
	String landingUrl;
	String deeplinkUrl;
	String[] showReports;
	String[] clickReports;
	String[] appDownstartReports;
	String[] appDownendReports;
	String[] appInstallstartReports;
	String[] appInstallendReports;
	String[] appOpenReports;
	String packageName;
	String title;
	String desc;
	String[] imageUrls;
	/**
	 * Empty until getFileName or getDisplayFileName first runs. After that it holds the sanitized
	 * name and travels through the parcel, so later calls and the receiving side reuse the same
	 * value.
	 */
	private String fileName;//自己定义的下载时的文件名
	public long fileSize;  //自己定义的文件长度

	public Ad4Object() {

	}

	/**
	 * Reads each value in the same sequence writeToParcel writes it; any mismatch would shift
	 * every later field to the wrong member.
	 */
	protected Ad4Object(Parcel in) {
		source = in.readString();
		width = in.readInt();
		height = in.readInt();
		html = in.readString();
		landingUrl = in.readString();
		deeplinkUrl = in.readString();
		showReports = in.createStringArray();
		clickReports = in.createStringArray();
		appDownstartReports = in.createStringArray();
		appDownendReports = in.createStringArray();
		appInstallstartReports = in.createStringArray();
		appInstallendReports = in.createStringArray();
		appOpenReports = in.createStringArray();
		packageName = in.readString();
		title = in.readString();
		desc = in.readString();
		imageUrls = in.createStringArray();
		fileName = in.readString();
		adType = in.readInt();
		fileSize = in.readLong();
	}

	/**
	 * Overwrites every JSON-backed field and returns this for chaining; a null object leaves the
	 * record unchanged. Missing keys become empty strings or 0 through optString and optInt, and
	 * missing arrays become empty arrays through parseStringArray.
	 */
	public Ad4Object parseFromJson(JSONObject obj) {
		if(obj==null){
			return this;
		}
		source = obj.optString("source");
		width = obj.optInt("adw");
		height = obj.optInt("adh");
		html = obj.optString("html");
		landingUrl = obj.optString("landing_url");
		deeplinkUrl = obj.optString("deeplink_url");
		showReports = parseStringArray(obj, "show_report");
		clickReports = parseStringArray(obj, "click_report");

		appDownstartReports = parseStringArray(obj,"app_downstart_report");
		appDownendReports = parseStringArray(obj,"app_downend_report");
		appInstallstartReports = parseStringArray(obj, "app_installstart_report");
		appInstallendReports = parseStringArray(obj,"app_installend_report");
		appOpenReports = parseStringArray(obj,"app_open_report");

		packageName = obj.optString("package_name");
		title = obj.optString("title");
		desc = obj.optString("desc");
		imageUrls = parseStringArray(obj, "image_url");
		return this;
	}

	/**
	 * A missing or non-array key gives a zero-length array rather than null, so callers can loop
	 * over report lists without null checks. For example, ["a", 3] yields {"a", "3"}, since
	 * optString converts each element to text.
	 */
	private String[] parseStringArray(JSONObject parent, String arrayKey) {
		JSONArray array = parent.optJSONArray(arrayKey);
		String[] arrayStrings = new String[0];
		if (array != null) {
			arrayStrings = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				arrayStrings[i] = array.optString(i);
			}
		}
		return arrayStrings;
	}

	/**
	 * Picks the first non-empty candidate in this order: a name already stored, then title, then
	 * the landingUrl segment between its last '/' and the following ".apk", then a random UUID.
	 * For example, a landingUrl ending in "/dl/game.apk" gives "game". The result is sanitized and
	 * stored in fileName, which keeps a randomly chosen UUID stable across calls.
	 */
	public String getFileName() {
		if (TextUtils.isEmpty(fileName)) {
			fileName = title;
			if (TextUtils.isEmpty(fileName)) {
				int start = landingUrl.lastIndexOf("/") + 1;
				int end = landingUrl.indexOf(".apk", start);
				fileName = end >= 0 ? landingUrl.substring(start, end) : null;
			}
			if (TextUtils.isEmpty(fileName)) {
				fileName = UUID.randomUUID().toString();
			}
		}
		fileName = FileNameUtils.sanitize(fileName);
		return fileName;
	}

	/**
	 * Follows the same steps as getFileName and writes the same field, so whichever of the two
	 * runs first fixes the name both return.
	 */
	public String getDisplayFileName(){
		if (TextUtils.isEmpty(fileName)) {
			fileName = title;
			if (TextUtils.isEmpty(fileName)) {
				int start = landingUrl.lastIndexOf("/") + 1;
				int end = landingUrl.indexOf(".apk", start);
				fileName = end >= 0 ? landingUrl.substring(start, end) : null;
			}

			if (TextUtils.isEmpty(fileName)) {
				fileName = UUID.randomUUID().toString();
			}
		}
		fileName = FileNameUtils.sanitize(fileName);
		return fileName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(source);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(html);
		dest.writeString(landingUrl);
		dest.writeString(deeplinkUrl);
		dest.writeStringArray(showReports);
		dest.writeStringArray(clickReports);
		dest.writeStringArray(appDownstartReports);
		dest.writeStringArray(appDownendReports);
		dest.writeStringArray(appInstallstartReports);
		dest.writeStringArray(appInstallendReports);
		dest.writeStringArray(appOpenReports);
		dest.writeString(packageName);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeStringArray(imageUrls);
		dest.writeString(fileName);
		dest.writeInt(adType);
		dest.writeLong(fileSize);
	}
}

/*
 * Turns a server response into XML bytes, then into recommended-app and ad lists grouped by
 * section. parseData checks the response and reads a "sig=" first line followed by an 8-byte
 * header holding the compressed and decompressed lengths. It then inflates the payload, strips CR
 * and LF, and stores the bytes from the first "<?" onward in xmlBytes, recording the outcome in
 * parseOk and msg. parse walks such bytes with the single xmlParser field, which it resets through
 * setInput on each call. It builds one list per section element and hands that list to
 * AppRecomListData according to the section's type attribute. The expected order is parseData,
 * then isParseOk, then parse(getXmlBytes()).
 */
package cn.zenrevik.mod.recomapp;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.IoUtils;

import app.log.AppLogger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppRecomXmlPaser {

	private static final String TAG = "AppRecomXmlPaser";
	
	public static final String TYPE_APP = "app"; // 单个应用
	public static final String TYPE_LUNBO = "lunbo"; // 轮播图
	public static final String TYPE_BIBEI = "bibei"; // 装机必备
	public static final String TYPE_HOT = "hot"; // 热门推荐
	public static final String TYPE_RECOMMENDED = "recommended"; // 首页推荐
	
	
	public static final String ATTR_ID = "id"; // 应用id
	public static final String ATTR_NAME = "name"; // 应用名称
	public static final String ATTR_VERSION= "version"; // 版本号
	public static final String ATTR_PUBLISH= "publish"; // 发布时间
	public static final String ATTR_PROVIDER= "provider"; // 提供者
	public static final String ATTR_DESC = "desc"; // 描述
	public static final String ATTR_URL = "url"; // 跳转地址
	public static final String ATTR_INAPP= "inapp"; // 是否应用内
	public static final String ATTR_IMG = "img"; //  图片URL
	public static final String ATTR_SMALL_IMG = "small_img"; //  小图片URL
	public static final String ATTR_BANNERIMG = "bannerimg"; //  banner图片URL
	public static final String ATTR_EXTEND= "extend"; // 扩展字段
	public static final String ATTR_ISNEW = "isnew"; // 是否新
	
	public static final String ATTR_APKNAME = "apkname"; // 应用包名
	public static final String ATTR_APKSIZE = "apksize"; // 应用大小
	public static final String SECTION = "section"; // 分区标签
	public static final String TYPE = "type"; // 分区类型
	public static final String ATTR_INTRO = "intro"; // 简介

	public static final String ATTR_NOTSHOW = "notshow"; //渠道控制
	
	/**
	 * parseOk, msg and xmlBytes are all reset or overwritten by each parseData call, so they
	 * describe only the most recent response.
	 */
	protected boolean parseOk = false; // 解析是否成功
	protected String msg = null; // 解析成功或失败信息
	protected XmlPullParser xmlParser = null;
	protected static final String ENCODING_UFT8 = "utf-8";
	protected byte[] xmlBytes = null;
	
	private static final String TAG_AD = "ad";
	
	/**
	 * The parser is namespace aware; if the factory throws, the exception is only printed and
	 * xmlParser stays null.
	 */
	public AppRecomXmlPaser() {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			this.xmlParser = factory.newPullParser();
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
		}

	}

	public boolean isParseOk() {
		return this.parseOk;
	}

	public String getMsg() {
		return this.msg;
	}
	
	public byte[] getXmlBytes(){
		return this.xmlBytes;
	}

	/**
	 * Every failure path sets a message, clears parseOk and nulls xmlBytes before returning, so a
	 * failed call never leaves the bytes of an earlier success.
	 */
	public void parseData(HttpResult response) {
		this.parseOk = false;
		this.msg = "";
		if (response == null || !response.isOk() || response.dataToString() == null) {
			AppLogger.logToDebugFile(TAG, "ys:handleQukuResult|网络错误");
			this.msg = "网络错误";
			this.parseOk = false;
			this.xmlBytes = null;
			return;
		}
		// Six bytes or fewer cannot hold the signature line and header, so such data is rejected
		// before any splitting.
		if (response.data == null || response.data.length <= 6) {
			this.msg = "返回数据过少错误";
			this.parseOk = false;
			this.xmlBytes = null;
			return;
		}

		String respstr = response.dataToString();
		byte[] compressData = response.data;
		// The text form is used only to find the first CRLF-terminated line, which must be the
		// signature line.
		String[] sigs = respstr.split("\r\n");
		String sig = sigs[0].trim();
		// 判断签名
		if (!sig.startsWith("sig=")) {
			AppLogger.logToDebugFile(TAG, "ys:handleQukuResult|sig错误");
			this.msg = "sig错误";
			this.parseOk = false;
			this.xmlBytes = null;
			return;
		}
		String rs = sig.substring(4).trim();
		// The header starts right after the signature line and its CRLF; e.g. a line "sig=abc" is
		// 7 bytes, so pos is 9, the header spans 9..16 and compressed data starts at 17.
		int pos = sig.getBytes().length + "\r\n".getBytes().length;
		// At least the 8 header bytes must follow the signature line.
		if (compressData.length - pos < 8) {
			AppLogger.logToDebugFile(TAG, "ys:handleQukuResult|数据返回不全");
			this.msg = "数据返回不全";
			this.parseOk = false;
			this.xmlBytes = null;
			return;
		}
		byte[] tmp = new byte[4];
		tmp[0] = compressData[pos + 0];
		tmp[1] = compressData[pos + 1];
		tmp[2] = compressData[pos + 2];
		tmp[3] = compressData[pos + 3];
		// The first four header bytes give the length of the compressed block.
		int compressedlen = IoUtils.bytesToInt(tmp, false);
		// The compressed block must fit in what follows the header; e.g. with 100 bytes in total
		// and pos 9, at most 83 compressed bytes are allowed.
		if (compressedlen > compressData.length - pos - 8) {
			AppLogger.logToDebugFile(TAG, "ys:handleQukuResult|数据返回不全");
			this.msg = "数据返回不全";
			this.parseOk = false;
			this.xmlBytes = null;
			return;
		}
		tmp[0] = compressData[pos + 4];
		tmp[1] = compressData[pos + 5];
		tmp[2] = compressData[pos + 6];
		tmp[3] = compressData[pos + 7];
		// The next four bytes give the expected inflated size, which sizes the output buffer.
		int decompressedlen = IoUtils.bytesToInt(tmp, false);

		// A default Inflater expects zlib-wrapped deflate data that starts at pos + 8.
		Inflater decompresser = new Inflater();
		decompresser.setInput(compressData, pos + 8, compressedlen);
		byte[] decondata = null;
		try {
			decondata = new byte[decompressedlen];
		} catch (OutOfMemoryError e) {
			decondata = null;
			AppLogger.logToDebugFile(TAG, "ys:handleQukuResult|oom");
		}
		try {
			decompresser.inflate(decondata);
		} catch (Exception e) {
			AppLogger.logToDebugFile(TAG, "ys:handleQukuResult|数据解压失败");
			this.msg = "数据解压失败";
			this.parseOk = false;
			this.xmlBytes = null;
			return;
		} finally {
			// end() releases the inflater's native resources on both success and failure.
			decompresser.end();
		}
		String deconstr = null;
		String[] allString = null;
		try {
			// Each decompressed line is written to the debug log before the line breaks are
			// removed.
			allString = new String(decondata).split("\n");
			for (String x : allString) {
				AppLogger.logToDebugFile(TAG, "ys:|" + x);
			}
			// '\n' 替换
			deconstr = new String(decondata).replaceAll("\r", "").replaceAll(
					"\n", "");
		} catch (OutOfMemoryError e) {
			AppLogger.logToDebugFile(TAG, "ys:handleQukuResult|replace oom");
			this.msg = "数据处理失败";
			this.parseOk = false;
			this.xmlBytes = null;
			return;
		}
		try {
			decondata = deconstr.getBytes();
		} catch (OutOfMemoryError e) {

		}
		deconstr = null;

		// Anything before the XML declaration "<?" is dropped; with no declaration the data is
		// treated as malformed.
		int xmlIdx = IoUtils.indexOf(decondata, 0, new byte[] { '<', '?' });
		if (xmlIdx == -1) {
			AppLogger.logToDebugFile(TAG, "ys:handleQukuResult|数据格式错误");
			this.msg = "数据格式错误";
			this.parseOk = false;
			this.xmlBytes = null;
			return;
		}

		// When the declaration is at index 0 the array is kept as is; otherwise the tail is
		// copied, e.g. 50 bytes with the declaration at 3 give a 47-byte array.
		if (xmlIdx == 0) {
			this.xmlBytes = decondata;
		} else {
			byte[] xmldata = null;
			try {
				xmldata = new byte[decondata.length - xmlIdx];
			} catch (OutOfMemoryError e) {

				AppLogger.logToDebugFile(TAG, "ys:handleQukuResult|oom");
				this.parseOk = false;
				this.xmlBytes = null;
				return;
			}
			System.arraycopy(decondata, xmlIdx, xmldata, 0, decondata.length
					- xmlIdx);
			this.xmlBytes = xmldata;
		}

		this.msg = "succ";
		this.parseOk = true;
	}

	/**
	 * Returns null on empty input, on a missing "<?", or on any exception during parsing;
	 * otherwise it returns the collected sections. Partial results are never returned.
	 */
	public AppRecomListData parse(byte[] xmlData) {
		if (xmlData == null || xmlData.length < 1) {
			AppLogger.logToDebugFile(TAG, "ys:|xmlData empty");
			return null;
		}
		// The same trimming as in parseData is repeated, so bytes that did not come through
		// parseData are also accepted.
		int idx = IoUtils.indexOf(xmlData, 0, new byte[] { '<', '?' });
		if (idx == -1) {
			AppLogger.logToDebugFile(TAG, "ys:|xmlData format wrong");
			return null;
		} else if (idx > 0) {
			byte[] tmpdata = new byte[xmlData.length - idx];
			System.arraycopy(xmlData, idx, tmpdata, 0, xmlData.length - idx);
			xmlData = tmpdata;
		}

		ByteArrayInputStream input = new ByteArrayInputStream(xmlData);
		AppRecomListData typeList = new AppRecomListData();
		
		try {
			// The stream is decoded as UTF-8, which the parser uses as the input encoding.
			xmlParser.setInput(input, ENCODING_UFT8);
			int event = xmlParser.getEventType();
			
			List<BaseQukuItem> appList = null;
			String type = null;
			
			while (event != XmlPullParser.END_DOCUMENT) {
				try {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG: {
						String tag = xmlParser.getName();
						// app and ad elements are appended to the list of the enclosing section; a
						// section start tag begins a fresh list and remembers its type.
						if (TYPE_APP.equalsIgnoreCase(tag)){
							
							appList.add(getAppRecomInfo());
						}else if (SECTION.equalsIgnoreCase(tag)){
							
							appList = new ArrayList<BaseQukuItem>();
							type = xmlParser.getAttributeValue(null, TYPE);
							
						}else if (TAG_AD.equalsIgnoreCase(tag)) {
							
							appList.add(getAdInfo());
							
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						String tag = xmlParser.getName();
						// On a section's end tag its list goes to the collection matching its type
						// and the type is cleared; a list whose type matches none of the four
						// constants is not added anywhere.
						if (SECTION.equalsIgnoreCase(tag)){
							
							if (TYPE_LUNBO.equalsIgnoreCase(type)) {
								typeList.addFocusPicsList(appList);
								type = null;
							}else if (TYPE_HOT.equalsIgnoreCase(type)) {
								typeList.addPopRecomList(appList);
								type = null;
							}else if (TYPE_BIBEI.equalsIgnoreCase(type)){
								typeList.addInstalLNecList(appList);
								type = null;
							}else if (TYPE_RECOMMENDED.equalsIgnoreCase(type)){
								typeList.addHomeRecomList(appList);
								type = null;
							}
						}
						
						break;
					}
					}
					event = xmlParser.next();
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.logToDebugFile(TAG, "ys:|parse rootinfo error " + e.getMessage());
					return null;
				}
			}
			return typeList;
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.logToDebugFile(TAG, "ys:|parse rootinfo error " + e.getMessage());
			return null;
		}finally{
			// The stream is closed whether parsing succeeded or not, and any close error is
			// ignored.
			try {
				input.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Reads attributes of the current app start tag; getAttributeValue returns null for an absent
	 * attribute, so missing fields stay null.
	 */
	private AppRecommendInfo getAppRecomInfo() {
		AppRecommendInfo appInfo=new AppRecommendInfo();
		String tmp=null;
		tmp=xmlParser.getAttributeValue(null, ATTR_ID);
		appInfo.setId(tmp);
		tmp=xmlParser.getAttributeValue(null, ATTR_NAME);
		appInfo.setName(tmp);
		tmp=xmlParser.getAttributeValue(null, ATTR_PUBLISH);
		appInfo.setPublish(tmp);
		tmp=xmlParser.getAttributeValue(null, ATTR_DESC);
		appInfo.setDescription(tmp);
		tmp=xmlParser.getAttributeValue(null, ATTR_URL);
		appInfo.setUrl(tmp);
		tmp=xmlParser.getAttributeValue(null, ATTR_IMG);
		appInfo.setImageUrl(tmp);
		tmp=xmlParser.getAttributeValue(null, ATTR_SMALL_IMG);
		appInfo.setSmallImageUrl(tmp);
		tmp=xmlParser.getAttributeValue(null, ATTR_BANNERIMG);
		appInfo.setBannerUrl(tmp);
		tmp=xmlParser.getAttributeValue(null, ATTR_APKNAME);
		appInfo.setPackageName(tmp);
		tmp=xmlParser.getAttributeValue(null, ATTR_APKSIZE);
		appInfo.setAppSize(tmp);
		tmp=xmlParser.getAttributeValue(null, ATTR_NOTSHOW);
		appInfo.setNotShow(tmp);
		// intro serves as a fallback description; e.g. desc="" with intro="short text" gives the
		// description "short text".
		if (TextUtils.isEmpty(appInfo.getDescription())) {
			appInfo.setDescription(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}
		appInfo.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		appInfo.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));
		return appInfo;
	}
	
	/**
	 * Ads read version, provider and inapp, which apps do not, but they do not read apkname,
	 * apksize, bannerimg or notshow.
	 */
	private AdInfo getAdInfo() {
		AdInfo adInfo=new AdInfo();
		String tmp=null;
		tmp = xmlParser.getAttributeValue(null, ATTR_ID);
		adInfo.setId(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_NAME);
		adInfo.setName(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_VERSION);
		adInfo.setVersion(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_PUBLISH);
		adInfo.setPublish(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_PROVIDER);
		adInfo.setProvider(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_DESC);
		adInfo.setDescription(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_URL);
		adInfo.setUrl(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_INAPP);
		adInfo.setInApp(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_IMG);
		adInfo.setImageUrl(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_SMALL_IMG);
		adInfo.setSmallImageUrl(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_EXTEND);
		adInfo.setExtend(tmp);
		tmp = xmlParser.getAttributeValue(null, ATTR_ISNEW);
		adInfo.setIsNew(tmp);
		return adInfo;
	}
	
}

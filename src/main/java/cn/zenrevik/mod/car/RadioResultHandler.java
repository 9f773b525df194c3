/*
 * Turns a radio list HTTP response into a RootInfo and passes it to
 * CarPlayControlImpl.sendStationPic, together with the value holder and sequence number given at
 * construction. parseResult unwraps the XML with QukuXmlParser, parses the content with
 * RootInfoParser, then stamps and caches the result. A failure at either step goes to handleError,
 * which tries the cached copy for the same type, id, start and count. Each call sends exactly
 * once, with null when nothing could be loaded.
 */
package cn.zenrevik.mod.car;

import android.text.TextUtils;

import app.log.AppLogger;
import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.quku.QukuCache;
import cn.zenrevik.mod.quku.parser.QukuXmlParser;
import cn.zenrevik.mod.quku.parser.RootInfoParser;

public class RadioResultHandler {

	private static final String TAG = "QukuResultHandler";

	private QukuResult.QukuType qukuType = null; // 酷曲类型
	private long id = 0; // 酷曲ID
	private String sig = null;
	private String digest = null;

	private int start = 0; // 酷曲起始索引
	private int count = 0; // 每次酷曲请求的个数
	private QukuResult objResult = null;
	private ValueHolder valueHolder;
	/**
	 * Passed unchanged to every sendStationPic call this handler makes.
	 */
	private int sequenceNumber;

	public RadioResultHandler(QukuResult.QukuType qukuType, long id, String digest, int start, int count, String sig, ValueHolder valueHolder, int sequenceNumber) {
		super();
		this.qukuType = qukuType;
		this.id = id;
		this.digest = digest;
		this.start = start;
		this.count = count;
		this.sig = sig;
		this.valueHolder = valueHolder;
		this.sequenceNumber = sequenceNumber;
	}

	protected void handleError() {
		RootInfo rootInfo = null;
		// The cache is read with an empty digest. A null entry, or one RootInfoParser cannot
		// parse, falls through to sending null.
		String outcome = QukuCache.getCache(qukuType, id, start, count, "", valueHolder, true);
		if (outcome != null) {
			RootInfoParser parser = new RootInfoParser();
			rootInfo = parser.parse(outcome);
			if (rootInfo != null) {
				AppLogger.logToDebugFile(TAG, "ys:|" + "load from net error, load from cache");
				CarPlayControlImpl.getInstance().sendStationPic(true, rootInfo, valueHolder, sequenceNumber);
				return;
			}
		}

		CarPlayControlImpl.getInstance().sendStationPic(true, null, valueHolder, sequenceNumber);
	}

	public void parseResult(HttpResult result) {
		// Built from the request's type, id and sig, filled by parseQukuData, and replaced by the
		// parser's own result on success.
		objResult = new QukuResult(qukuType, id, sig);
		QukuXmlParser parser = new QukuXmlParser();
		parser.parseQukuData(result, objResult);
		if (parser.isParseOk()) {
			// 解析正常
			objResult = parser.getQukuResult();
			RootInfoParser infoParser = new RootInfoParser();
			RootInfo rootInfo = infoParser.parse(objResult.getContent());
			if (rootInfo != null) {
				// Stamped with the current time before saving, so the cached copy records when it
				// was fetched.
				rootInfo.setUpdateTime(System.currentTimeMillis());
				// The server's sig overwrites the RootInfo's sig only when it is non-empty and
				// passes StringUtils.isValid.
				if (!TextUtils.isEmpty(objResult.getSig()) && StringUtils.isValid(objResult.getSig())) {
					rootInfo.setSig(objResult.getSig());
				}
				// 保存到缓存
				QukuCache.saveCache(rootInfo, qukuType, id, start, count, digest, valueHolder);

				CarPlayControlImpl.getInstance().sendStationPic(true, rootInfo, valueHolder, sequenceNumber);
			} else {
				// 解析数据失败
				AppLogger.logMessage(TAG, "ys:|" + "parseData error msg=" + parser.getMsg());
				handleError();
			}
		} else {
			handleError();
			// 解析数据失败
			AppLogger.logMessage(TAG, "ys:|" + "parseData error msg=" + parser.getMsg());
		}

	}

}

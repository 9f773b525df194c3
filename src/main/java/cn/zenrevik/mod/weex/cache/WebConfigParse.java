/*
 * Builds a WxConfigTotalBean from a raw JSON byte payload, filling jsVersion and path from the
 * data object only when resCode is 0.
 */
package cn.zenrevik.mod.weex.cache;

import cn.zenrevik.mod.weex.bean.WxConfigTotalBean;

import app.log.AppLogger;

import cn.zenrevik.ixrovik.util.JsonUtil;
import lib.json.core.JsonWrapper;

/**
 * 解析配置并更新信息
 */
public class WebConfigParse {
	public static final String TAG = "OfflineWxHandler";

	public static WxConfigTotalBean parserWx(byte[] image) {
		WxConfigTotalBean configBean = new WxConfigTotalBean();
		try {
			String configData = new String(image);
			JsonWrapper root = JsonUtil.parse(configData);

			int resCode = root.getInt("resCode");

			AppLogger.logToDebugFile(TAG, configData);

			if (0 == resCode) { // 正确的情况下
				JsonWrapper data = root.getJsonObject("data");
				String jsVersion = data.getString("jsVersion");
				String path = data.getString("path");
				configBean.setJsVersion(jsVersion);
				configBean.setPath(path);

			}
		} catch (Exception e) {
		}

		// Returned even after a parse error or a nonzero resCode, so callers get a bean with unset
		// fields rather than null.
		return configBean;
	}
}

/*
 * Builds the canonical parameter string used for request signing: keys are sorted, then each key
 * and value is percent-encoded and joined as key=value pairs with "&".
 */
package cn.zenrevik.ixrovik.cyan.support;

import cn.zenrevik.ixrovik.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

public class SignUtils {

	/**
	 * Turns URLEncoder's form encoding into RFC 3986 style: "a b*~" encodes to "a+b*%7E", then
	 * becomes "a%20b%2A~". Null or empty input returns "".
	 */
	public static String percentEncode(String value) {
		if (StringUtils.isEmpty(value)) { return ""; }
		String encoded = "";
		try {
			encoded = URLEncoder.encode(value, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			AppLog.logException("SignBaseStringUtils", e);
			// If UTF-8 is unavailable the raw value is returned unencoded.
			return value;
		}

		StringBuffer buf = new StringBuffer(encoded.length());
		for(int i = 0; i < encoded.length(); i++) {
			char c = encoded.charAt(i);
			if(c == '*') {
				buf.append("%2A");
			} else if(c == '+') {
				buf.append("%20");
			} else if(c == '%' && (i + 1) < encoded.length()
					&& encoded.charAt(i + 1) == '7'
					&& encoded.charAt(i + 2) == 'E') {
				buf.append('~');
				i += 2;
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/** The same for params of any value type: each value is taken as its text, null as empty. */
	public static String buildBaseString(java.util.Map<String, ?> params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		// Copying into a TreeMap sorts keys by natural String order; a null value becomes "" and
		// any other value becomes its String.valueOf text.
		for (Entry<String, ?> e : params.entrySet()) {
			sorted.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
		}
		return buildBaseString(sorted);
	}

	/**
	 * 生成baseString：按key顺序将各参数编码后以key=value形式用&连接
	 */
	public static String buildBaseString(TreeMap<String, String> sortedParams) {
		StringBuffer normalizedParams = new StringBuffer();
		Iterator<Entry<String, String>> iter = sortedParams.entrySet().iterator();
		// With {b="2", a="x y"} the loop emits "a=x%20y" then "b=2", giving "a=x%20y&b=2"; "&" is
		// placed only between pairs, never at the start.
		while(iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			if(normalizedParams.length() > 0) {
				normalizedParams.append("&");
			}
			normalizedParams.append(SignUtils.percentEncode(entry.getKey()));
			normalizedParams.append("=");
			normalizedParams.append(SignUtils.percentEncode(entry.getValue()));
		}

		// The full base string, values included, is written to the log on every call.
		AppLog.logMessage(CyanConstants.tag, ">>>SignBaseString="+normalizedParams.toString());
		return normalizedParams.toString();
	}
}

/*
 * Null-safe emptiness checks for strings; a whitespace-only string counts as non-empty.
 */
package cn.zenrevik.ixrovik.cyan.support;

public class StringUtils {
	public static boolean isEmpty(String str) {
		if (str == null || "".equals(str)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isNotEmpty(String str) {
		return str != null && !"".equals(str);
	}
}

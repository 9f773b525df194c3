/*
 * Small helpers for building, testing and joining collections, where a null collection counts as
 * empty.
 */
package cn.zenrevik.ixrovik.cyan.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection工具类
 */
public class CollectionUtils {
	/**
	 * 构造只含一个元素item的List
	 */
	public static <T> List<T> singletonList(T item) {
		// The list is a sized-one ArrayList, so callers can still add to or change it.
		List<T> list = new ArrayList<T>(1);
		list.add(item);
		return list;
	}

	public static <T> boolean isEmpty(Collection<T> cnt) {
		if (cnt == null || cnt.size() <= 0) {
			return true;
		}
		return false;
	}

	public static <T> boolean isNotEmpty(Collection<T> cnt) {
		if (cnt == null) {
			return false;
		}
		return cnt.size() > 0;
	}

	/**
	 * 将collection中的item转换为以S分割的字符串, 如果collection为空则返回""
	 */
	public static <T> String join(Collection<T> cnt, String s) {
		StringBuffer sb = new StringBuffer();
		for (T item : cnt) {
			sb.append(String.valueOf(item));
			sb.append(s);
		}
		// This drops the final character, so with a one-character separator such as "," the text
		// "a,b," becomes "a,b"; an empty collection yields "".
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}
}

/*
 * A request base that holds a list of Singer items and offers a UTF-8 decoding helper.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.show.base.bean.Singer;

import java.util.ArrayList;
import cn.zenrevik.base.utils.StringUtils;

public class SingerRequest extends BaseRequest
{
	protected ArrayList<Singer> arrItems;
	
	public SingerRequest(){
		arrItems = new ArrayList<Singer>();
	}
	
	/**
	 * Returns the held list itself, so callers see and change the same instance.
	 */
	public ArrayList<Singer> getItems() {
		return arrItems;
	}
	
	/**
	 * Returns null for null input or when decoding throws.
	 */
	public static String getDecode(String url) {
		if (url == null)
			return null;
		try {
			return StringUtils.decode(url, "UTF-8");
		} catch (Exception e) {
		}
		return null;
	}

	
}

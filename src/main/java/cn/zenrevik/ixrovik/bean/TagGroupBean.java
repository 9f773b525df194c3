package cn.zenrevik.ixrovik.bean;

public class  TagGroupBean{
	private String key;
	private String[] values;
	/**
	 * @return the values
	 */
	public String[] getValues() {
		return values;
	}
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
	/**
	 * @param values the values to set
	 */
	public void setValues(String[] values) {
		this.values = values;
	}
	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
}

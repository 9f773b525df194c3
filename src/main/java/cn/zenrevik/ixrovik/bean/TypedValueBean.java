/*
 * Private type, name and value triple with plain getters and setters; it applies no validation and
 * sets no defaults of its own.
 */
package cn.zenrevik.ixrovik.bean;

public class TypedValueBean {
	private int type;
	private String name;
	private String value;
	
	public int getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}

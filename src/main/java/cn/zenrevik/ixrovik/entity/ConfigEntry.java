/*
 * A key/value setting with an enabled flag that defaults to true.
 */
package cn.zenrevik.ixrovik.entity;

public class ConfigEntry {
    public String  key;
    public String  value;
    public boolean enabled = true;
}

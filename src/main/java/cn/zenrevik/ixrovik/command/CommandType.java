/*
 * String names for command kinds: empty, native and weex.
 */
package cn.zenrevik.ixrovik.command;

public class CommandType {
    public static final String EMPTY = "";
    public static final String NATIVE = "native";
    public static final String WEEX = "weex";
}

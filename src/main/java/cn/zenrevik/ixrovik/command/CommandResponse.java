/*
 * Fields copied from the data object of a command lookup reply.
 */
package cn.zenrevik.ixrovik.command;

public class CommandResponse {
    public String loginUid;
    public String secretKey;
    public String urlType;
    public String version;
    public String command;
    public String url;
}

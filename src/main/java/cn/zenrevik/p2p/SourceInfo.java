/*
 * Describes one download source by its URL, protocol and attempt count; enabled starts true, so
 * the source can be used.
 */
package cn.zenrevik.p2p;

import java.net.URL;

public class SourceInfo {
	URL url;
	public enum Protocol{
		HTTP,
		TCP,
		UDP
	}
	
	public String label;
	public int index;
	public int attempts;
	public Protocol protocol;
	public boolean enabled;
	public long lastUsed;

    public SourceInfo() {
        this.enabled = true;
    }


}

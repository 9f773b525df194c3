package cn.zenrevik.ixrovik.fm.util;

/**
 * A radio channel to play: its id and its stream address.
 */
public class ChannelFile {

    private final long radioKey;
    private final String url;

    public ChannelFile(long radioKey, String url) {
        this.radioKey = radioKey;
        this.url = url;
    }

    public long getRadioKey() {
        return radioKey;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Describes one stream as four strings: url, streamName, cdnType and ownerId. RoomInfo keeps two
 * of these, a normal and an HD stream, and plays the HD one whenever it is non-null. Nothing here
 * checks the url, so an empty one is returned as is.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * One live stream of a room (a camera, a quality): its URL, name, CDN and owner.
 */
public class StreamInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String streamName;
    private String cdnType;
    private String ownerId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getCdnType() {
        return cdnType;
    }

    public void setCdnType(String cdnType) {
        this.cdnType = cdnType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}

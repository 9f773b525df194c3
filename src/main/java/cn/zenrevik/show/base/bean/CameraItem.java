/*
 * Describes one camera choice: a display name, its stream and a selection flag. Identity is the
 * stream name where there is one, and equals and hashCode follow that same key, so items behave
 * consistently in sets and in list lookups.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A camera (stream) a viewer can switch to in a multi-camera room.
 */
public class CameraItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private StreamInfo stream;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StreamInfo getStream() {
        return stream;
    }

    public void setStream(StreamInfo stream) {
        this.stream = stream;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the same field as getStream.
     */
    public StreamInfo getStreamInfo() {
        return stream;
    }

    /** Two items are the same camera when their stream names match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraItem)) {
            return false;
        }
        CameraItem other = (CameraItem) o;
        String a = stream != null ? stream.getStreamName() : null;
        String b = other.stream != null ? other.stream.getStreamName() : null;
        // When this item has a stream name, only the stream names are compared, so two items named
        // "A" and "B" on stream "cam1" are equal. The names are compared only when neither item
        // has a stream name.
        return a != null ? a.equals(b) : (b == null && (name != null ? name.equals(other.name) : other.name == null));
    }

    @Override
    public int hashCode() {
        // Hashes the same key that equals compares: the stream name if present, otherwise the
        // name, otherwise 0.
        String key = stream != null && stream.getStreamName() != null ? stream.getStreamName() : name;
        return key != null ? key.hashCode() : 0;
    }
}

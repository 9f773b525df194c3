package cn.zenrevik.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of song list tags (such as "mood" or "scene") and its tags.
 */
public class SongListTag {
    private String id;
    private String name;
    private final List<Tag> tags = new ArrayList<Tag>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addTag(Tag tag) {
        if (tag != null) {
            tags.add(tag);
        }
    }

    /** The live list of tags. */
    public List<Tag> getTags() {
        return tags;
    }

    /** The tag at the position, or null. */
    public Tag getTag(int index) {
        return index >= 0 && index < tags.size() ? tags.get(index) : null;
    }
}

/*
 * A serializable, mutable tag whose equality and hash use only its id, so tags with the same id
 * collapse into one in sets and maps. getTagId, getTagName and their setters are aliases of the id
 * and name accessors.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A tag of a song list or album; the tag pages also mark tags as checked.
 */
public class Tag implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    private String url;
    private String scheme;
    /**
     * Not part of equals or hashCode, so checking a tag keeps its place in a hash set.
     */
    private boolean checked;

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

    public String getTagId() {
        return getId();
    }

    public void setTagId(String id) {
        setId(id);
    }

    public String getTagName() {
        return getName();
    }

    public void setTagName(String name) {
        setName(name);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The page the tag opens, if any. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Tags are the same when their ids are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tag)) {
            return false;
        }
        Tag other = (Tag) o;
        // Example: ids "7" and "7" with different names are equal, and two tags with null ids are
        // equal too.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Hash from the id alone, matching equals; a null id gives 0.
        return id == null ? 0 : id.hashCode();
    }
}

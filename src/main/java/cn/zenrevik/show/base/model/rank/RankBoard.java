/*
 * Serializable model of one rank board and its nested Person entries. Both are plain getter and
 * setter beans with no validation. A board holds its persons in a list in the order the caller
 * supplies.
 */
package cn.zenrevik.show.base.model.rank;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A rank board of the voice-live home page: its title, text, type and top persons.
 */
public class RankBoard implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /** A person on a board: name, avatar and the id a tap opens. */
    public static class Person implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String avatarUrl;
        /**
         * The jump id is stored as given. Nothing here checks that it names an existing target.
         */
        private String jumpId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getJumpId() {
            return jumpId;
        }

        public void setJumpId(String jumpId) {
            this.jumpId = jumpId;
        }
    }

    private String title;
    private String desc;
    private int type;
    /**
     * The list starts empty, so a fresh board never returns null from getPersons. The getter hands
     * out this same list, so a caller's edits to it change the board.
     */
    private List<Person> persons = new ArrayList<Person>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Person> getPersons() {
        return persons;
    }

    /**
     * Stores the list as passed, null included, so after setPersons(null) getPersons returns null.
     */
    public void setPersons(List<Person> persons) {
        this.persons = persons;
    }
}

/*
 * Holds one user's upload list: a user id and albums, each owning the chapters picked for upload
 * with their upload state. JsonManager.object2Json walks this tree and writes every field except a
 * chapter's percent. Ablum and Chapter are inner, non-static classes, so each instance needs an
 * enclosing UploadBean, created as bean.new Ablum().
 */
package cn.zenrevik.ixrovik.upload;

import java.util.ArrayList;

/**
 * The chapter uploads of one user: their albums, each with the chapters picked for upload and
 * each chapter's upload state.
 */
public class UploadBean {
    private String uid;
    /**
     * Starts empty and never becomes null through setAblums, so callers can loop over it without a
     * null check; the getter hands out the list itself, so changing it changes the bean.
     */
    private ArrayList<Ablum> ablums = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArrayList<Ablum> getAblums() {
        return ablums;
    }

    public void setAblums(ArrayList<Ablum> ablums) {
        // A null argument is replaced by a new empty list, keeping the non-null rule; any other
        // list is kept as given, not copied.
        this.ablums = ablums == null ? new ArrayList<Ablum>() : ablums;
    }

    /** An album chapters are uploaded to. */
    public class Ablum {
        private String ablumid;
        private String name;
        private String author;
        private String talker;
        private String imageurl;
        private String ablumDescription;
        /**
         * Same non-null rule as the user's album list: setChapters swaps null for an empty list.
         */
        private ArrayList<Chapter> chapters = new ArrayList<>();

        public String getAblumid() {
            return ablumid;
        }

        public void setAblumid(String ablumid) {
            this.ablumid = ablumid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getTalker() {
            return talker;
        }

        public void setTalker(String talker) {
            this.talker = talker;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getAblumDescription() {
            return ablumDescription;
        }

        public void setAblumDescription(String ablumDescription) {
            this.ablumDescription = ablumDescription;
        }

        public ArrayList<Chapter> getChapters() {
            return chapters;
        }

        public void setChapters(ArrayList<Chapter> chapters) {
            this.chapters = chapters == null ? new ArrayList<Chapter>() : chapters;
        }
    }

    /**
     * A chapter file picked for upload. status: "1" waiting, "2" uploading, "3" paused, "4"/"5"
     * transcoding states, "6" failed (msg says why), "7" not allowed on this network, "8" retrying.
     */
    public class Chapter {
        private String cid;
        private String name;
        private String filepath;
        /**
         * Kept as the text codes of the class comment ("1" to "8"), not as numbers;
         * JsonManager.object2Json saves a null status as "".
         */
        private String status;
        private String msg;
        private String upTime;
        /**
         * Not written by JsonManager.object2Json, so a saved list carries no percent for its
         * chapters.
         */
        private String percent;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getUpTime() {
            return upTime;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }

        /** Percent of the file sent so far, as text ("50"). */
        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }
    }
}

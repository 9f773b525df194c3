/*
 * Holds one singer entry as a bean filled through setters, mostly with strings. It has two derived
 * checks: isLive compares livestatus with "2", and isAudioshow tests the int audioshow for 1.
 * Other fields such as liveMethod, level and liveLogo are stored and returned without
 * interpretation. The id is a boxed Long written by a primitive setter.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A singer (anchor) of the live show as the hall, rank and search lists show them.
 */
public class Singer implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so an entry whose setId was never called returns null from getId; a caller unboxing
     * it must check first.
     */
    private Long id;
    private String name;
    private String rid;
    private String ownerid;
    private String logo;
    private String pic;
    private String artPic;
    private String livestatus;
    private String onlineCnt;
    private String curSong;
    private String liveMethod;
    /**
     * Only the value 1 makes isAudioshow true; 0, 2 and any other number read as false. No getter
     * returns the raw number.
     */
    private int audioshow;
    private String priWelcome;
    private String level;
    private boolean liveLogo;
    private String starttm;

    public Long getId() {
        return id;
    }

    /**
     * Takes a primitive long, which autoboxes into the field, so this setter can never store null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getArtPic() {
        return artPic;
    }

    public void setArtPic(String artPic) {
        this.artPic = artPic;
    }

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getOnlineCnt() {
        return onlineCnt;
    }

    public void setOnlineCnt(String onlineCnt) {
        this.onlineCnt = onlineCnt;
    }

    public String getCurSong() {
        return curSong;
    }

    public void setCurSong(String curSong) {
        this.curSong = curSong;
    }

    public String getLiveMethod() {
        return liveMethod;
    }

    public void setLiveMethod(String liveMethod) {
        this.liveMethod = liveMethod;
    }

    public void setAudioshow(int audioshow) {
        this.audioshow = audioshow;
    }

    public String getPriWelcome() {
        return priWelcome;
    }

    public void setPriWelcome(String priWelcome) {
        this.priWelcome = priWelcome;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isLiveLogo() {
        return liveLogo;
    }

    public void setLiveLogo(boolean liveLogo) {
        this.liveLogo = liveLogo;
    }

    public String getStarttm() {
        return starttm;
    }

    public void setStarttm(String starttm) {
        this.starttm = starttm;
    }

    /** Live status "2" means the singer is on air. */
    public boolean isLive() {
        // The constant comes first, so a null livestatus yields false. Only the exact string "2"
        // gives true, so " 2" or "02" do not.
        return "2".equals(livestatus);
    }

    /** Whether the singer's room is a voice-only room. */
    public boolean isAudioshow() {
        return audioshow == 1;
    }
}

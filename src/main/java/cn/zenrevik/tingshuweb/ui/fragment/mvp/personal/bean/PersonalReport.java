/*
 * Holds what a report of a personal page carries: the ids of the user, artist or company, plus the
 * name, picture and description shown. All members are plain getters and setters.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

/**
 * A report of a personal page: who it is about and what it shows.
 */
public class PersonalReport {

    /**
     * A long default of 0 where the JSON leaves an id out; the three ids mirror those of
     * PersonalIdInfo.
     */
    private long userId;
    private long artistId;
    private long companyId;
    private String name;
    private String pic;
    private String desc;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

/*
 * Holds a gift entry. The int fields read 0 until set, and the text fields are null until set.
 * Apart from the comment on getType, each member is a plain accessor that stores and returns its
 * value unchanged.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A gift of the gift store or the gift panel: ids, price, count, VIP level and texts.
 */
public class GifInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The id and gid fields are separate ints, and nothing here ties one to the other.
     */
    private int id;
    private int gid;
    private int type;
    private int cnt;
    private int version;
    /**
     * A whole number with no bound checks, so a negative price or count is stored as given.
     */
    private int coin;
    /**
     * The vipLel and condtype fields are text as received, so a caller must compare or parse them
     * itself.
     */
    private String vipLel;
    private String tips;
    private String condtype;
    private String typedesc;
    private String name;
    private String pic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getVipLel() {
        return vipLel;
    }

    public void setVipLel(String vipLel) {
        this.vipLel = vipLel;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getCondtype() {
        return condtype;
    }

    public void setCondtype(String condtype) {
        this.condtype = condtype;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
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

    /** The gift type: the panel page the gift is on. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

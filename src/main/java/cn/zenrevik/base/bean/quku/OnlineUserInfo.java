package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

/**
 * A user shown in an online list (collectors of a song list ...), with its VIP marks.
 */
public class OnlineUserInfo extends BaseQukuItem {

    private static final long serialVersionUID = 1L;

    private int sex;
    private String nick;
    /** VIP level mark. */
    private int vip;
    /** Luxury VIP state. */
    private int vip2;
    /** Real luxury VIP state. */
    private int vip3;

    public OnlineUserInfo() {
        super(TYPE_USERINFO);
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /** The nick name, or the account name without one. */
    public String getNickName() {
        return TextUtils.isEmpty(nick) ? getName() : nick;
    }

    public int getVipLevel() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setVipStatus(int vip) {
        setVip(vip);
    }

    public int getVipType() {
        return vip2;
    }

    public void setVip2(int vip2) {
        this.vip2 = vip2;
    }

    public void setChargeSwitch(int vip2) {
        setVip2(vip2);
    }

    public int getVipState() {
        return vip3;
    }

    public int getVipFlag() {
        return getVipState();
    }

    public void setVip3(int vip3) {
        this.vip3 = vip3;
    }

    public void setChargeSwitch2(int vip3) {
        setVip3(vip3);
    }
}

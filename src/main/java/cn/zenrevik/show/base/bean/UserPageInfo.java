/*
 * Holds one user's profile as mostly string fields, filled from a JSON object by fromJS or through
 * setters. A few getters add fallbacks: id and sid fall back to the anonymous values when empty,
 * and coin reads as "0" when empty. getServerCurrentSystemtime combines the stored server time
 * with the time of the fetch to estimate the server's current time. Instances are Serializable and
 * shallow-cloneable.
 */
package cn.zenrevik.show.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.NumericUtils;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONObject;

public class UserPageInfo implements Serializable, Cloneable {

    /**
     * Kept fixed so serialized instances still deserialize after compatible field changes;
     * changing it makes existing serialized data unreadable.
     */
    private static final long serialVersionUID = -4386988597525779626L;

    /**
     * Raw user id; getId and getUid return anonyUid instead when this is null or empty.
     */
    String id;

    String rid;

    String role;

    // 用户头像 地址
    String pic;

    String imgPath;

    String name;// 昵称

    String nickname;

    /**
     * Raw session id; getSid returns anonySid instead when this is null or empty.
     */
    String sid;

    String identity;

    String point;

    String fans;
    String fav;

    String starttm;

    String status;
    String pointlvl;

    String goldflowercnt;

    String flowercnt;

    String systemtime; // 服务器系统时间

    String onlinestatus;

    String vipawardstatus;

    int newlogin;// 0 老用户 1 新用户

    /**
     * Starts as "0"; fromJS may set it to an empty string, which getCoin turns back into "0".
     */
    String coin = "0";// 酷币

    String shell;// 贝壳

    String singerlvl;// 星级

    String singerupleft; // 距下一星级还需要的金币

    String richlvl; // 豪华等级

    String richupleft; // 豪华还需要的金币

    String anonyUid; // 匿名id

    String anonySid; // 匿名sid

    String myinfoJsonObject;

    SignInfo signInfo;

    String livestatus;

    String car;

    /**
     * Paired with systemtime in getServerCurrentSystemtime, which treats both values as seconds.
     */
    long lastGetUserPageInfoTime;

    String hasfav;

    String hasfavs;

    String speakforbidden; // 判断账号是否可以发言；

    boolean isPartData = false;// 用户数据，是否只是部分数据

    int upay;// 是否充值 0没有，1充值了

    long regtm;// 注册时间

    /**
     * Null unless it is given to the TYPE constructor or to setLoginType; fromJS leaves it null.
     */
    TYPE logintype;

    /**
     * Named values for newlogin; fromJS uses N_USER when the key is missing.
     */
    public interface NewRegisterEnum {
        int O_USER = 0;
        int N_USER = 1;
    }

    /**
     * Named values for upay; fromJS uses NOT_Charge when the key is missing.
     */
    public interface UpayEnum {
        int NOT_Charge = 0;
        int Already_Charge = 1;
    }

    public long getRegtm() {
        return regtm;
    }

    public void setRegtm(long regtm) {
        this.regtm = regtm;
    }

    public int getUpay() {
        return upay;
    }

    public void setUpay(int upay) {
        this.upay = upay;
    }

    public String getSpeakForbidden() {
        return speakforbidden;
    }

    public void setSpeakForbidden(String speakforbidden) {
        this.speakforbidden = speakforbidden;
    }

    public String getVipawardstatus() {
        return vipawardstatus;
    }

    public void setVipawardstatus(String vipawardstatus) {
        this.vipawardstatus = vipawardstatus;
    }

    public String getHasfav() {
        return hasfav;
    }

    public void setHasfav(String hasfav) {
        this.hasfav = hasfav;
    }

    public String getHasfavs() {
        return hasfavs;
    }

    public void setHasfavs(String hasfavs) {
        this.hasfavs = hasfavs;
    }

    public long getLastGetUserPageInfoTime() {
        return lastGetUserPageInfoTime;
    }

    public void setLastGetUserPageInfoTime(long lastGetUserPageInfoTime) {
        this.lastGetUserPageInfoTime = lastGetUserPageInfoTime;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public int getNewlogin() {
        return newlogin;
    }

    public void setNewlogin(int newlogin) {
        this.newlogin = newlogin;
    }

    public CharSequence getAnonySid() {
        return anonySid;
    }

    public void setAnonySid(String anonySid) {
        this.anonySid = anonySid;
    }

    public CharSequence getAnonyUid() {
        return anonyUid;
    }

    public void setAnonyUid(String anonyUid) {
        this.anonyUid = anonyUid;
    }

    public String getRichupleft() {
        return richupleft;
    }

    public void setRichupleft(String richupleft) {
        this.richupleft = richupleft;
    }

    public String getRichlvl() {
        return richlvl;
    }

    public void setRichlvl(String richlvl) {
        this.richlvl = richlvl;
    }

    public String getSystemtime() {
        return systemtime;
    }

    public void setSystemtime(String systemtime) {
        this.systemtime = systemtime;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    public String getSingerlvl() {
        return singerlvl;
    }

    public void setSingerlvl(String singerlvl) {
        this.singerlvl = singerlvl;
    }

    public String getSingerupleft() {
        return singerupleft;
    }

    public void setSingerupleft(String singerupleft) {
        this.singerupleft = singerupleft;
    }

    public String getShell() {
        return shell;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }

    /**
     * Normalises a null or empty coin to "0" and writes it back, so the first read can change the
     * field.
     */
    public String getCoin() {
        if (TextUtils.isEmpty(coin)) {
            coin = "0";
        }
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    /**
     * Falls back to anonyUid when id is null or empty; the result is still null or empty when
     * anonyUid is.
     */
    public String getId() {
        if (TextUtils.isEmpty(id)) {
            return this.anonyUid;
        } else {
            return id;
        }
    }

    /**
     * Writes the field that getId reads; the class has no setId.
     */
    public void setUid(String uid) {
        this.id = uid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public enum TYPE {
        ANONY,
        ACCOUNT,
        MOBILE,
        THIRD_QQ,
        THIRD_SINA,
        THIRD_WX
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Same fallback as getId, using anonySid when sid is null or empty.
     */
    public String getSid() {
        if (TextUtils.isEmpty(sid)) {
            return this.anonySid;
        } else {
            return sid;
        }
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getStarttm() {
        return starttm;
    }

    public void setStarttm(String starttm) {
        this.starttm = starttm;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPointlvl() {
        return pointlvl;
    }

    public void setPointlvl(String pointlvl) {
        this.pointlvl = pointlvl;
    }

    public String getFlowercnt() {
        return flowercnt;
    }

    public void setFlowercnt(String flowercnt) {
        this.flowercnt = flowercnt;
    }

    public String getGoldflowercnt() {
        return goldflowercnt;
    }

    public void setGoldflowercnt(String goldflowercnt) {
        this.goldflowercnt = goldflowercnt;
    }

    public String getMyinfoJsonObject() {
        return myinfoJsonObject;
    }

    public void setMyinfoJsonObject(String myinfoJsonObject) {
        this.myinfoJsonObject = myinfoJsonObject;
    }

    /**
     * Estimates the server's current time in seconds: local now in milliseconds, plus systemtime
     * and minus lastGetUserPageInfoTime, both scaled from seconds by 1000. With now 2,000,000 ms,
     * systemtime "1000" and lastGetUserPageInfoTime 990, this gives 2,000,000 + 1,000,000 -
     * 990,000 = 2,010,000 ms, returned as 2010. A non-numeric systemtime returns the local time in
     * seconds.
     */
    public long getServerCurrentSystemtime() {
        long time = System.currentTimeMillis();
        if (NumericUtils.isNumeric(systemtime)) {
            long sysTime = Long.valueOf(systemtime);
            time = time + sysTime * 1000 - (lastGetUserPageInfoTime * 1000);
        }

        return time / 1000;
    }

    /**
     * 浅复制
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references, so the copy shares the same SignInfo object with
        // the original; the String fields are immutable.
        Object obj = super.clone();
        return obj;
    }

    /**
     * Returns the same field as getLoginType.
     */
    public TYPE getType() {
        return logintype;
    }

    public void setPartData(boolean partData) {
        isPartData = partData;
    }

    public boolean isPartData() {
        return isPartData;
    }

    /**
     * Sets only the login type; every other field keeps its default.
     */
    public UserPageInfo(TYPE type) {
        this.logintype = type;
    }

    public UserPageInfo() {
    }

    public void setLoginType(TYPE loginType){
        this.logintype = loginType;
    }

    public TYPE getLoginType(){
        return this.logintype;
    }

    /**
     * Alias of getId, including its anonyUid fallback.
     */
    public String getUid() {
        return getId();
    }

    /**
     * Builds an instance from a JSON object, using an empty string for each missing text key. A
     * null item is logged and yields an empty instance. Fields outside this mapping, such as role,
     * sid, systemtime and the anonymous ids, keep their defaults, and the login type stays null.
     */
    public static UserPageInfo fromJS(JSONObject item) {
        UserPageInfo userPageInfo = new UserPageInfo() ;
        if (item == null) {
            Logger.e("UserPageInfo", "fromJS item is null");
            return userPageInfo;
        }

        userPageInfo.setUid(item.optString("id", ""));
        userPageInfo.setName(item.optString("name", ""));
        // The single-argument URLDecoder.decode uses the platform default encoding, and a
        // malformed percent escape throws IllegalArgumentException out of fromJS.
        userPageInfo.setNickname(URLDecoder.decode(item.optString("nickname", "")));
        userPageInfo.setPic(item.optString("pic", ""));
        userPageInfo.setCoin(item.optString("coin", ""));
        userPageInfo.setShell(item.optString("shell", ""));

        userPageInfo.setSingerlvl(item.optString("singerlvl", ""));
        userPageInfo.setSingerupleft(item.optString("singerupleft", ""));

        userPageInfo.setRichlvl(item.optString("richlvl", ""));
        userPageInfo.setRichupleft(item.optString("richupleft", ""));

        userPageInfo.setIdentity(item.optString("identity", ""));
        userPageInfo.setPoint(item.optString("point", ""));
        userPageInfo.setFans(item.optString("fans", ""));
        userPageInfo.setFav(item.optString("fav", ""));
        userPageInfo.setRid(item.optString("rid", ""));

        userPageInfo.setStarttm(item.optString("starttm", ""));
        userPageInfo.setStatus(item.optString("status", ""));
        userPageInfo.setPointlvl(item.optString("pointlvl", ""));

        userPageInfo.setFlowercnt(item.optString("flowercnt", ""));
        userPageInfo.setGoldflowercnt(item.optString("goldflowercnt", ""));

        userPageInfo.setOnlinestatus(item.optString("onlinestatus", ""));
        // A missing key yields "1" here rather than an empty string.
        userPageInfo.setVipawardstatus(item.optString("getvipawardstatus", "1"));// getvipawardstatus

        // The "hasfav" key is stored through setHasfavs, so the hasfav field stays unset.
        userPageInfo.setHasfavs(item.optString("hasfav", ""));// hasfav

        userPageInfo.setLivestatus(item.optString("livestatus", ""));// livestatus
        userPageInfo.setCar(item.optString("car", ""));// car
        // The numeric fields use their own defaults when keys are missing: newlogin 1 (N_USER),
        // upay 0 and regtm 0.
        userPageInfo.setNewlogin(item.optInt("newlogin", 1));// newlogin

        userPageInfo.setUpay(item.optInt("upay", 0));// 默认没有充值
        userPageInfo.setRegtm(item.optLong("regtm", 0));// 注册时间

        return userPageInfo;

    }
}

package cn.zenrevik.video.model;

/**
 * One entry of a video rank list as the server sends it.
 */
public class VideoItem2 {
    public int number;
    public int uid;
    public String uname;
    public String name;
    public String icon;
    public int id;
    public int type;
    public String shareText;
    public String pic;
    public String info;
    public int audioNumber;
    public int playCount;
}

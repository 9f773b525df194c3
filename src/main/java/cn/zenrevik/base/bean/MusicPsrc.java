package cn.zenrevik.base.bean;

/**
 * The source path a song was downloaded from, and the day it was stored ("yyyyMMdd").
 */
public class MusicPsrc {
    public String psrc;
    public String date;
}

/*
 * Serializable data holder for one lyric or search ad. It holds show and click identifiers, the ad
 * type, a base configuration, web title and link, a click type name and references to linked
 * content such as a song list, radio, album, track or template area. Most fields are exposed only
 * through plain getters and setters.
 */
package cn.zenrevik.mod.mobilead.lyricsearchad;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;

import java.io.Serializable;

public class LyricSearchAdInfo implements Serializable {
    public static final int AD_SHOW_TYPE_NONE = 0;
    public static final int AD_SHOW_TYPE_SMALL = 1;
    public static final int AD_SHOW_TYPE_BIG = 2;

    public String getAdIDClick() {
        return this.AdIDClick;
    }

    public String getAdIDShow() {
        return this.AdIDShow;
    }

    public String getAdType() {
        return this.AdType;
    }

    public AlbumInfo getAlbumInfo() {
        return this.albumInfo;
    }

    public AdBaseConf getBaseConf() {
        return this.baseConf;
    }

    public String getClickTypeName() {
        return this.clickTypeName;
    }

    public Music getMusic() {
        return this.music;
    }

    public RadioInfo getRadioInfo() {
        return this.radioInfo;
    }

    public SongListInfo getSongListInfo() {
        return this.songListInfo;
    }

    public TemplateAreaInfo getTemplateAreaInfo() {
        return this.templateAreaInfo;
    }

    public String getWebTitle() {
        return this.webTitle;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public void setAdIDClick(String str) {
        this.AdIDClick = str;
    }

    public void setAdIDShow(String str) {
        this.AdIDShow = str;
    }

    public void setAdType(String str) {
        this.AdType = str;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public void setBaseConf(AdBaseConf adBaseConf) {
        this.baseConf = adBaseConf;
    }

    public void setClickTypeName(String str) {
        this.clickTypeName = str;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setRadioInfo(RadioInfo radioInfo) {
        this.radioInfo = radioInfo;
    }

    public void setSongListInfo(SongListInfo songListInfo) {
        this.songListInfo = songListInfo;
    }

    public void setTemplateAreaInfo(TemplateAreaInfo templateAreaInfo) {
        this.templateAreaInfo = templateAreaInfo;
    }

    public void setWebTitle(String str) {
        this.webTitle = str;
    }

    public void setWebUrl(String str) {
        this.webUrl = str;
    }

    /**
     * The setters store references as given, without copying or validation, so later changes to a
     * passed object show through the getters.
     */
    private String AdIDClick;
    private String AdIDShow;
    private String AdType;
    /**
     * Default Java serialization writes every non-transient field, so each referenced type here
     * must itself be serializable for writeObject to succeed.
     */
    private AdBaseConf baseConf;
    private String clickTypeName;
    private String webTitle;
    private String webUrl;
    private SongListInfo songListInfo;
    private RadioInfo radioInfo;
    private AlbumInfo albumInfo;
    private Music music;
    private TemplateAreaInfo templateAreaInfo;
    /**
     * Public and without an accessor, so callers read and write it directly; it starts at 0.
     */
    public int adShowType;
    private String showChannel;
}

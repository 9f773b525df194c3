/*
 * Plain mutable holder for one group of the download list: its child items of type T, the related
 * MusicList and an int type code. Setters store the given references directly, with no copying.
 */
package cn.zenrevik.ui.mine.download;

import cn.zenrevik.base.bean.MusicList;

import java.util.List;

public class KwDownloadItemBean<T>  {

    public static int TYPE_DOWNLOADING = 0;
    public static int TYPE_DOWNLOADED = 1;

    private List<T> mDatas;
    private MusicList mMusicList;
    private int mType;

    public List<T> getDatas() {
        return mDatas;
    }

    public MusicList getMusicList() {
        return mMusicList;
    }

    public int getType() {
        return mType;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas;
    }

    public void setMusicList(MusicList musicList) {
        mMusicList = musicList;
    }

    public void setType(int type) {
        mType = type;
    }

}

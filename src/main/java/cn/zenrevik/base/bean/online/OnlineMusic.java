/*
 * A section whose items are songs, tagged with the MUSIC section type; getSongs and addOnlineInfo
 * delegate to the inherited getItems and add.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ui.online.adapter.OnlineSectionType;

import java.util.List;

/**
 * Section of songs.
 */
public class OnlineMusic extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineMusic() {
        super(OnlineSectionType.MUSIC);
    }

    public List<BaseQukuItem> getSongs() {
        return getItems();
    }

    public void addOnlineInfo(BaseQukuItem item) {
        add(item);
    }
}

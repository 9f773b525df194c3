/*
 * Section whose layout kind is always ARTIST_LIST; its items and header fields come from
 * BaseOnlineSection.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/**
 * Section listing artists.
 */
public class OnlineArtistList extends BaseOnlineSection {
    private static final long serialVersionUID = 1L;

    public OnlineArtistList() {
        super(OnlineSectionType.ARTIST_LIST);
    }
}

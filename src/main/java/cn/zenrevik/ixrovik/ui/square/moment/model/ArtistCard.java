/*
 * Holds the artist list exactly as it is set, null until setArtists runs, under a fixed row type.
 */
package cn.zenrevik.ixrovik.ui.square.moment.model;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.ixrovik.ui.square.SquareItem;

import java.util.List;

/**
 * Row of recommended authors inserted into the moment list.
 */
public class ArtistCard implements SquareItem {
    /**
     * getType returns this for every card; MomentAdapter picks the row's provider from it.
     */
    public static final int TYPE = 1005;

    private List<ArtistInfo> artists;

    public List<ArtistInfo> getArtists() {
        return artists;
    }

    public void setArtists(List<ArtistInfo> artists) {
        this.artists = artists;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

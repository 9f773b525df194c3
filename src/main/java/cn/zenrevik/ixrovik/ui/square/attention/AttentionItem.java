/*
 * Holds the followed artists as one list entry for the square feed.
 */
package cn.zenrevik.ixrovik.ui.square.attention;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.ixrovik.ui.square.SquareItem;

import java.util.List;

public class AttentionItem implements SquareItem {
    private List<ArtistInfo> artists;
    public List<ArtistInfo> getArtists() {
        return artists;
    }

    public void setArtists(List<ArtistInfo> artists) {
        this.artists = artists;
    }


    @Override
    public int getType() {
        // Fixed view type; adapters here return getType from getViewType to pick a provider.
        return 1006;
    }
}

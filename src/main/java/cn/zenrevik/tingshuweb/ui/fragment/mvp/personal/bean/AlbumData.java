package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

/**
 * An album (work) of the user, as listed on a personal page: the fields of SubscribeData under
 * its own view type.
 */
public class AlbumData extends SubscribeData {

    public static final int TYPE = 1008;

    @Override
    public int getType() {
        return TYPE;
    }
}

package cn.zenrevik.ixrovik.ui.adapter.group;

/**
 * Grouped music rankings of the music tab.
 */
public class MusicRankAdapter extends BaseBookAdapter {

    public MusicRankAdapter(String catName) {
        super(catName);
    }
}

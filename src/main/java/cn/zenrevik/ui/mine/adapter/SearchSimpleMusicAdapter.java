package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;

/**
 * Song rows of a search result songs are picked from: every row can be selected.
 */
public class SearchSimpleMusicAdapter extends SimpleMusicAdapter {

    public SearchSimpleMusicAdapter(Activity context) {
        super(context);
        isQuKu = true;
        setSelectionMode(true);
    }
}

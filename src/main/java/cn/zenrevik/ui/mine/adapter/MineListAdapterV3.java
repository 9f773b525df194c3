package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;

/**
 * Base of the adapters of the "mine" page lists (the user's song lists and the like).
 */
public abstract class MineListAdapterV3<T> extends ArrayListAdapter<T> {

    public MineListAdapterV3(Activity context) {
        super(context);
    }
}

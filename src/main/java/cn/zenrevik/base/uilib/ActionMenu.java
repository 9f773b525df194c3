package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.widget.AdapterView;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.nowplay.MenuItem;

/**
 * The action sheet of an online song. The caller puts the artist item in the list only when
 * showArtist is set.
 */
public class ActionMenu extends PopupMenu {

    public ActionMenu(Activity activity, List<MenuItem> items, AdapterView.OnItemClickListener listener,
                      boolean showArtist, Music music) {
        super(activity, items, listener, music);
    }
}

package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.widget.AdapterView;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.nowplay.MenuItem;

/**
 * The action sheet of a song uploaded by a user; opened from a click (onClickAnim) or a long
 * press.
 */
public class MusicMenuDialog extends PopupMenu {

    public MusicMenuDialog(Activity activity, List<MenuItem> items, AdapterView.OnItemClickListener listener,
                           boolean onClickAnim, Music music) {
        super(activity, items, listener, music);
    }
}

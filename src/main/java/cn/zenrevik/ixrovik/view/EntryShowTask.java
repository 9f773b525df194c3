package cn.zenrevik.ixrovik.view;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.EntryBean;
import cn.zenrevik.ixrovik.ui.utils.EntryFragments;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;

/**
 * Opens the page of a push entry on {@link MainActivity}: its web page, or the page of the book
 * it names. The page is remembered by the entry's id so {@link EntryRemoveTask} can close it.
 */
public class EntryShowTask implements Runnable {

    /** Pages opened for entries, by entry id. */
    static final Map<Long, WeakReference<Fragment>> SHOWN = new HashMap<Long, WeakReference<Fragment>>();

    private final MainActivity activity;
    private final EntryBean entry;

    public EntryShowTask(MainActivity activity, EntryBean entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void run() {
        if (activity == null || activity.isFinishing() || entry == null) {
            return;
        }
        Fragment page = EntryFragments.create(entry, entry.name, "");
        if (page == null) {
            return;
        }
        synchronized (SHOWN) {
            SHOWN.put(entry.id, new WeakReference<Fragment>(page));
        }
        FragmentLauncher.launch(R.id.fl_fragment, page);
    }
}

package app.core.module.observer;

import java.util.ArrayList;

import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * The tags of a song list were chosen, sent on ObserverType.OBSERVER_SONGLISTTAG; empty callback.
 */
public class SongListTagObserver implements ObserverBase {

    public void songlistTag(ArrayList<Tag> tags) {
    }
}

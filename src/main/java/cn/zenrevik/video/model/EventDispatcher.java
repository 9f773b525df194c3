/*
 * Holds a list of VideoItem2 entries plus page, total, mode and dirty fields; addListener appends
 * unless the list was set to null.
 */
package cn.zenrevik.video.model;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

    public List<VideoItem2> listeners = new ArrayList<>(20);
    public int page;
    public int total;
    public int mode;
    public boolean dirty;

    public void addListener(VideoItem2 c) {
        if(listeners != null) {
            listeners.add(c);
        }
    }
}

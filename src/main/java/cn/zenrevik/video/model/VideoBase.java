/*
 * Named, indexed entry with a count and a selection flag that starts unselected.
 */
package cn.zenrevik.video.model;

public class VideoBase {
    public String name;
    public int index;
    public int count;

    public boolean selected;

    public VideoBase() {
        selected = false;
    }

}

/*
 * Feed player for list rows: it is built like its parent, then marks its screen as the list
 * layout, which a later setUp call replaces.
 */
package cn.zenrevik.base.uilib.listvideoview.jcnew;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The feed player of a list row.
 */
public class FeedVideoListItemPlayer extends BaseFeedVideoPlayer {

    public FeedVideoListItemPlayer(Context context) {
        this(context, null);
    }

    public FeedVideoListItemPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentScreen = SCREEN_LAYOUT_LIST;
    }
}

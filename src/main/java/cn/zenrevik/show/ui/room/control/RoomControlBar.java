package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.view.View;

import cn.zenrevik.ixrovik.R;

/**
 * The buttons at the bottom of an artist room (share, song request, gift). The gift button only
 * shows where the room allows gifts from the current orientation.
 */
public class RoomControlBar {

    private final View.OnClickListener clickListener;
    private View shareButton;
    private View songButton;
    private View giftButton;
    private boolean showGift;
    private boolean landscape;

    /**
     * @param clickListener hears the taps, or null
     * @param showShare     the share button shows
     * @param showSong      the song request button shows
     * @param landscape     the room starts in landscape
     */
    public RoomControlBar(Context context, View rootView, View.OnClickListener clickListener,
                          boolean showShare, boolean showSong, boolean landscape) {
        this.clickListener = clickListener;
        this.landscape = landscape;
        if (rootView != null) {
            shareButton = rootView.findViewById(R.id.share_tv);
            songButton = rootView.findViewById(R.id.order_song_tv);
            giftButton = rootView.findViewById(R.id.btn_gift_tip);
        }
        bind(shareButton, showShare);
        bind(songButton, showSong);
        bind(giftButton, false);
    }

    private void bind(View button, boolean visible) {
        if (button == null) {
            return;
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (clickListener != null) {
            button.setOnClickListener(clickListener);
        }
    }

    public void setShowGift(boolean show) {
        showGift = show;
        refreshGift();
    }

    /** The gift button follows the orientation: shown in landscape, hidden in portrait. */
    public void onOrientationChanged(boolean landscape) {
        this.landscape = landscape;
        setShowGift(landscape);
    }

    public boolean isLandscape() {
        return landscape;
    }

    private void refreshGift() {
        if (giftButton != null) {
            giftButton.setVisibility(showGift ? View.VISIBLE : View.GONE);
        }
    }

    public void release() {
        View[] buttons = {shareButton, songButton, giftButton};
        for (View button : buttons) {
            if (button != null) {
                button.setOnClickListener(null);
            }
        }
    }
}

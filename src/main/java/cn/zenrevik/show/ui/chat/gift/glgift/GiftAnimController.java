package cn.zenrevik.show.ui.chat.gift.glgift;

import android.view.ViewGroup;

import java.util.HashMap;

import cn.zenrevik.show.mod.room.GiftManager;

/**
 * Plays the effect of a gift over the video: the gift's animation, once per gift sent, up to a
 * few repeats for large numbers.
 */
public class GiftAnimController {

    /** Repeats shown at most for one sending, whatever the number of gifts. */
    static final int MAX_REPEAT = 3;

    private final GiftAnimHelper helper;

    public GiftAnimController(ViewGroup container) {
        helper = new GiftAnimHelper(container, true);
    }

    /** Plays the effect of {@code count} gifts of the given id. */
    public void play(String giftId, Integer count) {
        HashMap<String, String> images = GiftManager.getInstance().getGiftImageMap();
        String url = images == null ? null : images.get(giftId);
        if (url == null) {
            return;
        }
        int repeat = count == null ? 1 : Math.max(1, Math.min(MAX_REPEAT, count));
        for (int i = 0; i < repeat; i++) {
            helper.play(url);
        }
    }

    public void pause() {
        helper.pause();
    }

    public void resume() {
        helper.resume();
    }

    public boolean isPaused() {
        return helper.isPaused();
    }

    public void release() {
        helper.release();
    }
}

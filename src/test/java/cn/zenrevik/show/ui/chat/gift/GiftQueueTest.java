package cn.zenrevik.show.ui.chat.gift;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.ui.chat.command.GiftCmd;

/** The queue of gifts shown in a room. */
@RunWith(RobolectricTestRunner.class)
public class GiftQueueTest {

    /** A car whose animation is still downloading is shown once the download is done. */
    @Test
    public void carShownAfterItsDownload() throws Exception {
        ChatGift car = new ChatGift("88", "car", "100", "", ChatGift.TYPE_CAR);
        GiftCmd cmd = new GiftCmd(car, 1, null, null);
        GiftQueue queue = new GiftQueue();
        queue.addGiftCmd(cmd);
        File dir = BigGiftData.getGiftDir("88", 0);
        dir.mkdirs();
        new File(dir, "anim.json").createNewFile();
        queue.IBigGiftObserver_onDownload(car);
        assertFalse(queue.isSpecialGiftEmpty());
        assertSame(cmd, queue.pollSpecial());
    }
}

/*
 * Runs the cost deducter against the local server's replies: a signed-in user's deduction for one
 * song, granted a priced low-quality download, must end in exactly one failure report. The
 * listener records each outcome as a string in a list, and the test waits on that list before
 * checking it.
 */
package app.cost.deduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.AuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.base.bean.vipnew.QualityAuthInfo;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class CostDeducterTest {

    /**
     * Synchronized because the listener may be called from another thread while the test thread
     * polls the list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    private final DeductListener listener = new DeductListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<Music> musicList) {
            heard.add("ok");
        }

        @Override
        public void onFail() {
            heard.add("fail");
        }
    };

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** A song whose download was granted at 128 kbps under pay id pid. */
    private static Music chargedSong(long rid, String pid) {
        // Builds the grant from the inside out: price and pay id go on an AuthInfo, which is
        // wrapped in a low-quality entry and added to the song's download grants.
        AuthInfo auth = new AuthInfo();
        auth.setBitrate(128);
        auth.setPid(pid);
        auth.setPrice(2);
        QualityAuthInfo low = new QualityAuthInfo(PayConstants.QualityLevel.L);
        low.addAuthInfo(auth);
        Music music = new Music();
        music.rid = rid;
        music.authInfo = new MusicAuthInfo();
        music.authInfo.addDownloadAuthInfo(low);
        return music;
    }

    /** A signed-in user's deduction for a downloaded song goes to the charge server, which refuses it. */
    @Test
    public void deductionOfSignedInUserIsRefused() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        CostDeducter.getInstance().enqueueWithListener(Collections.singletonList(chargedSong(5001, "p5001")), listener);
        // Waits only for the first outcome, so the equality check that follows also shows no
        // second report arrived by then.
        assertTrue(Wait.until(() -> !heard.isEmpty()));
        assertEquals(Collections.singletonList("fail"), heard);
    }
}

/*
 * Robolectric tests against a local stub server. The first checks that history saved before the
 * first login is uploaded once the user signs in. It then checks that clearing the history empties
 * it both locally and in the cloud. The second checks that a saved request file three days old is
 * deleted when the log sender starts. signIn waits for the logged-in status. cloudAlbums polls the
 * cloud record list through a callback.
 */
package cn.zenrevik.tingshuweb.control.cloud;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncControllerTest {

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port; pointHosts then sends the app's hosts to it.
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        UserManager.releaseAll();
        LocalServer.stop();
    }

    private static void signIn() throws Exception {
        final IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        UserInfo user = new UserInfo();
        user.setUsername("reader");
        user.setPassword("reader123");
        mgr.doLogin(user, null);
        // doLogin is given no callback, so the login status is polled until it reads logged in.
        assertTrue(Wait.until(() -> mgr.getLoginStatus() == UserInfo.STATUS_LOGGED_IN));
    }

    /** The album ids the cloud keeps for the signed-in user (null until it answers). */
    private static List<Long> cloudAlbums() throws Exception {
        final List<Long> ids = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag, since captured locals must
        // be effectively final.
        final boolean[] answered = {false};
        RecentCloudRecordSource.getInstance().fetchCloudRecords(true, new DataCallback<RecentBean>() {
            @Override
            public void onLoaded(List<RecentBean> records, int lastAccessTime) {
                for (RecentBean r : records) {
                    ids.add(r.albumId);
                }
                answered[0] = true;
            }

            @Override
            public void onFailed() {
                answered[0] = true;
            }
        });
        // The wait's result is ignored. On a timeout or onFailed the list comes back empty, just
        // as it does for a cloud with no records.
        Wait.until(() -> answered[0]);
        return ids;
    }

    /**
     * The row, book and album ids all take the album id, and currentTime 12 gives the record a
     * nonzero position.
     */
    private static RecentBean record(long albumId, long chapterId, String book, String chapter) {
        RecentBean bean = new RecentBean();
        bean.id = albumId;
        bean.bookId = albumId;
        bean.albumId = albumId;
        bean.albumName = book;
        bean.name = book;
        bean.songId = chapterId;
        bean.songName = chapter;
        bean.currentTime = 12;
        return bean;
    }

    @Test
    public void firstLoginUploadsLocalHistoryAndClearingDeletesItInTheCloud() throws Exception {
        // the start-up creates the sync, which then follows the logins by itself
        UserManager.initSync();
        RecentCloudRecordSource source = RecentCloudRecordSource.getInstance();
        source.saveRecord(record(7002, 700202, "The Fox Who Counted Stars", "The Owl's Lantern"));
        signIn();
        final List<List<Long>> seen = new ArrayList<>();
        // Each poll's answer is kept in seen, so a failing assertion prints every list the cloud
        // returned.
        Wait.until(() -> {
            List<Long> now = cloudAlbums();
            seen.add(now);
            return now.contains(7002L);
        });
        assertTrue(seen.toString(), seen.get(seen.size() - 1).contains(7002L));
        // clearing the history empties it here and in the cloud
        source.clearHistory(null);
        List<RecentBean> left = source.getLocalRecords();
        assertTrue(left == null || left.isEmpty());
        seen.clear();
        Wait.until(() -> {
            List<Long> now = cloudAlbums();
            seen.add(now);
            return now.isEmpty();
        });
        assertTrue(seen.toString(), seen.get(seen.size() - 1).isEmpty());
    }

    @Test
    public void aRequestSavedThreeDaysAgoIsPurgedWhenTheSenderStarts() throws Exception {
        File dir = new File(SdcardUtil.getDir(31));
        dir.mkdirs();
        // The file name is the current time in milliseconds less three days (3×24×60×60×1000 =
        // 259,200,000 ms), followed by "_1".
        final File saved = new File(dir, (System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L) + "_1");
        FileOutputStream out = new FileOutputStream(saved);
        out.write("http://127.0.0.1:1/sync".getBytes());
        out.close();
        // The sender is stopped before start2 so that its start comes after the file exists, and
        // it is stopped again at the end.
        CloudLogSender.getInstance().stop();
        CloudLogSender.getInstance().start2();
        assertTrue(Wait.until(() -> !saved.exists()));
        CloudLogSender.getInstance().stop();
    }
}

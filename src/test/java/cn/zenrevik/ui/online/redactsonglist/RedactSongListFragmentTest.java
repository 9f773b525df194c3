/*
 * Drives the edit page of song list 6001 against the stub server. It checks the outcome both on
 * the observer bus and on the server. editPage opens the page through
 * FragmentNavigator.showFragment. Each test then signs in and registers recorder for
 * OBSERVER_UPDATE_SONGLIST. It feeds new values through onRenameSuccess and onDescSuccess and
 * submits with onRightClick. serverName reads the list back with a separate HTTP request, so the
 * final check is on what the server stores, not on what the page shows.
 */
package cn.zenrevik.ui.online.redactsonglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.SongListUpdateObserver;
import localserver.LocalServer;
import localserver.Wait;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** The owner's edit of a song list (name, description) reaches the server; another user's is refused. */
@RunWith(RobolectricTestRunner.class)
public class RedactSongListFragmentTest {

    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> updated = new ArrayList<>();
    /**
     * The recorder keeps the name of each list reported as updated. An empty list therefore means
     * no update was broadcast.
     */
    private final SongListUpdateObserver recorder = info -> updated.add(info.getName());

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Opens the edit page of song list 6001 as the user's song-list page does. */
    private static RedactSongListFragment editPage() {
        SongListInfo info = new SongListInfo();
        info.setId("6001");
        info.setName("Slow Mornings");
        // open asserts the page shown is a RedactSongListFragment before the cast.
        return (RedactSongListFragment) open(() -> FragmentNavigator.getInstance()
                .showFragment(RedactSongListFragment.newInstance(info, true)), RedactSongListFragment.class);
    }

    private static String serverName() throws Exception {
        // The request asks for list "6001"; the answer is JSON whose sl_data object holds the
        // stored name.
        String answer = new HttpRequest().getString(UrlManager.getSonglistInfoUrl("6001", "", 0, false), "utf-8");
        return new JSONObject(answer).getJSONObject("sl_data").getString("name");
    }

    @Test
    public void ownerRenamesTheList() throws Exception {
        RedactSongListFragment page = editPage();
        // Sign-in happens after the page opens, as the owner account.
        assertTrue(Wait.signIn("reader", "reader123"));
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_UPDATE_SONGLIST, recorder);
        page.onRenameSuccess("Slow Sundays");
        page.onDescSuccess("For late breakfasts.");
        // The right-button click submits the values set by the two calls above.
        page.onRightClick();
        // The server is queried only after the observer has seen the new name.
        assertTrue(Wait.until(() -> updated.contains("Slow Sundays")));
        assertEquals("Slow Sundays", serverName());
    }

    @Test
    public void anotherUsersEditIsRefused() throws Exception {
        RedactSongListFragment page = editPage();
        // A different account from the owner.
        assertTrue(Wait.signIn("songbird", "songbird123"));
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_UPDATE_SONGLIST, recorder);
        page.onRenameSuccess("Mine now");
        // toastOf runs the submit and returns the text of the toast it shows, which must be the
        // failure message.
        assertEquals("提交失败，请稍后重试", Wait.toastOf(page::onRightClick));
        // A refused edit broadcasts nothing and leaves the stored name as the one set up in the
        // stub data.
        assertTrue(updated.isEmpty());
        assertEquals("Slow Mornings", serverName());
    }
}

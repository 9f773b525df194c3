/*
 * Loads the listening calendar through ListenCalendarPresenter against the stub server and checks
 * the first row it gives the view. The view stub records only the list passed to showContentView;
 * its other callbacks do nothing. Calls run in order: attach, load, wait for content, check,
 * detach.
 */
package cn.zenrevik.ui.listencalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import localserver.LocalServer;
import localserver.Wait;

/** The listening calendar's daily card: loaded from the server and shown as the first row. */
@RunWith(RobolectricTestRunner.class)
public class ListenCalendarPresenterTest {

    /** The page: the presenter holds it only weakly, so the test keeps it. */
    private IContract.IView page;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void showsTodaysCard() throws Exception {
        // A one-element array so the anonymous view can store the list; it stays null until
        // content arrives.
        final List<?>[] shown = {null};
        ListenCalendarPresenter presenter = new ListenCalendarPresenter(new PsrcInfo("calendar", "", 0), "15", 0);
        // isViewAttach always answers true, so the presenter never skips delivery for a detached
        // view.
        presenter.attachView(page = new IContract.IView() {
            public boolean isViewAttach() {
                return true;
            }

            public void showLoadingView() {
            }

            public void dismissLoadingView() {
            }

            public void showErrorView() {
            }

            public void showCommentLoadFailedView() {
            }

            public void showContentView(List<MultiItemEntity> items) {
                shown[0] = items;
            }
        });
        presenter.load();
        // Loading is asynchronous, so Wait.until polls until showContentView has run.
        assertTrue(Wait.until(() -> shown[0] != null));

        // The first row must be a CalendarItemEntity, or the cast throws.
        CalendarItemEntity card = (CalendarItemEntity) shown[0].get(0);
        // The audio URL must end with /audio/<songId>.wav, so a song id of 123 needs a URL ending
        // /audio/123.wav; the URL is the failure message.
        assertTrue(card.getAudioUrl(), card.getAudioUrl().endsWith("/audio/" + card.getSongId() + ".wav"));
        assertTrue(card.getAlbumName().length() > 0);
        // The stub data gives the day's card 10 points.
        assertEquals(10, card.getIntegralCount());
        assertTrue(card.getTheme().getId() > 0);
        // Detaches so the presenter drops its view after the test.
        presenter.detachView();
    }
}

/*
 * Drives PersonalCenterPresenter directly with a recording View2 and checks the header it delivers
 * for another user and for the reader. The reader signs in and follows user 90002. load() then
 * builds a new presenter for each user and requests the header URL, with the reader as viewer and
 * that user as subject. It waits until showHeader has stored the result in the header field.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.ui.square.moment.request.FollowActions;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalCenterHeader;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import localserver.LocalServer;
import localserver.Wait;

/**
 * The personal centre's header as TsPersonalCenterFragment asks for it (its layout's CollapsingToolbarLayout does not
 * inflate under this build, so the page's view is stood in for): who the user is, as the signed-in viewer sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterPresenterTest {

    private PersonalCenterHeader header;
    /** The page, held here as the fragment manager holds the fragment: the presenter keeps it weakly. */
    private PersonalCenterContract.View2 view;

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
    public void headerShowsTheUserAsTheViewerSeesThem() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        assertEquals("关注成功", Wait.toastOf(() -> FollowActions.followUser(true, 90002, new PsrcInfo("personal", "", 0))));

        PersonalCenterHeader other = load(90002);
        assertEquals("Songbird", other.getUserName());
        assertEquals("Humming all day.", other.getIntro());
        // With the follow above, Songbird counts one fan, the viewer is marked as following them,
        // the header is not the viewer's own, and two tabs are expected.
        assertEquals(1, other.getFansCnt());
        assertTrue(other.isIsFollow());
        assertFalse(other.isIsSelf());
        assertEquals(2, other.getTabList().size());

        PersonalCenterHeader self = load(90001);
        assertTrue(self.isIsSelf());
        // The reader follows exactly one user in this test, the one followed at the start.
        assertEquals(1, self.getFollowCnt());
    }

    private PersonalCenterHeader load(long uid) throws Exception {
        // The field is cleared first so that the wait below cannot pass on the previous call's
        // header.
        header = null;
        // Storing the View2 in the field keeps it reachable for the whole test. Every callback
        // except showHeader does nothing, so a header error leaves header null and the wait fails.
        PersonalCenterPresenter presenter = new PersonalCenterPresenter(view = new PersonalCenterContract.View2() {
            public void setPresenter(PersonalCenterContract.Presenter presenter) {
            }

            public void showHeaderError() {
            }

            public void showHeader(PersonalCenterHeader data) {
                header = data;
            }

            public void onRefresh() {
            }

            public void refreshKSingInfo() {
            }

            public void onIdInfoChanged(boolean isSuccess, PersonalIdInfo data) {
            }
        });
        // The first argument is the reader's id 90001 in both calls, and the second picks the user
        // shown: 90001 gives a header with isIsSelf true, and 90002 gives Songbird. The two zeros
        // are passed as they are.
        presenter.requestHeader(IxrovikUrls.getPersonalUserInfo(90001, uid, 0, 0));
        assertTrue(Wait.until(() -> header != null));
        return header;
    }
}

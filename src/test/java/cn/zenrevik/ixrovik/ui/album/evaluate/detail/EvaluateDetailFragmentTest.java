/*
 * Opens the comment detail page for comment 880001 of album 7001 against the stub server. It
 * checks that the reply list shows that comment's reply text and not another text from the stub
 * data.
 */
package cn.zenrevik.ixrovik.ui.album.evaluate.detail;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class EvaluateDetailFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Searches the view tree depth-first, children in index order, and returns the first
     * RecyclerView found, or null if there is none.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void commentDetailListsTheRepliesOfTheComment() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Album album = new Album();
        album.setId(7001);
        CommentInfo comment = new CommentInfo();
        comment.setId(880001);
        EvaluateDetailFragment page = EvaluateDetailFragment.newInstance(album, comment, null, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final RecyclerView replies = list(page.getView());
        // Each poll measures and lays out the list at 1080 by 1920, because a RecyclerView binds
        // its item views only during layout; without this, Screen.texts would find no rows. The
        // wait's result is not asserted, and the checks below read the rows again.
        Wait.until(() -> {
            replies.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            replies.layout(0, 0, 1080, 1920);
            return Screen.texts(replies).contains("Agreed, I listened to it twice.");
        });
        List<String> shown = Screen.texts(replies);
        assertTrue(shown.toString(), shown.contains("Agreed, I listened to it twice."));
        // This second check requires that text from the stub data stays out of this comment's
        // reply list.
        assertTrue(shown.toString(), !shown.contains("A calm voice for a calm book."));
    }
}

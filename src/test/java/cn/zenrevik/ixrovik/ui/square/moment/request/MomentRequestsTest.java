/*
 * Tests the moment actions sent from square rows against the local stub server: liking and
 * unliking, deleting, voting and following. Each action goes through its helper class with the
 * same PsrcInfo, and results are read from the changed model object, an OBSERVER_MOMENT listener,
 * a vote callback or the toast the action raises. tearDown logs out before stopping the server.
 */
package cn.zenrevik.ixrovik.ui.square.moment.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import lib.core.service.observer.MomentObserver;
import localserver.LocalServer;
import localserver.Wait;

/** Likes, votes, deleting and following on the square, as the moment rows send them. */
@RunWith(RobolectricTestRunner.class)
public class MomentRequestsTest {

    /**
     * One source tag, the square, shared by every action in these tests.
     */
    private final PsrcInfo psrc = new PsrcInfo("square", "", 0);

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        // the next test's server knows no session of this one
        UserManager.getUserInfoMgr().doLogout(0);
        LocalServer.stop();
    }

    @Test
    public void likeTogglesAndOnlyTheWriterDeletes() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        // Only the id is set; the like state and count come from the server's answer.
        final MomentItem item = new MomentItem();
        item.setId(9101);
        MomentLiker.likeMoment(item, psrc);
        // the answer's parse, on a network thread, sets the like and then the count
        assertTrue(Wait.until(() -> item.isLiked() && item.getLikeCount() == 4));
        assertEquals(4, item.getLikeCount());
        MomentLiker.likeMoment(item, psrc);
        assertTrue(Wait.until(() -> !item.isLiked() && item.getLikeCount() == 3));
        assertEquals(3, item.getLikeCount());

        final List<Long> deleted = new ArrayList<>();
        // Records the id of each moment whose deletion is reported.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MOMENT, new MomentObserver() {
            @Override
            public void onMomentDeleted(long momentId) {
                deleted.add(momentId);
            }
        });
        MomentDeleter.deleteMoment(9101, psrc);
        MomentDeleter.deleteMoment(9104, psrc);
        assertTrue(Wait.until(() -> deleted.contains(9104L)));
        // Both deletes were sent, but only 9104 is reported, as the case name says only the writer
        // may delete.
        assertEquals(Arrays.asList(9104L), deleted);
    }

    @Test
    public void votesOncePerUserWhileOpen() throws Exception {
        // Vote 801 with option 1 at 4 votes and option 2 at 2.
        final MomentComment open = vote(801, 4, 2);
        final int[] failed = {0};
        MomentVoter.VoteCallback callback = new MomentVoter.VoteCallback() {
            @Override
            public void onVoteSuccess(MomentComment comment) {
            }

            @Override
            public void onVoteFailed(int code) {
                failed[0] = code;
            }
        };
        // Signed out, the vote fails at once with code -1 in the callback, checked before any
        // wait, and the vote stays unmarked.
        MomentVoter.voteMoment(open, 1, psrc, callback);
        assertEquals(-1, failed[0]);
        assertFalse(open.isVoted());

        assertTrue(Wait.signIn("reader", "reader123"));
        MomentVoter.voteMoment(open, 1, psrc, callback);
        assertTrue(Wait.until(open::isVoted));
        // Option 1 went from 4 to 5 votes.
        assertEquals(5, open.getVotedOption().getCount());
        // A second vote on the same moment is refused with a toast; vote 802, built with counts 3
        // and 5, gets the ended toast.
        assertEquals("already voted", Wait.toastOf(() -> MomentVoter.voteMoment(open, 2, psrc, null)));
        assertEquals("the vote has ended", Wait.toastOf(() -> MomentVoter.voteMoment(vote(802, 3, 5), 1, psrc, null)));
    }

    @Test
    public void followsOtherUsersOnly() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        // The toasts read follow succeeded, follow failed and unfollow succeeded: following 90002
        // works and can be undone, following 90001 does not.
        assertEquals("关注成功", Wait.toastOf(() -> FollowActions.followUser(true, 90002, psrc)));
        assertEquals("关注失败", Wait.toastOf(() -> FollowActions.followUser(true, 90001, psrc)));
        assertEquals("取消关注成功", Wait.toastOf(() -> FollowActions.followUser(false, 90002, psrc)));
    }

    /**
     * Builds a vote with one option per count, ids numbered from 1 in order, each holding its vote
     * count.
     */
    private static MomentComment vote(int id, int... counts) {
        MomentComment vote = new MomentComment();
        vote.setId(id);
        List<MomentComment.VoteOption> options = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) {
            MomentComment.VoteOption option = new MomentComment.VoteOption();
            option.setId(i + 1);
            option.setVoteNum(counts[i]);
            options.add(option);
        }
        vote.setOptions(options);
        return vote;
    }
}

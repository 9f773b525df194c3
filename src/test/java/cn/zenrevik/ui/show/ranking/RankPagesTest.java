package cn.zenrevik.ui.show.ranking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** The live-show rank pages list the ranks the show server computes from its data (data/show.json). */
@RunWith(RobolectricTestRunner.class)
public class RankPagesTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    private static String row(ListView list, int i) {
        return list.getAdapter() == null || list.getAdapter().getCount() <= i ? ""
                : ((RankInfo) list.getAdapter().getItem(i)).getNickname();
    }

    /** The rank home tops each panel with its leader; the singer rank's tabs show that period's ranks. */
    @Test
    public void rankHomeAndSingerRankByPeriod() throws Exception {
        final Activity main = ProgramStartTest.startProgram();
        JumperUtils.JumpToRankingMainFrament();
        // all time: Marco Wen's fans gave 10020 coins, Lin Qingyu's 9180; Old Fan gave the most
        Wait.until(() -> main.findViewById(R.id.rank_first_user_nick_name) != null
                && ((TextView) main.findViewById(R.id.rank_first_user_nick_name)).getText().length() > 0);
        assertEquals("Marco Wen", ((TextView) main.findViewById(R.id.rank_first_user_nick_name)).getText().toString());
        assertEquals("Old Fan", ((TextView) main.findViewById(R.id.rank_fourth_user_nick_name)).getText().toString());
        main.findViewById(R.id.rank_first).performClick();
        Wait.until(() -> main.findViewById(R.id.week_list_cont) != null);
        final ListView list = (ListView) main.findViewById(R.id.week_list_cont);
        // the day tab: Lin Qingyu 170, Willow Duo 150, Marco Wen 20
        Wait.until(() -> "Willow Duo".equals(row(list, 1)));
        assertEquals("Lin Qingyu Willow Duo Marco Wen", row(list, 0) + " " + row(list, 1) + " " + row(list, 2));
        main.findViewById(R.id.rank_list_tab_week_lay).performClick();
        // the week tab: Lin Qingyu 900, Marco Wen 320, Willow Duo 150
        Wait.until(() -> "Marco Wen".equals(row(list, 1)));
        assertEquals("Lin Qingyu Marco Wen Willow Duo", row(list, 0) + " " + row(list, 1) + " " + row(list, 2));
    }
}

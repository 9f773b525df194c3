/*
 * Opens four pages and checks each one's content: the radio page, an MV list, the pan-content page
 * and the user's program list. tap wraps open around onMultiTypeClick given only the item, as a
 * tap in a library list would. open asserts the page class, and three tests then wait for a named
 * row from the stub server. The program-list test does not rely on the server. It adds a program
 * through UserManager first, then reads the first adapter item right after open, without polling.
 */
package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.pancontent.ProgramInfo;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.pancontent.MyProgramFragment;
import cn.zenrevik.ui.online.pancontent.PanMainFragmentV3;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.awaitShown;
import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** The radio page, an MV list, the pan-content page and 'my programs', opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRadioFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Opens item as a tap on it in a library list does. */
    private static Fragment tap(BaseQukuItem item, Class<?> page) {
        // Activity, extra and the other references are null and both flags false, so only the item
        // decides which page opens.
        return open(() -> new MultiTypeClickListenerV3().onMultiTypeClick(
                null, null, "test", null, "", item, false, false), page);
    }

    @Test
    public void radioPageListsStations() throws Exception {
        // A TYPE_LIST item with id "8888" and digest "5" is expected to open the radio page.
        BaseQukuItemList radio = new BaseQukuItemList(BaseQukuItem.TYPE_LIST);
        radio.setId("8888");
        radio.setDigest("5");
        radio.setName("Radio");
        Fragment top = tap(radio, LibraryRadioFragment.class);
        assertTrue(awaitShown(top.getView(), "Rainy Day Radio"));
    }

    @Test
    public void mvListListsItsMvs() throws Exception {
        // The MV list is identified by id "17184" alone.
        MvPlInfo mvs = new MvPlInfo();
        mvs.setId("17184");
        mvs.setName("MVs");
        Fragment top = tap(mvs, LibraryMvplFragment.class);
        assertTrue(awaitShown(top.getView(), "Morning on the Canal"));
    }

    @Test
    public void panContentPageListsPrograms() throws Exception {
        // The pan-content item carries only its type and a name, no id.
        BaseQukuItem pan = new BaseQukuItem(BaseQukuItem.TYPE_PANCONTENT);
        pan.setName("Programs");
        Fragment top = tap(pan, PanMainFragmentV3.class);
        assertTrue(awaitShown(top.getView(), "Evening Stories"));
    }

    @Test
    public void myProgramsListsTheProgramsSet() {
        ProgramInfo program = new ProgramInfo();
        program.setId(7101);
        program.setName("Evening Stories");
        // The program must be added before open builds the page, since the list is read without
        // waiting afterwards.
        UserManager.getMyProgramMgr().addToMyProgram(program);
        Fragment top = open(JumperUtils::JumpToMyProgram, MyProgramFragment.class);
        Adapter list = ((ListView) top.getView().findViewById(R.id.lv_my_program_list)).getAdapter();
        // The first row of lv_my_program_list must be the program added above.
        assertEquals("Evening Stories", ((ProgramInfo) list.getItem(0)).getName());
    }
}

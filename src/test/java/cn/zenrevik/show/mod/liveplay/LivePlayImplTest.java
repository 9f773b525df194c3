package cn.zenrevik.show.mod.liveplay;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.show.mod.room.SendNotice;

/** The player of a live room. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayImplTest {

    @After
    public void restoreUser() {
        ExtraModuleManager.getUserInfoXCMgr().initLoginfo();
    }

    /** With no live-show user (a login that failed), pre-entering a room is refused, not a crash. */
    @Test
    public void preEnterWithoutUserIsRefused() {
        ExtraModuleManager.getUserInfoXCMgr();
        SendNotice.SendNotice_onLoginFinish(false, null);
        assertFalse(ExtraModuleManager.getLivePlay().asynPreEnterLive("1001", "list"));
    }

}

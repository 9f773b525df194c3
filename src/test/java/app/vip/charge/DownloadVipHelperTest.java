/*
 * Checks DownloadVipHelper's encryption flag and download rights with the config's
 * encrypted-download switch on, for a signed-in user who has no VIP. One song is marked
 * encryptable and one is left as built, and each goes through updateEncryptedFlag before
 * isEncrypted and the download checks read it.
 */
package app.vip.charge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadVipHelperTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        UserManager.releaseAll();
        LocalServer.stop();
    }

    // With encrypted downloads on, a signed-in user without VIP gets encryptable songs
    // marked encrypted and may not download them; other songs stay plain and downloadable
    @Test
    public void encryptableSongsAreEncryptedAndRefusedWithoutVip() throws Exception {
        ConfigStore.setBoolean("vip", "encrypt_down_open", true, false);
        assertTrue(Wait.signIn("reader", "reader123"));
        Music song = new Music();
        song.encryptable = true;
        // isEncrypted is given what updateEncryptedFlag returns, so the check covers the flag as
        // the update sets it.
        assertTrue(DownloadVipHelper.isEncrypted(DownloadVipHelper.updateEncryptedFlag(song)));
        assertFalse(DownloadVipHelper.isMusicDownloadable(song));
        // The encryptType that updateEncryptedFlag set on the song is what isDownloadAllowed
        // refuses here.
        assertFalse(DownloadVipHelper.isDownloadAllowed(1L, song.encryptType));
        Music plain = new Music();
        // A Music built with no fields set keeps encryptable at its default, so the update leaves
        // it plain.
        assertFalse(DownloadVipHelper.isEncrypted(DownloadVipHelper.updateEncryptedFlag(plain)));
        assertTrue(DownloadVipHelper.isMusicDownloadable(plain));
    }
}

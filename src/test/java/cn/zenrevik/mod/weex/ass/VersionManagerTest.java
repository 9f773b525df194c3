package cn.zenrevik.mod.weex.ass;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import cn.zenrevik.base.config.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

    /** A bundle unpacked by the start-up is what the page loads; other pages come from the Weex host. */
    @Test
    public void unpackedBundleIsLoadedElseTheWeexHost() throws Exception {
        File bundle = new File(VersionManager.getBundleDir(), "mine.js");
        bundle.getParentFile().mkdirs();
        // An empty file is enough, since only its presence is checked.
        new FileOutputStream(bundle).close();
        assertEquals("file://" + bundle.getAbsolutePath(), FileManager.getPage("mine.js"));
        assertEquals("http://weex.example/ixrovik/vip.js", FileManager.getPage("vip.js"));
        ConfigStore.setString("", "wx_host", "http://127.0.0.1/wx", false);
        assertEquals("http://127.0.0.1/wx/vip.js", FileManager.getPage("vip.js"));
        assertEquals("", FileManager.getPage(null));
        assertEquals("http://127.0.0.1/weex/tingshu/vip.js", FileManager.getPage("http://127.0.0.1/weex/tingshu/vip.js"));
    }
}

/*
 * Writes a string, an int and a boolean to one section of the ConfigManager singleton and reads
 * each back with its typed getter. It then checks that a read in another section, or of a key
 * never written, returns the caller's default.
 */
package cn.zenrevik.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void valuesWrittenAreReadBackUnderTheirSectionOnly() {
        ConfigManager conf = ConfigManager.getInstance();
        // Each setter reports success by returning true, and the test asserts this before reading
        // back.
        assertTrue(conf.setStringConf("appconfig", "test_channel", "xy", false));
        assertTrue(conf.setIntConf("appconfig", "test_count", 7, false));
        assertTrue(conf.setBoolConf("appconfig", "test_flag", true, false));
        assertEquals("xy", conf.getStringConf("appconfig", "test_channel", "none"));
        assertEquals(7, conf.getIntConf("appconfig", "test_count", 0));
        assertTrue(conf.getBoolConf("appconfig", "test_flag", false));
        // another section, or a key never written, gives the default
        assertEquals("none", conf.getStringConf("other", "test_channel", "none"));
        assertEquals(3L, conf.getLongConf("appconfig", "test_missing", 3L));
    }
}

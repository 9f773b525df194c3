package app.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    @After
    public void tearDown() {
        AppLogger.setEnabled(false);
    }

    @Test
    public void enabledLoggerWritesLinesAtOrAboveItsLevelToTheLogFile() throws Exception {
        File file = new File(AppPathProvider.getDirectory(10) + "kuwo_logcat.log");
        file.delete();
        AppLogger.setLogLevel(Log.INFO);
        AppLogger.setFileLogging(true);
        AppLogger.logMessage("Early", "before enabling");
        AppLogger.setEnabled(true);
        AppLogger.logMessage("Play", "song started");
        AppLogger.logToDebugFile("Quiet", "below the level");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Play: ") && text.contains("song started"));
        assertFalse(text.contains("before enabling"));
        assertFalse(text.contains("below the level"));
        AppLogger.setFileLogging(false);
        AppLogger.logMessage("Play", "not kept");
        text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(text.contains("not kept"));
    }
}

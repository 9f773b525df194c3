/*
 * Checks AppLogger's file output and LogSender's upload of client log files. The first test turns
 * on file logging at INFO and shows that only lines logged after enabling, at or above that level,
 * reach the log file, and that turning file logging off stops further writes. The second sends two
 * files one at a time and compares what the local log server received with their contents.
 * tearDown disables the logger and stops the server.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    @After
    public void tearDown() {
        AppLogger.setEnabled(false);
        LocalServer.stop();
    }

    @Test
    public void enabledLoggerWritesLinesAtOrAboveItsLevelToTheLogFile() throws Exception {
        // Deleted first so text left by an earlier run cannot satisfy or spoil the checks.
        File file = new File(AppPathProvider.getDirectory(10) + "kuwo_logcat.log");
        file.delete();
        AppLogger.setLogLevel(Log.INFO);
        AppLogger.setFileLogging(true);
        AppLogger.logMessage("Early", "before enabling");
        AppLogger.setEnabled(true);
        AppLogger.logMessage("Play", "song started");
        // Expected to be filtered out, because this call's level is below INFO.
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

    /** A client log file reaches the log server as it stands on disk, a one-line log as well as a longer one. */
    @Test
    public void clientLogFilesReachTheLogServerWhole() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        String line = "2026/01/02 10:00:00.000 +0800|ACT:PLAY_MUSIC|U:123|RID:456|NA:Song one|T:200\n";
        String[] logs = {line, line + line.replace("PLAY_MUSIC", "PLAY_STOP")};
        for (int i = 0; i < logs.length; i++) {
            File file = new File(AppPathProvider.getDirectory(10) + "client" + i + ".log");
            Files.write(file.toPath(), logs[i].getBytes(StandardCharsets.UTF_8));
            new LogSender().sendClientLogAsync(file);
            // The copy of i is effectively final so the lambda can use it; waiting for each count
            // keeps the received order the same as the sending order.
            final int sent = i + 1;
            Wait.until(() -> LocalServer.clientLogs().size() == sent);
        }
        assertEquals(Arrays.asList(logs), LocalServer.clientLogs());
    }
}

/*
 * Logging helpers for the download code: logVerbose and logTrace discard their input, while log
 * forwards to AppLogger's debug file. writeLogFile appends one timestamped line to p2ptest/p2p.log
 * under AppPathProvider directory 2, creating the folder first if needed. It is synchronized on
 * the class so concurrent writers do not interleave lines, and any write error is ignored.
 */
package cn.zenrevik.p2p;

import app.log.AppLogger;
import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class P2pLog {

    public static void logVerbose(String tag, String msg) {
    }

    public static void logTrace(String tag, String msg){
    }

    public static void log(String tag, String msg) {
        AppLogger.logToDebugFile(tag, msg);
    }

    private synchronized static void writeLogFile(String prefix, String tag, String msg) {
        File file = new File(AppPathProvider.getDir(2) + "p2ptest");
        if (!file.exists()) {
            file.mkdir();
        }

        String fileName = AppPathProvider.getDir(2) + "p2ptest/p2p.log";
        FileOutputStream fos = null;
        PrintWriter printWriter = null;
        try {
            fos = new FileOutputStream(new File(fileName), true);
            printWriter = new PrintWriter(fos);
            String dateString = new Date().toString();
            // Each entry is the Date string, two spaces, the prefix joined directly to the tag, a
            // space and the message, ended with CRLF.
            printWriter.append(dateString + "  " + prefix + tag + " " + msg + "\r\n");
            printWriter.flush();
        } catch (Exception localException1) {
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
            if (fos != null) {
            	try{
            		fos.close();
        		}catch(IOException e){}
            }
        }
    }
}

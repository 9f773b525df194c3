/*
 * Records raw chat socket messages and their parse traces in two separate log files, each held in
 * its own static stream. A begin method opens a fresh timestamped file, closing any one already
 * open. The trace method appends bytes while the stream is open and does nothing otherwise. The
 * end method closes the stream and clears it. A failed write also closes the stream, so later
 * traces are dropped until begin is called again.
 */
package cn.zenrevik.show.mod.chat;


import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DateFormatter;

public class SocketMsgParseTrackUtil {
	
	static FileOutputStream msgfos;
	public static void begingTracChat(){
		
		// Closing the previous file first keeps at most one chat log stream open.
		if (msgfos != null) {
			endTracChat();
		}
		
		String headerDidid=AppPathProvider.getPath(8);
		String headerTimestamp=new DateFormatter().format("yyyy-MM-dd_HH-mm-ss");
		
		// The name is the string from AppPathProvider.getPath(8) followed directly by the
		// timestamp and suffix, for example "<path>yyyy-MM-dd_HH-mm-ss_chat.txt"; no separator is
		// added here.
		String logfileName=headerDidid+headerTimestamp+"_chat.txt";
		
		File logfile=new File(logfileName);
		
		try {
			// If the file cannot be opened, msgfos stays null and tracChat silently ignores every
			// later message.
			msgfos=new FileOutputStream(logfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void tracChat(String msgString){
		if (msgfos==null) {
			return;
		}
		
		try {
			// The bytes use the platform default charset and no line break is appended, so callers
			// must add their own separators.
			msgfos.write(msgString.getBytes());
		} catch (IOException e) {
			endTracChat();
			e.printStackTrace();
		}
	}
	
	public static void endTracChat(){
		
		if (msgfos!=null) {
			try {
				msgfos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Nulling the field makes later trace calls return early and stops a second close on
			// the next begin.
			msgfos=null;
		}
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Parse-trace stream, handled exactly like msgfos but written to a file ending in
	 * "_chat_parse.txt".
	 */
	static FileOutputStream parsefos;
	public static void begingTracParse(){
		
		if (parsefos != null) {
			endTracParse();
		}
		
		String headerDidid=AppPathProvider.getPath(8);
		String headerTimestamp=new DateFormatter().format("yyyy-MM-dd_HH-mm-ss");
		
		String logfileName=headerDidid+headerTimestamp+"_chat_parse.txt";
		
		File logfile=new File(logfileName);
		
		try {
			parsefos=new FileOutputStream(logfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void tracCParse(String msgString){
		if (parsefos==null) {
			return;
		}
		
		try {
			parsefos.write(msgString.getBytes());
		} catch (IOException e) {
			endTracParse();
			e.printStackTrace();
		}
	}
	
	public static void endTracParse(){
		
		if (parsefos!=null) {
			try {
				parsefos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			parsefos=null;
		}
	}

}

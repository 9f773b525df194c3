/*
 * Collects download statistics for one P2P download task and turns them into a single
 * pipe-delimited log line. Callers feed it events: countProtocol when a peer of a transport is
 * used, onPacketReceived for each received packet, and markSearchEnd once searching ends. Polling
 * getCurrentSpeed also updates the peak speed. All timings are milliseconds counted from
 * startTime, which the constructor sets. logSummary combines these counters with the task's info,
 * sign and type, and passes the line to AppLogger for a sampled share of app uids.
 */
package cn.zenrevik.p2p;

import app.log.AppLogger;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.BitmapChecker;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class P2PTaskWorkInfo {

	/**
	 * The hash code in the tag tells apart log lines from different instances.
	 */
	final String logTag = "P2PTaskWorkInfo(" + this.hashCode() + ")";
	public long startTime;
	public long lastReceiveTime;
	public long searchTime;
	public long headTime;//文件头下载时间
	public int packetCount;
	public int startBlock;
	public int tcpCount;
	public int httpCount;
	public int tcpDownload;
	public int httpDownload;
	public int peerNum;
	public int maxSpeed;
	public int tcpConnCount;
	public boolean isStop;
	public int forceCount;
	public int repeatCount;
	public boolean flagReserved;
    /**
     * Millisecond timestamps of received packets. onPacketReceived appends to it, and
     * getCurrentSpeed drops entries older than its 5000 ms window.
     */
    private List<Long> recentRecvTimes = new LinkedList<Long>();
    public int retryCount;
    public ResultCode failReason;
    public int tcpReadCount;
    final P2pDownloadTask task;
    /**
     * Starts at 206 and is only reported as HTTPCODE; this class never changes it.
     */
    public int httpCode = 206;
    public String url = "";
    public String url302 = "";
    public boolean isLongConn = true; // 是否使用长连接

	public P2PTaskWorkInfo(P2pDownloadTask task) {

		this.task = task;
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Builds KEY:value fields in a fixed order. It returns early, with nothing but a local log
	 * entry, when the task has no info. TASKTIME and AVGSPEED are computed at call time, while
	 * MAXSPEED only reflects earlier getCurrentSpeed calls.
	 */
	void logSummary() {

		if (task.getInfo() == null) {
			P2pLog.log(logTag, "cache item null");
			return;
		}
		StringBuilder download_file = new StringBuilder();
		download_file.append("|SIGN:").append(task.getSign().getSignText());
		String result = null;
		if (task.getInfo().isComplete())
			result = "|RESULT:1";
		else
			result = "|RESULT:0";
		download_file.append(result);
		download_file.append("|REASON:").append(failReason.toString());
		download_file.append("|TOTALSIZE:").append(task.getInfo().getTotalSize());
		download_file.append("|TOTALBLOCK:").append(task.getInfo().getBlockCount());
		download_file.append("|TYPE:").append(task.getDownType().toString());
		download_file.append("|BITRATE:").append(task.getBitrate());
		download_file.append("|DOWNBLOCK:").append(tcpDownload + httpDownload);
		download_file.append("|STARTBLOCK:").append(startBlock);
		download_file.append("|SEARCHTIME:").append(searchTime);
		download_file.append("|TASKTIME:").append(getElapsed());
		download_file.append("|HEADTIME:").append(headTime);
		download_file.append("|PEERNUM:").append(peerNum);
		download_file.append("|USETCP:").append(tcpCount);
		download_file.append("|USEHTTP:").append(httpCount);
		download_file.append("|TCPDOWN:").append(tcpDownload);
		download_file.append("|HTTPDOWN:").append(httpDownload);
		download_file.append("|TCPCONN:").append(tcpConnCount);
		download_file.append("|TCPREAD:").append(tcpReadCount);
		download_file.append("|LONGCON:").append(isLongConn ? "1" : "0");
		download_file.append("|FORCE:").append(forceCount);
		download_file.append("|REPEAT:").append(repeatCount);
		download_file.append("|AVGSPEED:").append(getAvgSpeed());
		download_file.append("|MAXSPEED:").append(maxSpeed);
		download_file.append("|ISSTOP:").append(isStop == false ? 0 : "1");
        if (task.getMusic() != null) {
            download_file.append("|MUSIC:").append(task.getMusic().getLogInfo());
        }
        download_file.append("|HTTPCODE:").append(httpCode);
		download_file.append("|URL:").append(this.url == null? "": this.url);
		download_file.append("|URL302:").append(this.url302);
		// Samples by uid: a uid whose value mod 100 is below the configured percent (default 20)
		// is logged. For example, uid 1234 gives 34, which is not below 20, so nothing is sent. A
		// uid that does not parse as a number silently skips logging.
		try {
			long uid = Long.valueOf(AppInfo2.getAppUid());
			int per = ConfigStore.getIntValue("p2p", "p2p_log_percent", 20);
			if (uid % 100 < per) {
				AppLogger.checkWithCode("DOWNFILE", download_file.toString(), 0);
			}
		} catch (NumberFormatException nfe) {
		}
	}

	/**
	 * Each packet is counted as 16 KiB, giving bytes per second. For example, 50 packets in 4000
	 * ms gives 50*16384*1000/4000 = 204800. Under 10 ms elapsed it returns 0, which also avoids
	 * dividing by zero.
	 */
	int getAvgSpeed() {

		if (getElapsed() < 10)
			return 0;
		return (int) ((long) packetCount * 16 * 1024 * 1000 / getElapsed());
	}

	/**
	 * First prunes timestamps older than 5 s, then divides the remaining packet count, at 16 KiB
	 * each, by the window. While the task is younger than 5 s, the window is its age instead. For
	 * example, 10 packets in the last 5 s gives 10*16384*1000/5000 = 32768.
	 */
	int getCurrentSpeed() {

		final long DURATION = 5000;
		Long now = System.currentTimeMillis();
		Iterator<Long> ite = recentRecvTimes.iterator();
		while (ite.hasNext()) {
			long time = ite.next();
			if (now - time > DURATION)
				ite.remove();
		}
		int speed = 0;
		if (now - startTime < DURATION) {
			if (now - startTime == 0)
				return 0;
			speed = (int) ((long) recentRecvTimes.size() * 16 * 1024 * 1000 / (now - startTime));
		} else {
			speed = (int) ((long) recentRecvTimes.size() * 16 * 1024 * 1000 / DURATION);
		}
		// Side effect: the peak used in the summary only rises when this method is polled.
		this.maxSpeed = speed > this.maxSpeed ? speed : this.maxSpeed;
		return speed;
	}

	long getStartTime() {

		return startTime;
	}

	long getElapsed() {

		return System.currentTimeMillis() - startTime;
	}

	/**
	 * Counts a transport as used, separately from packets downloaded over it. Any transport other
	 * than HTTP or TCP passes false to BitmapChecker.check.
	 */
	public void countProtocol(Peer.TransportType protocol) {

		switch (protocol) {
			case HTTP:
				++httpCount;
				break;
			case TCP:
				++tcpCount;
				break;
			default:
				BitmapChecker.check(false);
				break;
		}
	}

	/**
	 * Needs task.getInfo() to be non-null, since its sizes are read here.
	 */
	public void onPacketReceived(Peer peer) {
		++packetCount;
		recentRecvTimes.add(System.currentTimeMillis());
		lastReceiveTime = System.currentTimeMillis();
		// headTime is set once, the first time the download reaches 4% of the total or 256 KiB.
		// For example, with a total of 1,000,000 bytes, 40,000 bytes downloaded reaches 4%.
		if (headTime == 0 && ( (int) (task.getInfo().getDownloadedSize() * 100L / task.getInfo().getTotalSize()) >= 4 || task.getInfo().getDownloadedSize() >= 256 * 1024) ){
			headTime = getElapsed();
		}
		switch (peer.getProtocol()) {
			case HTTP:
				++httpDownload;
				break;
			case TCP:
				++tcpDownload;
				break;
			default:
				BitmapChecker.check(false);
				break;
		}
	}

	/**
	 * Elapsed milliseconds from startTime to the end of the peer search.
	 */
	public void markSearchEnd() {

		this.searchTime = System.currentTimeMillis() - this.startTime;
	}
}

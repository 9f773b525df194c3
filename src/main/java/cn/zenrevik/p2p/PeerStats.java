/*
 * Tracks one peer's transfer counts, treating every recorded block as 16 KiB. getSpeed averages
 * over the peer's whole lifetime, while getRecentRate uses only the recordBlock timestamps from
 * the last five seconds.
 */
package cn.zenrevik.p2p;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PeerStats {
	final String tag = "P2PPeerWorkInfo";
	Peer peer;
	public boolean finished;
    List<Long> timestamps;
	public int blockCount;
	public long startTime;
	public long durationMs;
	
	public PeerStats(Peer peer){
        timestamps = new LinkedList<Long>();
        this.startTime = System.currentTimeMillis();
		this.peer = peer;
	}

    /**
     * Example: 30 blocks after 12000 ms give 30 * 16384 * 1000 / 12000 = 40960 bytes per second;
     * under 10 ms it returns 0 to avoid a tiny divisor.
     */
    int getSpeed(){
        if(getElapsed() < 10) return 0;
        return (int)(blockCount * 16384L * 1000L / getElapsed() );
    }

    /**
     * Prunes timestamps older than 5 s, then divides by the shorter of 5 s and the peer's age.
     * Example: 10 blocks in the window give 10 * 16384 * 1000 / 5000 = 32768.
     */
    int getRecentRate(){
        Long now = System.currentTimeMillis();
        Iterator<Long> itr = timestamps.iterator();
        while (itr.hasNext()){
            Long timestemp = itr.next();
            if(now - timestemp > 5000)
                itr.remove();
        }
        if( now -  startTime < 5000){
            if(now - startTime == 0) return 0;
            return (int)((long)timestamps.size() * 16 * 1024 * 1000L / (now - startTime));
        } else {
            return (int)((long)timestamps.size() * 16 * 1024 * 1000L / 5000);
        }
    }

    long getStartTime(){
        return this.startTime;
    }


	public void reset() {
		
	}

    long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }

	/**
	 * Only the first call records durationMs; later calls leave it unchanged.
	 */
	public void markFinished() {
		if (!finished){
            finished = true;
            durationMs = System.currentTimeMillis() - startTime;
        }
	}

    public void recordBlock() {
        blockCount++;
        timestamps.add(System.currentTimeMillis());
    }

}

/*
 * Downloads one resource, identified by a Sign, as numbered pieces from one HTTP source and from
 * TCP sources found by a search, on a worker thread launched by startThread. run loads or creates
 * the saved TaskInfo, fetches metadata and opens peers, then loops: pollEvents hands selector
 * readiness to each Peer, and about every two seconds the loop checks timeouts, drops slow peers
 * and refills connections. Peers call selectPieces to get piece indices to request and onPieceData
 * to deliver data; pieceRequests records which peers were given each outstanding piece so pieces
 * can be shared or taken over. finish reports the result, closes peers and the selector, marks the
 * task stopped and clears the listener.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.base.bean.DownloadTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class P2pDownloadTask implements P2PTask, Runnable {
	private SourceInfo source;
	private P2PListener listener;
	private final String resourceKey;
	private final DownType downType;
	private final int bitrate;
	private Music music;
	private List<Peer> peers;
	private TaskStatus status;
    private List<SourceInfo> sources;
    private final int startOffset;
	/**
	 * Set by cancel from another thread; the worker loop checks it on each pass and then finishes
	 * with CANCEL.
	 */
	private volatile boolean cancelled;
	/**
	 * Guards notifyStart so that onStatus is sent at most once, and gates notifyProgress until
	 * then.
	 */
	private volatile boolean started;
	/**
	 * Set when the metadata search ends, whether it succeeded or failed; selectPieces reads it to
	 * decide whether HTTP may take all remaining pieces.
	 */
	private volatile boolean finished;
	private P2PTaskWorkInfo stats;
	private Selector selector;
	/**
	 * Volatile because the PLAY-mode search thread reads it through setSize while the worker
	 * thread assigns it in run.
	 */
	private volatile TaskInfo info;
    private final Sign sign;
    /**
     * Maps each outstanding piece index to the peers it was handed to; an entry goes away when the
     * piece is written or when its last peer is removed.
     */
    private Map<Integer, PieceCandidates> pieceRequests;
    private Thread worker;

	/**
	 * Copies the music from the download task and builds the HTTP source from the task's URL,
	 * leaving url unset if the URL is malformed. It opens the selector and creates the worker
	 * thread, but does not start it.
	 */
	public P2pDownloadTask(Sign sign, String key, DownType downType, int bitRate, int startOffset,
                           DownloadTask downloadTask, P2PListener listener) {
        peers = new ArrayList<Peer>();
        stats = new P2PTaskWorkInfo(this);
		status = TaskStatus.RUNING;
        this.sign = sign;
		this.listener = listener;
		this.resourceKey = key;
		this.downType = downType;
		this.bitrate = bitRate;
        this.startOffset = startOffset;
		
		this.music = null;
		if(downloadTask != null && downloadTask.music != null){
			this.music = downloadTask.music.clone();
		}
		
		this.source = new SourceInfo();
		source.protocol = SourceInfo.Protocol.HTTP;

		if(downloadTask != null
				&& downloadTask.antiResult != null
				&& downloadTask.antiResult.url != null){
			try {
				source.url = new URL(downloadTask.antiResult.url);
			} catch (MalformedURLException e) {
			}
		}
		
		pieceRequests = new HashMap<Integer,PieceCandidates>();
		
		BitmapChecker.check(resourceKey != null);
		BitmapChecker.check(sign != null);
		
		try {
			selector = Selector.open();
		} catch (IOException e) {
			BitmapChecker.check(false);
		}
		
		worker = new Thread(this);
    }
	
	/**
	 * Reports the piece count once through onStatus; it does nothing after cancel or a previous
	 * start, and info must already be set.
	 */
	private synchronized void notifyStart(){
		if(cancelled){
			return;
		}
		
		if(started){
			return;
		}
		
		started = true;
		
        if (listener != null) {
            if (info != null && sign != null) {
                listener.onStatus(this, resourceKey, info.getPieceCount());
            }else{
            	BitmapChecker.check(false);
            }
        }
	}
	
	/**
	 * Waits up to one second for ready channels and sleeps a further 50 ms when none are ready,
	 * returning false in that case or on a selector error. Each key carries its Peer as attachment
	 * and is removed from the selected set before dispatch so it is not handled twice. Validity is
	 * rechecked after each callback, because a callback may close the peer and cancel its key.
	 */
	private boolean pollEvents() {
		int selectedCount = 0;
		try {
			selectedCount = selector.select(1000);
			if(selectedCount == 0){
				try{
					Thread.sleep(50);
				}catch(InterruptedException e){
				}
				return false;
			}
		} catch (IOException e) {
			return false;
		}
		
		Iterator itr = selector.selectedKeys().iterator();
		while(itr.hasNext()){
			SelectionKey key = (SelectionKey)itr.next();
			Peer peer = (Peer)key.attachment();
			itr.remove();
			if(peer == null){
				BitmapChecker.check(false);
				continue;
			}
			if(!key.isValid()){
				continue;
			}
			if(key.isReadable()){
				peer.onReadable();
			}
			if(!key.isValid()){
				continue;
			}
			if(key.isWritable()){
				peer.onReset();
			}
			if(!key.isValid()||!key.isConnectable()){
				continue;
			}
			peer.onConnected();
		}
		return true;
	}

	/**
	 * Searches by sign to learn the piece count and the peer sources. In PLAY mode the search runs
	 * on its own thread so playback can start over HTTP at once, and the method returns true
	 * immediately. Otherwise it blocks and returns false if the search fails.
	 */
	private boolean fetchMetadata() {
        if (downType == DownType.PLAY) {
            new Thread(new Runnable(){
                @Override
                public void run() {
                    SearchClient client = new SearchClient();
                    if (!client.search(sign)) {
                        finished = true;
                        return;
                    }


                    // Results are dropped if the task was cancelled or stopped during the search;
                    // finished stays false in that case.
                    if(cancelled || status == TaskStatus.STOP){

                        return;
                    }

                    setSize(client.getResultCount());
                    stats.markSearchEnd();
                    stats.url = source.url != null ? source.url.toString() : null;

                    if(client.getResources() != null){
                        stats.peerNum = client.getResources().size();
                        sources = client.getResources();
                    }
                    finished = true;
                }
            }).start();
        } else {
            SearchClient client = new SearchClient();
            if (!client.search(sign)) {
                finished = true;
                return false;
            }

            setSize(client.getResultCount());
            stats.markSearchEnd();
            stats.url = source.url != null ? source.url.toString() : null;

            if(client.getResources() != null){
                stats.peerNum = client.getResources().size();
                sources = client.getResources();
            }
            finished = true;
        }
        return true;
    }
	
	/**
	 * Returns false without changes when more than six peers exist. Up to six TCP source peers are
	 * opened when overall speed is below 80 KiB/s or all TCP peers together give less than 60
	 * KiB/s. This is skipped during the first 10 seconds of playback while the first missing piece
	 * is below 10. An HTTP peer is added when there are no peers, or in PLAY mode when no HTTP
	 * peer is present.
	 */
	private boolean fillConnections() {
		int maxPeerCount = 6;

		if(peers.size() > maxPeerCount){
			return false;
		}

        
        int playClient = (downType == DownType.PLAY) ? 1 : 0;

        if(stats.getCurrentSpeed() < 80 * 1024
				|| sumPeerRate(Peer.TransportType.TCP) < 60 * 1024){
            if(playClient == 1 && info.getFirstMissingPiece() < 10 && stats.getElapsed() < 10000){
                /// nothing to do
            }else{
                for (int i = 0; i < maxPeerCount; i++) {
                    addSourcePeer();
                }
            }
		}

        if(peers.size() == 0){
            addHttpPeer();
        }else{
            // use http server as the backup peer
            if(downType == DownType.PLAY){
                if(countPeers(Peer.TransportType.HTTP) < 1){
                    addHttpPeer();
                }
            }else{
                if(countPeers(Peer.TransportType.HTTP) == 0
                        && stats.getCurrentSpeed() < 0){
                    addHttpPeer();
                }
            }
        }

		return true;
	}

	/**
	 * Called for each list that selectPieces hands out, so canRequestPiece later treats these
	 * pieces as already taken.
	 */
	private void addPeerToPieces(Peer peer, List<Integer> pieces) {
		Iterator itr = pieces.iterator();
		while (itr.hasNext()) {
			int pieceIndex = (Integer) itr.next();
			PieceCandidates pieceCandidates = pieceRequests.get(pieceIndex);
			if (pieceCandidates == null) {
				pieceCandidates = new PieceCandidates();
				pieceRequests.put(pieceIndex, pieceCandidates);
			}
			pieceCandidates.peers.add(peer);
		}
	}

	/**
	 * Closes at most one peer per pass and then starts a new scan, instead of continuing the same
	 * iterator, so a close that changes peers does not break the iteration. TCP peers are closed
	 * after 4 s with a recent rate below 4 KiB/s, or after 3 s still unconnected. HTTP peers are
	 * closed after 10 s with pending requests and no recent data. Every remaining peer then gets
	 * onIdle, through a copy of the list.
	 */
	private void dropSlowPeers() {
		boolean dropAny = true;
		while (dropAny) {
			dropAny = false;
			Iterator itr = peers.iterator();
			while (itr.hasNext()) {
				Peer peer = (Peer) itr.next();
				if(peer == null){
					break;
				}
				if (peer.getProtocol() == Peer.TransportType.TCP) {
					if (peer.getStats().getElapsed() > 4000
							&& peer.getStats().getRecentRate() < 4 * 1024) {
						peer.close();
						dropAny = true;
						break;
					} else {
						if (peer.getStats().getElapsed() > 3000
								&& !peer.isConnected()) {
							peer.close();
							dropAny = true;
							break;
						}
					}
				}else if(peer.getProtocol() == Peer.TransportType.HTTP){
					if(peer.getPendingCount() > 0
							&& peer.getStats().getElapsed() > 10000){
						if(peer.getStats().getRecentRate() <= 0){
							peer.close();
							dropAny = true;
							break;
						}
					}
				}
			}
		}
		
		Iterator itr = new ArrayList<Peer>(this.peers).iterator();
		while(itr.hasNext()){
			Peer peer = (Peer)itr.next();
			peer.onIdle();
		}
	}
	
	/**
	 * Returns the peer with the highest lifetime average speed, or null when there are no peers;
	 * on a tie the earlier peer is kept.
	 */
	private Peer pickBestPeer() {
		Peer bestPeer = null;
		Iterator itr = peers.iterator();
		while (itr.hasNext()) {
			Peer peer = (Peer) itr.next();
			if (bestPeer == null
					|| bestPeer.getStats().getSpeed() < peer.getStats().getSpeed()) {
				bestPeer = peer;
			}
		}
		return bestPeer;
	}
	
	private int countPeers(Peer.TransportType protocol){
		int count = 0;
		Iterator itr = peers.iterator();
		while(itr.hasNext()){
			Peer peer = (Peer)itr.next();
			if(peer.getProtocol() == protocol){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Adds up the five-second recent rates, in bytes per second, of the peers that use protocol.
	 */
	private int sumPeerRate(Peer.TransportType protocol){
		int sum = 0;
		Iterator itr = peers.iterator();
		while(itr.hasNext()){
			Peer peer = (Peer)itr.next();
			if(peer.getProtocol() == protocol){
				sum += peer.getStats().getRecentRate();
			}
		}
		return sum;
	}

	/**
	 * A piece is requestable only if it is not yet written and the peer has it. If the piece is
	 * already held by others, it can be shared only when stealing and only if this peer is not
	 * already a holder. The current holders must also total over 4000 B/s, number fewer than
	 * three, and average less than half this peer's recent rate. Example: two holders at 3000 B/s
	 * each (total 6000, average 3000) can be joined by a peer whose recent rate is above 6000.
	 */
	private boolean canRequestPiece(int piece, Peer peer, boolean forSteal) {
		if (info.hasPiece(piece)) {
			return false;
		}
		if (!peer.isAvailable(piece)) {
			return false;
		}
		if (!pieceRequests.containsKey(piece)) {
			return true;
		}
		if (!forSteal) {
			return false;
		}
		PieceCandidates p = pieceRequests.get(piece);
		if (p.peers.contains(peer)) {
			return false;
		}
		if (p.getTotalRate() > 4000 && p.peers.size() < 3
				&& p.getAverageRate() * 2 < peer.getStats().getRecentRate()) {
			stats.forceCount++;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates an HTTP peer on the single configured source and counts the attempt; after 100
	 * attempts, or once the source is disabled, it adds nothing and returns false.
	 */
	private boolean addHttpPeer() {
		BitmapChecker.check(this.source != null);
		
		SourceInfo source = this.source;
		if(source != null && source.attempts < 100 && source.enabled){
			source.attempts++;
			HttpPeer peer = new HttpPeer(this, selector, source);
			peers.add(peer);
			stats.countProtocol(peer.getProtocol());
			return true;
		}else{
			return false;
		}
	}

    /**
     * Takes the first searched source, opens a TCP peer on it and removes it from the list, so
     * each list entry is consumed once.
     */
    private boolean addSourcePeer(){
        if(this.sources == null || this.sources.isEmpty()){
            return false;
        }

        this.sources.get(0).attempts += 1;
        P2PTcpPeer peer = new P2PTcpPeer(this, selector, this.sources.get(0));
        peers.add(peer);
        this.sources.remove(0);
        stats.countProtocol(peer.getProtocol());

        return true;
    }
	
	/**
	 * Nothing is reported after cancel. An OK result with a valid info goes to the listener's
	 * onError with the resource key and piece count, and the saved task is removed. An OK result
	 * without a valid info goes to onFinished as UNKNOWN, and any other code goes to onFinished
	 * unchanged. Peers are closed through a copy of the list, then the selector is closed and
	 * shared state is cleared. The listener is dropped last, so a later call reports nothing.
	 */
	private synchronized void finish(ResultCode ret) {
		if (listener != null && !cancelled) {
			if (ret == ResultCode.OK) {
				if (info == null || sign == null || !info.isValid()) {
	                stats.failReason = ResultCode.UNKNOWN;
	                stats.logSummary();
	                listener.onFinished(this, ResultCode.UNKNOWN);
	            } else {
	            	stats.failReason = ret;
	                stats.logSummary();
	                listener.onError(this, resourceKey, info.getPieceCount());
					TaskManager.getInstance().removeTask(sign);
				}
			} else {
				stats.failReason = ret;
                stats.logSummary();
                listener.onFinished(this, ret);
			}
		}

		if(peers != null){
			Iterator itr = new ArrayList<Peer>(peers).iterator();
	        while(itr.hasNext()) {
	            Peer peer = (Peer)itr.next();
	            peer.close();
	        }
	        peers.clear();
		}
        
        if(selector != null){
        	try {
				selector.close();
			} catch (Exception e) {
			}
        }
        
        status = TaskStatus.STOP;
        if(pieceRequests != null){
        	pieceRequests.clear();
        }
        if(sources != null){
        	sources.clear();
        }
        listener = null;
    }
	
	/**
	 * Sends the piece count and the downloaded count. It is suppressed after cancel, before
	 * notifyStart, and once a write error has set flagReserved.
	 */
	private synchronized void notifyProgress(){
		if(cancelled){
			return;
		}
		
		if (!started) {
			return;
		}
		
		if(stats.flagReserved){
			return;
		}
		
		if(listener != null){
			if (info == null || sign == null) {
				BitmapChecker.check(false);
				return;
			}
			listener.onProgress(this, resourceKey, info.getPieceCount(),
					info.getDownloadedCount());
		}
	}
	
	/**
	 * Detaches a peer from the task and from every piece it was given, so pieces left with no
	 * holder become free for other peers.
	 */
	public void removePeer(Peer peer){
		peers.remove(peer);
		removePeerFromPieces(peer);
	}

	/**
	 * Entries whose peer set becomes empty are removed, and canRequestPiece then treats those
	 * pieces as unclaimed.
	 */
	public void removePeerFromPieces(Peer peer) {
		Iterator itr = pieceRequests.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			PieceCandidates cand = (PieceCandidates) entry.getValue();
			cand.peers.remove(peer);
			if (cand.peers.isEmpty()) {
				itr.remove();
			}
		}
	}

    /**
     * Chooses the pieces a peer should request next and records them in pieceRequests; it returns
     * null if the peer is null or the task is not running. The batch size is the peer's recent
     * rate divided by 16 KiB/s, plus one, capped at 5. HTTP peers always get a batch of 5.
     */
    public List<Integer> selectPieces(Peer peer){
        if(peer == null || status != TaskStatus.RUNING){
			BitmapChecker.check(false);
			return null;
		}
        
        int maxRequestPieceNum;
        List<Integer> arrayList = new ArrayList<Integer>();
        
        // Once the first missing piece passes a quarter of the end piece, or exceeds 128, an HTTP
        // peer may get an empty list. In PLAY mode this happens when downloaded pieces stay ahead
        // of the bitrate's need 15 s beyond now and at least three TCP peers exist. Otherwise it
        // happens whenever data is flowing and more than one TCP peer exists.
        if (peer.getProtocol() == Peer.TransportType.HTTP
                && info.getPieceCount() > 0 && (info.getFirstMissingPiece() * 4 > info.getEndPiece()
                || info.getFirstMissingPiece() > 128)) {
            if (downType == DownType.PLAY) {
                // Example: a bitrate of 320000 gives minSpeed 40000. At 5 s elapsed the limit is
                // 20 * 40000 = 800000 bytes, so HTTP is held back once the first missing piece is
                // 49 or more (49 * 16384 = 802816).
                int minSpeed = bitrate / 8;
                if(minSpeed <= 16 * 1024){
                    minSpeed = 16 * 1024;
                }
                if (info.getFirstMissingPiece() * 16  * 1024 > (stats.getElapsed() + 15000) / 1000 * minSpeed
                        && stats.getCurrentSpeed() > 0
                        && countPeers(Peer.TransportType.TCP) >= 3) {
                  return arrayList;
                }
            } else {
                if(stats.getCurrentSpeed() > 0
                        && countPeers(Peer.TransportType.TCP) > 1){
                    return arrayList;
                }
            }
        }
        
        Peer bestPeer = pickBestPeer();
        
        int numberWeight = peer.getStats().getRecentRate() / (16 * 1024) + 1;
        maxRequestPieceNum = numberWeight;
        if (maxRequestPieceNum > 5) {
            maxRequestPieceNum = 5;
        }
        
        if (peer.getProtocol() == Peer.TransportType.HTTP) {
            if(maxRequestPieceNum <= 5){
                maxRequestPieceNum = 5;
            }
            // While the piece count is still unknown, HTTP fetches pieces 0 to 4 so the download
            // can begin before the search returns.
            if (info.getPieceCount() <= 0) {
                for (int i = 0; i < 5; i++) {
                    arrayList.add(i);
                }
                addPeerToPieces(peer, arrayList);
                return arrayList;
            }
            // When the search has ended with no sources left and no TCP peer, HTTP is handed every
            // piece from the first missing one up to the end.
            if (this.finished
                    && info.getPieceCount() > 0
                    && (sources == null || sources.isEmpty())
                    && countPeers(Peer.TransportType.TCP) == 0) {
                for (int i = info.getFirstMissingPiece(); i < info.getEndPiece(); i++) {
                    arrayList.add(i);
                }
                addPeerToPieces(peer, arrayList);
                return arrayList;
            }
        }
        
        // The scanned window grows with the square root of the first missing piece: it spans 16
        // pieces at piece 0 and 26 at piece 100.
        int interval = (int) (Math.sqrt(info.getFirstMissingPiece()) + 16);
        
        // The first pass takes only pieces that nobody has been given yet.
        for (int i = info.getFirstMissingPiece(); i < info.getFirstMissingPiece() + interval
                && i < info.getEndPiece(); i++) {
            if (canRequestPiece(i, peer, false)) {
                arrayList.add(i);
            }
            if (arrayList.size() >= maxRequestPieceNum) {
                break;
            }
        }
        
        // The second pass may share pieces already held by others, but only when this peer is at
        // least half as fast as the best peer.
        if (arrayList.size() < maxRequestPieceNum
                && bestPeer.getStats().getSpeed() < peer.getStats().getSpeed() * 2) {
            for (int i = info.getFirstMissingPiece(); i < info.getFirstMissingPiece() + interval
                    && i < info.getEndPiece(); i++) {
                if (canRequestPiece(i, peer, true) && !arrayList.contains(i)) {
                    arrayList.add(i);
                }
                if (arrayList.size() >= maxRequestPieceNum) {
                    break;
                }
            }
        }

        // Beyond the window, the list grows only until it holds half the batch plus one. With a
        // batch of 5 it stops at 3, or after one addition if it already holds 3 or 4.
        if (arrayList.size() < maxRequestPieceNum) {
            for (int i = info.getFirstMissingPiece() + interval; i < info.getEndPiece(); i++) {
                if (canRequestPiece(i, peer, true) && !arrayList.contains(i)) {
                    arrayList.add(i);
                }
                if (arrayList.size() >= (maxRequestPieceNum / 2 + 1)) {
                    break;
                }
            }
        }
        Collections.sort(arrayList);
        addPeerToPieces(peer, arrayList);
        return arrayList;
    }

    /**
     * Accepts the info only once and only with a positive piece count; a second call leaves the
     * first info in place.
     */
    public void setInfo(TaskInfo info) {
        BitmapChecker.check(this.info == null);
        BitmapChecker.check(info != null);
        BitmapChecker.check(info.getPieceCount() > 0);
        if (this.info == null) {
            this.info = info;
        }
    }

    /**
     * Must be called only once, since Thread.start throws IllegalThreadStateException on a second
     * call.
     */
    public void startThread() {
        worker.start();
    }
    
    /**
     * A piece that is not in pieceRequests counts as a repeat. The request entry is dropped only
     * when writePiece returns true. An IOException sets flagReserved, which the worker loop turns
     * into IO_ERROR at its next check. In PLAY mode, progress is pushed at once when the first
     * missing piece moves while it was below 16, instead of waiting for the two-second tick.
     */
    public void onPieceData(Peer peer, int pieceIndex, byte[] pieceData){
    	if (info == null) {
			BitmapChecker.check(false);
		}

		if (cancelled) {
			return;
		}

		stats.onPacketReceived(peer);

		int firstNeedPiece = info.getFirstMissingPiece();

		try {
			if(!pieceRequests.containsKey(pieceIndex)){
				stats.repeatCount += 1;
			}

			if (info.writePiece(pieceIndex, pieceData)) {
				pieceRequests.remove(pieceIndex);
			}
        } catch (IOException e) {
        	stats.flagReserved = true;
        }
        
        if(downType == DownType.PLAY 
        		&& firstNeedPiece != info.getFirstMissingPiece() 
        		&& firstNeedPiece < 16){
            notifyProgress();
        }
    }

    @Override
    public Sign getSign() {
        return this.sign;
    }

    @Override
    public void cancel() {
    	cancelled = true;
    }

    /**
     * Gives the percentage of pieces written, using integer division: 37 of 120 pieces gives 30.
     */
    @Override
    public int getProgress() {
        if (info == null || info.getPieceCount() <= 0) {
        	return 0;
        }
        return info.getDownloadedCount() * 100 / info.getPieceCount();
    }

    @Override
    public TaskStatus getStatus() {
        return this.status;
    }

    public int getBitrate() {
        return bitrate;
    }

    public TaskInfo getInfo(){
        return info;
    }

    /**
     * Counts only the peers whose connection is established.
     */
    int countReadyPeers() {
        int count = 0;
        Iterator itr = peers.iterator();
        while(itr.hasNext()){
            Peer peer = (Peer)itr.next();
            if(peer.isConnected()){
                count++;
            }
        }
        return count;
    }

    public DownType getDownType() {
        return downType;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public Music getMusic() {
        return music;
    }

    /**
     * Reuses the saved TaskInfo only if its sign and resource key match, it is valid, and it has
     * at least startOffset pieces downloaded; otherwise the saved copy is removed and a new one is
     * saved. A task that is already complete is reported and finished at once.
     */
    @Override
    public void run() {
    	
    	if (source == null) {
    		finish(ResultCode.URL_ERRPR);
    		return;
		}
    	
        info = TaskManager.getInstance().loadTask(sign);

        if (info != null && !info.getSign().equals(sign)) {
            TaskManager.getInstance().removeTask(sign);
            info = null;
            P2pLog.logVerbose("P2PTask", "1");
        }

        if (info != null && !info.getResourceKey().equalsIgnoreCase(resourceKey)) {
            TaskManager.getInstance().removeTask(sign);
            info = null;
            P2pLog.logVerbose("P2PTask", "2");
        }

        if (info != null && !info.isValid()) {
            TaskManager.getInstance().removeTask(sign);
            info = null;
            P2pLog.logVerbose("P2PTask", "3");
        }

        if (info != null) {
            if (info.getDownloadedCount() < startOffset) {
                TaskManager.getInstance().removeTask(sign);
                info = null;
                P2pLog.logVerbose("P2PTask", "4");
            } else {
                stats.startBlock = info.getFirstMissingPiece();
            }
        }

        if (info != null && info.isValid() && info.isFinished()) {
            notifyStart();
            notifyProgress();
            finish(ResultCode.OK);
            return;
        }

        if (info == null) {
            info = new TaskInfo(sign, resourceKey);
            TaskManager.getInstance().saveTask(info);
        }

        // In PLAY mode this returns before the search completes, so the piece count may still be
        // zero here; notifyStart then comes later from setSize.
        fetchMetadata();

        if (info.getPieceCount() > 0) {
            notifyStart();
        }

        try {
            if (selector == null || !selector.isOpen()) {
                selector = Selector.open();
            }
        } catch (IOException e) {
            return;
        }
		
		// PLAY mode starts with HTTP only, because its search is still running. Other modes open
		// up to five source peers when sources are known, and otherwise fall back to HTTP.
		if(downType == DownType.PLAY){
			addHttpPeer();
		}else{
			if(sources != null && sources.size() > 0){
				for (int i = 0; i < 5; i++) {
		            addSourcePeer();
		        }
			}else{
				addHttpPeer();
			}
		}
	    
        // The task fails with NET_TIMEOUT after 30 s without data, or 10 s in PLAY mode, but only
        // once the task itself has run that long.
        long zeroReceiveTimeout = 30000;

        if(downType == DownType.PLAY){
            zeroReceiveTimeout = 10000;
        }

        long lastLoop = System.currentTimeMillis();
        long lastPrognoseNotify = System.currentTimeMillis();

        while (!cancelled) {
            if (info != null && info.isFinished()) {
                finish(ResultCode.OK);
                return;
            }

            pollEvents();

            if (System.currentTimeMillis() - lastPrognoseNotify > 2000) {
                lastPrognoseNotify = System.currentTimeMillis();
                notifyProgress();
            }

            // Housekeeping runs when more than two seconds have passed. Since pollEvents can block
            // for about a second, the checks land roughly every two to three seconds.
            if (System.currentTimeMillis() - lastLoop > 2000) {
                long current = System.currentTimeMillis();

                // receive timeout.
                if ( (current - stats.lastReceiveTime ) > zeroReceiveTimeout
                        && stats.getElapsed() > zeroReceiveTimeout){
                    finish(ResultCode.NET_TIMEOUT);
                    return;
                }

                if (downType == DownType.PLAY){
                    current = System.currentTimeMillis();
                    // In PLAY mode the same silence limit also ends the task when the average
                    // speed is under 8 KiB/s, however long the task has run.
                    if ( (current - stats.lastReceiveTime) > zeroReceiveTimeout  && stats.getAvgSpeed() < 8 * 1024) {
                        finish(ResultCode.NET_TIMEOUT);
                        return;
                    }
                }

                if(stats.flagReserved){
                    finish(ResultCode.IO_ERROR);
                    return;
                }

                dropSlowPeers();
                fillConnections();
                // An empty list after refilling means neither a searched source nor another HTTP
                // attempt could be added.
                if(peers.isEmpty()){
                    finish(ResultCode.NO_PEER);
                    return;
                }
                lastLoop = System.currentTimeMillis();
            }
        }
        finish(ResultCode.CANCEL);
        return;
    }

    public P2PTaskWorkInfo getStats() {
        return this.stats;
    }

    /**
     * Sets the piece count only while it is unknown and the new size is positive, then sends the
     * start notification. It may run on the PLAY-mode search thread.
     */
    public void setSize(int size) {
        if (info.getPieceCount() <= 0 && size > 0) {
            info.setPieceCount(size);
            notifyStart();
        }
    }
}

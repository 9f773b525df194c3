package cn.zenrevik.p2p;

import java.util.ArrayList;
import java.util.List;

/**
 * The peers a piece was requested from, so a slow request can be given to one more peer.
 */
class PieceCandidates {
    final List<Peer> peers = new ArrayList<Peer>();

    /** The recent download rates of all peers together. */
    int getTotalRate() {
        int total = 0;
        for (Peer peer : peers) {
            total += peer.getStats().getRecentRate();
        }
        return total;
    }

    /** The recent download rate of an average peer; 0 without peers. */
    int getAverageRate() {
        return peers.isEmpty() ? 0 : getTotalRate() / peers.size();
    }
}

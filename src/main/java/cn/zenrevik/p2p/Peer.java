/*
 * Base class for download sources. Each peer owns a socket channel registered on a selector and
 * belongs to an owning task that tracks it. Subclasses supply connecting, channel closing and the
 * selector event handlers. close() is the shared teardown path.
 */
package cn.zenrevik.p2p;

import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public abstract class Peer
{
	protected SocketChannel channel;
	protected SourceInfo request;
	protected Selector selector;
	protected boolean closed;
	protected PeerStats stats = new PeerStats(this);
	protected P2pDownloadTask owner;

	public enum TransportType {
		TCP, UDP, HTTP
	}

	protected abstract boolean connect();
	protected abstract void closeChannel();

	/**  
	 * 在socket链接完成的时候被调用。
	 */
	public abstract void onConnected();

	/**
	 * 在socket可读的时候被调用。
	 */
	public abstract void onReadable();

	protected abstract boolean isConnected();

	public int getPendingCount()
	{
		return 0;
	}

	public void close()
	{
		// closed is set before anything is released so that callbacks arriving later see isClosed.
		// owner is nulled after removePeer, so a second close does not detach again.
		closed = true;
		closeChannel();
		if (this.owner != null)
		{
			this.owner.removePeer(this);
		}
		owner = null;
		channel = null;
		selector = null;
	}

	public PeerStats getStats()
	{
		return this.stats;
	}

	public boolean isClosed()
	{
		return closed;
	}

	public abstract TransportType getProtocol();

	/**
	 * 判断块在该peer上是否已经准备好。
	 */
	public abstract boolean isAvailable(int block);

	/**
	 * HttpPeer 用来申请新的块。
	 */
	public abstract void onIdle();

	public abstract void onReset();
}

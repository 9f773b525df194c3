/*
 * Downloads a file's blocks from one HTTP source, using range requests on a non-blocking socket
 * channel driven by a selector, with block offsets at 16384 bytes per block. The owning task hands
 * out block numbers through selectPieces. requestBlocks merges consecutive block numbers into
 * Range GET requests. On each readable event, readData appends bytes to a RingBuffer, parseHeader
 * reads the response head, and consumeBlock slices out each block in request order and passes it
 * to onPieceData. pendingBlocks, responseHead and recvBuffer are per-connection state that connect
 * resets; failures reconnect until connect's attempt, failure or redirect limits are passed, after
 * which the peer closes itself.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.BitmapChecker;
import app.log.AppLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpPeer extends Peer
{
	/**
	 * The hash code tells peers apart in the log.
	 */
	private final String tag = "P2PHttpPeer(" + this.hashCode() + ")";
	/**
	 * Block numbers requested on the current connection, in the order their bytes arrive;
	 * consumeBlock always takes the first one.
	 */
	private List<Integer> pendingBlocks;
	/**
	 * Head of the response currently being read; null until a head is parsed, and set back to null
	 * once its body has been consumed.
	 */
	private HttpResponse2 responseHead;
	private RingBuffer recvBuffer;
	private ByteBuffer readBuffer;
	/**
	 * Set from the last response's Connection header; while false, connect caps reconnects at the
	 * attempt limit.
	 */
	private boolean connectionClose;
	private int failCount;
	private int connectAttempts;
	private int redirectCount;

	public HttpPeer(P2pDownloadTask owner, Selector sel, SourceInfo request)
	{
		super();
		this.request = request;
		this.owner = owner;
		this.selector = sel;
		// owner and selector are assigned before validation so that close() in any rejection
		// branch can detach this peer from the owner; a valid request starts connecting at once.
		if (request == null)
		{
			BitmapChecker.check(false);
			this.close();
			return;
		}
		// 不支持其他协议
		if (SourceInfo.Protocol.HTTP != request.protocol)
		{
			BitmapChecker.check(false);
			this.close();
			return;
		}

		if (null == request.url)
		{
			BitmapChecker.check(false);
			this.close();
			return;
		}

		if (null == request.url.getHost())
		{
			BitmapChecker.check(false);
			this.close();
			return;
		}

		P2pLog.log(tag, this.request.url.toExternalForm());

		reconnect();
	}

	/**
	 * Removes only the first matching entry.
	 */
	private void removeBlock(int block)
	{
		Iterator<Integer> it = pendingBlocks.iterator();
		while (it.hasNext())
		{
			int n = it.next();
			if (n == block)
			{
				it.remove();
				break;
			}
		}
	}

	@Override
	public TransportType getProtocol()
	{
		return TransportType.HTTP;
	}

	@Override
	protected boolean isConnected()
	{
		return channel != null && channel.isConnected();
	}

	@Override
	public void onConnected()
	{
		if (isClosed())
		{
			BitmapChecker.check(false);
			return;
		}

		try
		{
			// A false from finishConnect means the connection is not finished; it is counted as a
			// failure and retried like an exception.
			if (channel == null || !channel.finishConnect())
			{
				P2pLog.log(tag, "connect faild");
				failCount++;
				reconnect();
				return;
			}
			stats.markFinished();
		}
		catch (IOException e)
		{
			P2pLog.logVerbose(tag, "connect faild " + e.getMessage());
			failCount++;
			reconnect();
			return;
		}
		catch (Exception e)
		{
			P2pLog.logVerbose(tag, "connect faild " + e.getMessage());
			failCount++;
			reconnect();
			return;
		}

		// Blocks are requested only once the TCP connection is up.
		this.requestBlocks();
	}

	@Override
	public void onReadable()
	{
		if (isClosed())
		{
			BitmapChecker.check(false);
			return;
		}

		readAndProcess();
	}

	@Override
	public void onIdle()
	{
		// Requests only when nothing is outstanding, so one connection never has two batches in
		// flight.
		if (pendingBlocks == null || pendingBlocks.isEmpty())
		{
			requestBlocks();
		}
	}

	private void readAndProcess()
	{
		// A read failure reconnects; otherwise the loop takes out every complete block already
		// buffered, one per call.
		if (!readData())
		{
			reconnect();
			return;
		}

		while (consumeBlock())
		{
		}
	}

	private boolean consumeBlock()
	{
		if (this.isClosed())
		{
			return false;
		}

		// False while the head is incomplete, and also after a redirect or an error status has
		// been handled.
		if (!parseHeader())
		{
			return false;
		}

		if (this.pendingBlocks.isEmpty())
		{
			BitmapChecker.checkWithMessage(false, "unrecvBlock.isEmpty()");
			return false;
		}

		// The response body must carry blocks in the same order as pendingBlocks.
		int block = pendingBlocks.get(0);
		
		int blockSize = owner.getInfo().getBlockSize(block);

		// Example: block 2 spans bytes 32768..49151 (with a 16384-byte block), and both ends must
		// lie inside the response's Content-Range; otherwise the peer closes.
		int blockBegin = block * 16384; // 包含
		if (blockBegin < responseHead.getRangeBegin())
		{
			BitmapChecker.checkWithMessage(false, "block * CacheItem.blockSize < head.getContentRangeBegin()");
			this.close();
			return false;
		}
		int blockEnd = blockBegin + blockSize - 1;  // 包含
		if (blockEnd > responseHead.getRangeEnd())
		{
			BitmapChecker.checkWithMessage(false, "Range error filesize " + this.owner.getInfo().getFileSize() 
				+ " blockSize" + owner.getInfo().getBlockSize(block)
				+ "  endpos " + blockEnd 
				+ " uid " + AppInfo2.getAppUid() + " url " 
				+ this.request.url.toString() + " sign "
				+ this.owner.getSign().toSignString() 
				+ responseHead.getRawHeaders());
			this.close();
			return false;
		}

		BitmapChecker.check(responseHead.unreadBodyLength >= blockSize);

		// Waits for more reads until the whole block is buffered.
		if (recvBuffer.dataLength() < blockSize)
		{
			return false;
		}

		byte[] newData = recvBuffer.readBytes(blockSize);
		if (null == newData)
		{
			BitmapChecker.check(false);
			return false;
		}
		// When the counter reaches 0, any following bytes start a new response, so the head is
		// dropped and parseHeader reads the next one.
		responseHead.unreadBodyLength -= blockSize;

		this.owner.onPieceData(this, block, newData);
		stats.recordBlock();
		this.removeBlock(block);

		// 在下一个循环中申请新块
		if (responseHead.unreadBodyLength <= 0)
		{
			BitmapChecker.checkWithMessage(responseHead.unreadBodyLength == 0, "head.unReadBodyLen "
				+ responseHead.unreadBodyLength);
			responseHead = null;
		}

		// Once every block of the batch has arrived, the next batch is requested on the same
		// connection.
		if (pendingBlocks == null || pendingBlocks.isEmpty())
		{
			requestBlocks();
		}

		return true;
	}

	private boolean reconnect()
	{
		if (this.isClosed())
		{
			return false;
		}

		// The old channel is always dropped first; connect then applies its retry limits.
		closeChannel();

		return connect();
	}

	private boolean readData()
	{
		try
		{
			if (null == readBuffer)
			{
				readBuffer = ByteBuffer.allocate(4096);
			}

			if (null == recvBuffer)
			{
				recvBuffer = new RingBuffer(RingBuffer.RING_BUFFER_SIZE);
			}

			readBuffer.clear();

			// A snapshot of the channel, so that a reconnect triggered inside consumeBlock shows
			// up as a replaced channel and the loop can stop.
			SocketChannel tmpChannel = channel;
			int retval = 0;

			// Reads until the socket has nothing more for now (0) or reaches end of stream (-1).
			while (!isClosed() && (retval = channel.read(readBuffer)) > 0)
			{
				readBuffer.flip();

				// When the ring cannot take the next chunk of up to 4096 bytes, consuming one
				// completed block frees room first.
				if (recvBuffer.freeSpace2() < readBuffer.limit())
				{
					// 读出来一些数据
					consumeBlock();

					if (tmpChannel != channel)
					{
						P2pLog.logVerbose(tag, "\u53d1\u751f\u4e86\u91cd\u8fde,\u5c3d\u5feb\u9000\u51fa");
						return false;
					}
				}

				// If there is still no room, the buffered data cannot advance, so the peer closes.
				if (recvBuffer.freeSpace2() < readBuffer.limit())
				{
					BitmapChecker.check(false);
					P2pLog.logVerbose(tag, "buffer error");
					this.close(); // fatal error
					return false;
				}

				recvBuffer.writeBuffer(readBuffer);
				readBuffer.clear();
			}

			// On end of stream only the channel is closed and true is returned, so the buffered
			// data is still consumed; the next requestBlocks sees no connection and reconnects.
			if (-1 == retval)
			{
				this.closeChannel();
			}

			return true;

		}
		catch (IOException e)
		{
			P2pLog.logVerbose(tag, "read error" + e.getMessage());
			return false;
		}
		catch (NotYetConnectedException e)
		{
			P2pLog.logVerbose(tag, "read error" + e.getMessage());
			return false;
		}
		catch (Exception e)
		{
			P2pLog.logVerbose(tag, "read error" + e.getMessage());
			return false;
		}
	}

	private boolean parseHeader()
	{
		if (responseHead == null)
		{
			byte[] headBytes = recvBuffer.findHeaderEnd();
			if (null == headBytes)
			{
				// 头部没接收完
				return false;
			}

			responseHead = new HttpResponse2(headBytes);

			// A 302 replaces the request URL with Location, records it in the owner's stats and
			// reconnects; each redirect counts toward the limit in connect.
			if (responseHead.getStatusCode() == 302)
			{
				redirectCount++;

				String url = responseHead.getHeader(HttpResponse2.LOCATION);
				if (null == url)
				{
					close();
					return false;
				}

				owner.getStats().url302 = url;
				try
				{
					this.request.url = new URL(url);
				}
				catch (MalformedURLException e)
				{
					close();
					return false;
				}
				responseHead = null;
				reconnect();
				return false;
			}
			else if (responseHead.getStatusCode() != 206)
			{
				P2pLog.logVerbose(tag,
					"code " + responseHead.getStatusCode());
				owner.getStats().httpCode = responseHead.getStatusCode();
				close();
				return false;
			}

			connectionClose = responseHead.isConnectionClose();
			// The body counter starts at Content-Length, and the owner learns the full file size
			// from the Content-Range total.
			responseHead.unreadBodyLength = responseHead.getContentLength();
			owner.setSize(responseHead.getRangeTotal());

			owner.getStats().isLongConn = !connectionClose;

			BitmapChecker.checkWithMessage(responseHead.unreadBodyLength > 0, responseHead.getRawHeaders());
		}

		return true;
	}

	private void requestBlocks()
	{
		if (!isConnected())
		{
			// 重连
			reconnect();
			return;
		}

		// A null result means the owner drops this peer, so it closes; an empty list means wait
		// until the next onIdle.
		List<Integer> rs = owner.selectPieces(this);
		if (null == rs)
		{
			P2pLog.log(tag, "requestBlock peer \u88ab\u6dd8\u6c70(\u4efb\u52a1\u5b8c\u6210,\u6216\u8005\u901f\u5ea6\u592a\u6162)");

			this.close();
			return;
		}
		else if (rs.isEmpty())
		{
			P2pLog.log(tag, "requestBlock \u4f11\u606f\u4e00\u4f1a\u3002");
			return;
		}

		// Each new batch starts from an empty receive buffer.
		if (recvBuffer != null)
		{
			recvBuffer.reset();
		}

		if (null == pendingBlocks)
		{
			pendingBlocks = new ArrayList<Integer>();
		}
		BitmapChecker.check(pendingBlocks.isEmpty());
		pendingBlocks.clear();
		pendingBlocks.addAll(rs);

		// Groups runs of consecutive blocks into one range each. Example: blocks [3,4,5,9] with
		// 16384-byte blocks and a known file size give bytes=49152-98303, then
		// bytes=147456-163839, sent one after another.
		for (int pos = 0; pos < rs.size();)
		{
			if (pos != 0)
			{
				AppLogger.logToDebugFile(tag, "break block " + rs.toString());
			}

			int sendCount = pos;
			int begin = -1;
			int end = -1;

			while (pos < rs.size())
			{
				int block = rs.get(pos);

				if (begin == -1)
				{
					begin = block * 16384;
					// When the file size is unknown (0 or less), every block is assumed to be a
					// full 16384 bytes.
					if (this.owner.getInfo().getFileSize() > 0)
					{
						end = begin + this.owner.getInfo().getBlockSize(block);
					}
					else
					{
						end = begin + 16384;
					}

					--end; //http range 是包含的
				}
				else
				{
					if (this.owner.getInfo().getFileSize() > 0)
					{
						end += this.owner.getInfo().getBlockSize(block);
					}
					else
					{
						end += 16384;
					}
				}

				sendCount++;
				pos++;

				if (pos >= rs.size())
				{
					break;
				}

				block++;

				if (rs.get(pos) != block)
				{
					break;
				}
			}
			pos = sendCount;

			// Clamps the range to the last byte of the file.
			if (this.owner.getInfo().getFileSize() > 0 
				&& end > this.owner.getInfo().getFileSize() - 1)
			{
				BitmapChecker.checkWithMessage(false, "length error");
				end = this.owner.getInfo().getFileSize() - 1;
			}

			if (end < begin)
			{
				BitmapChecker.checkWithMessage(false, "task error " + pendingBlocks + 
					" filesize " + this.owner.getInfo().getFileSize() +
					" url " + this.request.url.toString() + 
					" startPos " + begin + 
					" endPos " + end);
				P2pLog.logVerbose(tag, "\u7533\u8bf7\u5230\u7684\u4e0b\u8f7d\u4efb\u52a1\u65e0\u6548 " + pendingBlocks.toString());
				pendingBlocks.clear();
				close();
			}

			// The request line carries the URL's path and query.
			String resource = this.request.url.getFile();
			// A URL with an empty path still gets "/" in the request line.
			if (!resource.startsWith("/"))
			{
				resource = "/" + resource;
			}
			String host = this.request.url.getHost();
			P2pLog.log(tag, "Range: bytes=" + begin + "-" + end);
			String requestStr = "GET " + resource + " HTTP/1.1\r\n"
				+ "Host: " + host + "\r\n" + "Accept: */*\r\n"
				+ "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0; .NET CLR 1.1.4322)\r\n"
				+ "Pragma: no-cache\r\n" + "Cache-Control: no-cache\r\n"
				+ "Range: bytes=" + begin + "-" + end + "\r\n"
				+ "Connection: Keep-Alive\r\n" + "\r\n";

			// A send failure reconnects, and connect clears pendingBlocks, so any ranges not yet
			// sent are abandoned.
			if (!sendRequest(requestStr))
			{
				// 重连
				reconnect();
				return;
			}
		} // for
	}

	private boolean sendRequest(String request)
	{
		try
		{
			if (channel == null)
			{
				return false;
			}

			// Encodes the request as GBK and passes it to the channel with a single write call.
			ByteBuffer requestBuffer = ByteBuffer.wrap(request.toString()
				.getBytes("GBK"));
			channel.write(requestBuffer);
			return true;

		}
		catch (UnsupportedEncodingException e)
		{
			P2pLog.logVerbose(tag, "UnsupportedEncodingException");
			BitmapChecker.check(false);
		}
		catch (IOException e)
		{
			P2pLog.log(tag, "send error " + e.getMessage());
		}
		catch (NotYetConnectedException e)
		{
			P2pLog.logVerbose(tag, "NotYetConnectedException");
		}
		catch (Exception e)
		{
			P2pLog.logVerbose(tag, "sendRequest " + e.getMessage());
		}
		return false;
	}

	@Override
	protected void closeChannel()
	{
		if (channel != null)
		{
			try
			{
				channel.close();
			}
			catch (Exception e)
			{

			}
			channel = null;
		}
	}

	@Override
	protected boolean connect()
	{
		// No-op when the channel is already connected.
		if (isConnected())  // Allready connected
		{
			return true;
		}

		// The attempt limit applies only while the server keeps connections alive. More than 5
		// failures closes the peer. More than 3 redirects also sets request.enabled to false.
		if (connectAttempts > 3 && !connectionClose)
		{
			AppLogger.logToDebugFile(tag, "connect too many "
				+ this.connectAttempts);
			this.close();
			return false;
		}
		else if (failCount > 5)
		{
			this.close();
			return false;
		}
		else if (redirectCount > 3)
		{
			AppLogger.logToDebugFile(tag, "302 too many "
				+ this.redirectCount);
			this.close();
			this.request.enabled = false;
			return false;
		}

		// Every new connection starts clean: no parsed head, the owner releases this peer's block
		// assignments, and the buffers are emptied.
		connectAttempts++;
		responseHead = null;
		this.owner.removePeerFromPieces(this);
		if (recvBuffer != null)
		{
			recvBuffer.reset();
		}
		if (null != pendingBlocks)
		{
			pendingBlocks.clear();
		}

		try
		{
			channel = SocketChannel.open();

			channel.configureBlocking(false);

			// Port 80 is used when the URL has no port.
			int port = (request.url.getPort() == -1) ? 80 : request.url
				.getPort();

			// The key carries this peer as its attachment. Because the channel is non-blocking,
			// connect only starts the handshake; onConnected finishes it.
			channel
				.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE
					| SelectionKey.OP_CONNECT, this);

			channel.connect(new InetSocketAddress(request.url.getHost(), port));
			return true;
		}
		catch (IOException e)
		{
			P2pLog.logVerbose(tag, "connect " + e.getMessage());
			this.failCount++;
		}
		catch (UnresolvedAddressException e)
		{
			P2pLog.logVerbose(tag, "connect " + e.getMessage());
			this.failCount++;
		}
		catch (Exception e)
		{
			P2pLog.logVerbose(tag, "connect " + e.getMessage());
			this.failCount++;
		}
		return false;
	}
	
	@Override
	public int getPendingCount()
	{
		// 0 until the first batch is requested.
		return (pendingBlocks == null) ? 0 : pendingBlocks.size();
	}

	@Override
	public boolean isAvailable(int block)
	{
		// An HTTP source can serve any block.
		return true;
	}

	@Override
	public void onReset()
	{
		// nothing.
	}

}

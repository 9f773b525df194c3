/*
 * Talks to one remote peer over a non-blocking TCP SocketChannel registered with a shared
 * Selector, with this object as the key attachment. The constructor checks the request and starts
 * connecting. onConnected completes the connect and sends a peer-info request. onReadable moves
 * socket bytes through a 4096-byte scratch buffer into a ring buffer, and processPackets parses a
 * 4-byte header and then a body chosen by type. A sign ack passes a value to owner.setSize. A
 * received bitmap records which blocks the peer has and triggers sendBitmap, which asks the owner
 * for pieces, adds them to the pending list and sends them as a bitmap. Block data for pending
 * blocks goes to owner.onPieceData, and onIdle asks again once nothing is pending.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.utils.BitmapChecker;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class P2PTcpPeer extends Peer {

	final String logTag = "P2PTCPPeer(" + this.hashCode() + ")";
	/**
	 * Holds received bytes until a complete header or body can be parsed. Its capacity is 24576
	 * bytes, allocated on the first read.
	 */
	RingBuffer readBuffer;
	/**
	 * Header whose body has not been consumed yet; null while waiting for a new header. It
	 * survives across reads, so a partial body is retried with the same header.
	 */
	PacketHead packetHead;
	/**
	 * Peer's block availability, most significant bit first: block 0 is bit 7 of byte 0.
	 */
	byte[] blockBitmap;
	/**
	 * Blocks requested from this peer that have not arrived yet; null until the first request is
	 * sent.
	 */
	List<Integer> peerBlockList;
	ByteBuffer socketReadBuffer;
	static final int PROTOCOL_VERSION = 1;

	/**
	 * Type codes for the header's type byte. readBody handles only SIGN_ACK, BITMAP_RECV,
	 * BITMAP_SEND and BLOCK_DATA; PEER_INFO and PEER_LIST are only sent.
	 */
	class MessageType {
		final static int TYPE_PEER_INFO = 2;
		final static int TYPE_SIGN_ACK = 3;
		final static int TYPE_BITMAP_RECV = 4;
		final static int TYPE_BITMAP_SEND = 5;
		final static int TYPE_PEER_LIST = 6;
		final static int TYPE_BLOCK_DATA = 7;
		final static int TYPE_RESERVED_8 = 8;
		final static int TYPE_RESERVED_9 = 9;
		final static int TYPE_RESERVED_10 = 10;
		final static int TYPE_RESERVED_11 = 11;
		final static int TYPE_RESERVED_12 = 12;
	};

	@Override
	public int getPendingCount() {
		if (peerBlockList == null)
			return 0;
		return peerBlockList.size();
	}

	/**
	 * Each invalid request (null, not TCP, no label, index 0) closes the peer without connecting.
	 * label is the host and index is the port passed to InetSocketAddress.
	 */
	public P2PTcpPeer(P2pDownloadTask owner, Selector selector, SourceInfo request) {
		this.request = request;
		this.owner = owner;
		this.selector = selector;
		if (request == null) {
			BitmapChecker.check(false);
			close();
			return;
		}
		if (SourceInfo.Protocol.TCP != request.protocol) {
			BitmapChecker.check(false);
			close();
			return;
		}
		if (request.label == null) {
			BitmapChecker.check(false);
			close();
			return;
		}
		if (request.index == 0) {
			BitmapChecker.check(false);
			close();
			return;
		}
		connect();
	}

	@Override
	public void onConnected() {

		try {
			// finishConnect returning false means the connect is still pending. The method then
			// returns without closing, so no request is sent and the counters are not touched
			// until a later successful call.
			if (channel == null || !channel.finishConnect()) {
				P2pLog.log(logTag, "connect faild " + request.label + ":" + request.index);
				return;
			}
			stats.markFinished();
			owner.getStats().tcpConnCount++;
		} catch (IOException e) {
			close();
			P2pLog.log(logTag, "connect faild " + request.label + ":" + request.index);
			return;
		} catch (Exception e) {
			close();
			P2pLog.log(logTag, "connect faild " + request.label + ":" + request.index);
			return;
		}
		requestPeerInfo();
	}

	@Override
	public void onReadable() {

		if (!readData()) {
			close();
			return;
		}
		processPackets();
	}

	@Override
	public void onReset() {

	}

	@Override
	public void onIdle() {

		if (!isConnected())
			return;
		// Only peers that already have a pending list, and have emptied it, ask for more; a null
		// list means no bitmap has arrived yet.
		if (peerBlockList != null && peerBlockList.isEmpty())
			sendBitmap();
	}

	/**
	 * Removes only the first matching value. Matching through the iterator avoids
	 * List.remove(int), which would remove by position.
	 */
	void removeBlock(int index) {

		BitmapChecker.check(peerBlockList.contains(index));
		Iterator<Integer> iterator = peerBlockList.iterator();
		while (iterator.hasNext()) {
			int i = iterator.next();
			if (i == index) {
				iterator.remove();
				break;
			}
		}
	}

	@Override
	protected void closeChannel() {

		SocketChannel socketChannel = this.channel;
		if (socketChannel != null) {
			try {
				socketChannel.close();
			} catch (Exception ignore) {
			}
			// Clearing the field makes isConnected false and makes readData stop.
			channel = null;
		}
	}

	/**
	 * Parses packets until the header or the body is incomplete, or the peer closes. packetHead is
	 * cleared only after its body is consumed.
	 */
	public void processPackets() {

		while (!isClosed()) {
			if (!readHeader())
				return;
			BitmapChecker.check(packetHead != null);
			if (!readBody())
				return;
			packetHead = null;
		}
	}

	@Override
	protected boolean connect() {

		if (isConnected())
			return true;
		try {
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			// Registration comes before connect, so the selector reports OP_CONNECT for this
			// channel. Any failure closes the peer and returns false.
			channel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ | SelectionKey.OP_WRITE, this);
			channel.connect(new InetSocketAddress(request.label, request.index));
			return true;
		} catch (IOException e) {
			P2pLog.logVerbose(logTag, "connect error " + e.getMessage());
			close();
		} catch (UnresolvedAddressException e) {
			P2pLog.logVerbose(logTag, "connect error " + e.getMessage());
			close();
		} catch (Exception e) {
			P2pLog.logVerbose(logTag, "connect error " + e.getMessage());
			close();
		}
		return false;
	}

	boolean readData() {

		if (null == channel || isClosed())
		{
			BitmapChecker.check(false);
			return false;
		}

		try {
			if (this.socketReadBuffer == null)
				this.socketReadBuffer = ByteBuffer.allocate(4096);
			if (this.readBuffer == null)
				this.readBuffer = new RingBuffer(24576);
			this.socketReadBuffer.clear();
			int nLen = 0;
			while ((nLen = this.channel.read(this.socketReadBuffer)) > 0) {
				this.socketReadBuffer.flip();
				// make room in the ring buffer before appending the new chunk
				if (this.readBuffer.freeSpace2() < this.socketReadBuffer.limit())
					processPackets();
				if (this.channel == null)
					return false;
				this.readBuffer.writeBuffer(this.socketReadBuffer);
				this.socketReadBuffer.clear();
			}
			// End of stream closes only the socket, and the method still returns true. onReadable
			// therefore goes on to parse whatever is already buffered.
			if (-1 == nLen) {
				closeChannel();
			}
			return true;
		} catch (OutOfMemoryError e) {
			BitmapChecker.check(false);
			close();
		} catch (IOException e) {
			P2pLog.log(logTag, "read error" + e.getMessage());
		} catch (NotYetConnectedException e) {
			P2pLog.log(logTag, "read error" + e.getMessage());
		}
		// Read errors return false, and onReadable then closes the peer.
		return false;
	}

	boolean readSignResponse() {

		int len = readBuffer.dataLength();
		// Waits until the whole body is buffered, keeping packetHead so a later read resumes here.
		if (len < packetHead.length)
			return false;
		// The body must be exactly 145 bytes, the TcpResponseHead layout.
		if (packetHead.length != TcpResponseHead.getStructLength()) {
			BitmapChecker.check(false);
			close();
			return false;
		}
		TcpResponseHead rspHead = new TcpResponseHead();
		if (!rspHead.parse(readBuffer)) {
			BitmapChecker.check(false);
			close();
			return false;
		}

		owner.setSize(rspHead.peerId);
		owner.getStats().tcpReadCount++;
		return true;
	}

	boolean readBitmap() {

		int len = readBuffer.dataLength();
		if (len < packetHead.length && packetHead.length > 0)
			return false;
		blockBitmap = readBuffer.readBytes(packetHead.length);
		if (blockBitmap == null)
			return false;
		int expectLen;

		// Expects one bit per block, rounded up to whole bytes: 20 blocks gives 20/8 + 1 = 3
		// bytes. The bitmap has already been consumed when a wrong length closes the peer.
		if (owner.getInfo().getBlockCount() % 8 == 0) {
			expectLen = owner.getInfo().getBlockCount() / 8;
		} else {
			expectLen = owner.getInfo().getBlockCount() / 8 + 1;
		}
		if (packetHead.length != expectLen) {
			close();
			return false;
		}
		sendBitmap();
		return true;
	}

	boolean readBlockData() {

		int len = readBuffer.dataLength();
		if (len < packetHead.length)
			return false;
		// The body is a 7-byte BlockHead followed by blockHead.length data bytes.
		if (packetHead.length < BlockHead.getStructLength()) {
			BitmapChecker.checkWithMessage(false, "head.len < BlockHeadStruct.getStructLength() " + packetHead.length + " " + BlockHead.getStructLength());
			close();
			return false;
		}
		BlockHead blockHead = new BlockHead();
		if (!blockHead.parse(readBuffer)) {
			BitmapChecker.checkWithMessage(false, "!blockHead.input(readBuffer)");
			close();
			return false;
		}
		byte[] data = readBuffer.readBytes(blockHead.length);
		if (data == null) {
			BitmapChecker.checkWithMessage(false, "readBuffer.read(blockHead.len) error" + blockHead.length);
			close();
			return false;
		}
		// Only pending blocks are delivered; other block bodies are read and discarded. The block
		// reaches the owner before it leaves the pending list.
		if (peerBlockList.contains(blockHead.blockIndex)) {
			owner.onPieceData(this, blockHead.blockIndex, data);
			removeBlock(blockHead.blockIndex);
			stats.recordBlock();
		}
		return true;
	}

	/**
	 * A false return leaves packetHead set, so processPackets stops and the same body is retried
	 * after more data arrives.
	 */
	boolean readBody() {

		if (isClosed())
			return false;
		switch (packetHead.type) {
			case MessageType.TYPE_SIGN_ACK:
				return readSignResponse();

			case MessageType.TYPE_BITMAP_RECV:
				return readBitmap();

			case MessageType.TYPE_BITMAP_SEND:
				sendBitmap();
				return true;

			case MessageType.TYPE_BLOCK_DATA:
				return readBlockData();

			default:
				P2pLog.logVerbose(logTag, "readBody error type " + packetHead.type);
				BitmapChecker.check(false);
		}
		return true;
	}

	boolean readHeader() {

		// A header parsed earlier is reused, so nothing is read again while a body is incomplete.
		if (packetHead == null) {
			if (readBuffer.dataLength() < PacketHead.getStructLength())
				return false;
			packetHead = new PacketHead();
			if (!packetHead.parse(readBuffer)) {
				packetHead = null;
				close();
				return false;
			}
		}
		return true;
	}

	@Override
	public TransportType getProtocol() {

		return Peer.TransportType.TCP;
	}

	@Override
	protected boolean isConnected() {

		return channel != null && channel.isConnected();
	}

	@Override
	public boolean isAvailable(int blockIndex) {

		if (blockIndex < 0 || blockBitmap == null)
			return false;
		int bit = blockIndex / 8;
		if (bit >= blockBitmap.length)
			return false;
		// Same bit order as sendBitmap. Block 10 is in byte 1, mask 1 << (7 - 2) = 0x20.
		return (blockBitmap[bit] & (1 << (7 - blockIndex % 8))) != 0;
	}

	boolean sendBitmap() {

		if (isClosed())
			return false;
		// A null result closes the peer. An empty result sends nothing and leaves the pending list
		// unchanged.
		List<Integer> subpieces = owner.selectPieces(this);
		if (subpieces == null) {
			close();
			return false;
		}
		if (subpieces.isEmpty())
			return false;
		if (peerBlockList == null)
			peerBlockList = new ArrayList<Integer>();
		// Pieces are marked pending before the send, so later block data for them is accepted.
		peerBlockList.addAll(subpieces);
		int bitmapLen = owner.getInfo().getBitmapSize();
		if (bitmapLen <= 0) {
			BitmapChecker.check(false);
			close();
			return false;
		}
		byte[] bitmap = ByteAllocator.allocateBytes(bitmapLen);
		if (bitmap == null) {
			close();
			return false;
		}
		for (int i = 0; i < subpieces.size(); i++) {
			int byteIndex = subpieces.get(i) / 8;
			// Sets one bit per selected piece, most significant bit first; for example, piece 9
			// sets byte 1 to 0x40.
			bitmap[byteIndex] |= (1 << (7 - (subpieces.get(i) & 7)));
		}
		PacketHead packetHead = new PacketHead();
		packetHead.protoVersion = P2PTcpPeer.PROTOCOL_VERSION;
		packetHead.type = MessageType.TYPE_PEER_LIST;
		// The body is the bitmap alone, so its size goes into the header's short length field.
		packetHead.length = (short) bitmapLen;
		LeByteStream outputstream = new LeByteStream();
		packetHead.write(outputstream);
		try {
			outputstream.write(bitmap);
		} catch (IOException e) {
			close();
			return false;
		}
		try {
			ByteBuffer data = ByteBuffer.wrap(outputstream.toByteArray());
			if (channel != null) {
				channel.write(data);
				return true;
			}
		} catch (OutOfMemoryError e) {
			close();
		} catch (IOException e) {
			close();
		} catch (Exception e) {
			close();
		}
		return false;
	}

	/**
	 * Sends a type-2 header with length 19, then the request body. The sent flag stays false on
	 * every early return or exception, so the finally block closes the peer.
	 */
	void requestPeerInfo() {

		LeByteStream outpuStream = new LeByteStream();
		// any path that does not reach the end of the send closes the peer
		boolean sent = false;
		try {
			PacketHead peerHead = new PacketHead();
			peerHead.protoVersion = P2PTcpPeer.PROTOCOL_VERSION;
			peerHead.type = MessageType.TYPE_PEER_INFO;

			peerHead.length = (short) PeerInfoRequest.getStructLength();
			PeerInfoRequest peerInfo = new PeerInfoRequest();
			peerInfo.sign = owner.getSign();
			if (!peerHead.write(outpuStream)) {
				BitmapChecker.check(false);
				return;
			}
			if (!peerInfo.write(outpuStream)) {
				BitmapChecker.check(false);
				return;
			}
			ByteBuffer data = ByteBuffer.wrap(outpuStream.toByteArray());
			try {
				channel.write(data);
			} catch (IOException e) {
				P2pLog.logVerbose(logTag, "requestPeerInfo " + e.getMessage());
				return;
			} catch (Exception e) {
				e.printStackTrace();
				P2pLog.logVerbose(logTag, "requestPeerInfo " + e.getMessage());
				return;
			}
			sent = true;
		} catch (OutOfMemoryError e) {
			BitmapChecker.check(false);
		} catch (Throwable t) {
		} finally {
			try {
				outpuStream.close();
			} catch (IOException ignore) {
			}
			if (!sent)
				close();
		}
	}

	/**
	 * Block data header: little-endian int index, signed version byte, little-endian short data
	 * length, 7 bytes in total. Negative fields are rejected, so the data length is at most 32767.
	 */
	static class BlockHead {

		int blockIndex;
		byte version;
		short length;

		public boolean parse(RingBuffer input) {

			try {
				blockIndex = input.readIntLE();
				version = input.readSignedByte();
				length = input.readShortLE();
				if (blockIndex < 0 || version < 0 || length < 0) {
					BitmapChecker.check(false);
					return false;
				}
				return true;
			} catch (IOException e) {
				BitmapChecker.check(false);
			} catch (Exception e) {
				BitmapChecker.check(false);
			}
			return false;
		}

		public static int getStructLength() {

			return 7;
		}
	}

	/**
	 * 4-byte frame header: version byte, type byte and little-endian short body length. parse and
	 * write both reject a version other than PROTOCOL_VERSION and negative fields.
	 */
	static class PacketHead {

		public byte protoVersion;
		public byte type;
		public short length;

		public boolean parse(RingBuffer input) {

			try {
				protoVersion = input.readSignedByte();
				type = input.readSignedByte();
				length = input.readShortLE();
				if (protoVersion != P2PTcpPeer.PROTOCOL_VERSION || length < 0 || type < 0)
					return false;
				return true;
			} catch (IOException e) {
				BitmapChecker.check(false);
			} catch (Exception e) {
				BitmapChecker.check(false);
			}
			return false;
		}

		public boolean write(LeByteStream output) {

			try {
				if (protoVersion != P2PTcpPeer.PROTOCOL_VERSION || length < 0 || type < 0) {
					BitmapChecker.check(false);
					return false;
				}
				output.writeByte(protoVersion);
				output.writeByte(type);
				output.writeShort(length);
				return true;
			} catch (Exception e) {
				BitmapChecker.check(false);
			}
			return false;
		}

		public static int getStructLength() {

			return 4;
		}
	}

	static class PeerInfoRequest {

		public Sign sign;
		public int blockCount;
		public short magic;
		public boolean isLongConn;

		public int clientId;

		/**
		 * Writes the two sign values as ints, two zero ints, the short 12345 and a flag byte, 19
		 * bytes in total. isLongConn is never set by requestPeerInfo, so the flag is 0 there.
		 */
		public boolean write(LeByteStream os) {

			try {
				os.writeInt((int) sign.sign1);
				os.writeInt((int) sign.sign2);
				os.writeInt(0);
				os.writeInt(0);
				os.writeShort((short) 12345);
				os.writeByte((byte) (isLongConn ? 1 : 0));
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		public static int getStructLength() {

			return 4 + 4 + 4 + 4 + 2 + 1;
		}
	}

	static class TcpResponseHead {

		public int peerId = 0;

		/**
		 * Skips 8 bytes and then 1 byte, reads a little-endian int into peerId, and skips the last
		 * 4 + 128 bytes, consuming exactly getStructLength() bytes.
		 */
		public boolean parse(RingBuffer reader) {

			try {
				reader.skipBytes(8);
				reader.skipBytes(1);
				peerId = reader.readIntLE();
				reader.skipBytes(4);
				reader.skipBytes(128);
			} catch (IOException e) {
				BitmapChecker.check(false);
				return false;
			} catch (Exception e) {
				BitmapChecker.check(false);
				return false;
			}
			return true;
		}

		public static int getStructLength() {

			return 8 + 1 + 4 + 4 + 128;
		}

	}
}

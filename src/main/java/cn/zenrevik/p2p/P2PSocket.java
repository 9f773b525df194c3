/*
 * Opens a TCP client connection with helpers that read until the peer closes and write a byte
 * array in one call, reporting failures as null or false instead of throwing.
 */
package cn.zenrevik.p2p;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class P2PSocket extends Socket {

	public P2PSocket(String host, int p) throws UnknownHostException,
			IOException {
		// A null local address and port 0 let the system choose the local interface and an
		// ephemeral port.
		super(host, p, null, 0);
	}

	/**
	 * Returns null after printing the stack trace when the host cannot be resolved or the
	 * connection fails.
	 */
	public static P2PSocket connect(String host, int port) {
		try {

			return new P2PSocket(host, port);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 从socket里读取所有数据
	 * 
	 * @return
	 */
	public byte[] readAll() {

		InputStream input = null;
		ByteArrayOutputStream buffer = null;
		byte[] buf;
		try {
			buf = new byte[1024];
		} catch (OutOfMemoryError oe) {
			return null;
		}
		try {
			buffer = new ByteArrayOutputStream();
			input = this.getInputStream();
			int s = 0;
			// read blocks until data arrives and returns -1 at end of stream, so the loop ends
			// only when the peer closes or an IOException occurs.
			while (true) {
				s = input.read(buf);
				if (s <= 0) {
					break;
				}
				if (s > 0) {
					buffer.write(buf, 0, s);
				}
			}
			return buffer.toByteArray();
		} catch (IOException e) {
			// 读取失败时返回 null
		} finally {
			try {
				// Closing the socket's input stream also closes the socket.
				if (input != null) {
					input.close();
				}
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
			}

		}
		return null;
	}

	/**
	 * 发送数据
	 * 
	 * @param data
	 * @return
	 */
	public boolean sendData(byte[] data) {
		OutputStream input = null;
		try {
			input = this.getOutputStream();
			// true means only that write returned without an IOException.
			input.write(data);

			return true;
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * 未实现，始终返回 null
	 * 
	 * @param size
	 * @return
	 */
	public byte[] readChunk(int size) {
		return null;
	}
}

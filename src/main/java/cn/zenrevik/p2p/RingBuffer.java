/*
 * Fixed-size circular byte buffer: writes append at writePos and reads consume from readPos, both
 * wrapping modulo the array length. Writes never fill the last free slot, so readPos == writePos
 * always means empty, and the usable capacity is the size minus 1. Besides raw byte runs, it reads
 * little-endian integers and, through findHeaderEnd, everything up to a blank line.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.BitmapChecker;

import java.io.IOException;
import java.nio.ByteBuffer;

public class RingBuffer
{
	private byte[] data;
	private int writePos;
	private int readPos;

	public static final int RING_BUFFER_SIZE = 24 * 1024;

	public RingBuffer(int size)
	{
		// A size outside 1..1048576 leaves data null, as does a failed allocation; freeSpace2,
		// readBytes, skipBytes and writeBytes test for that.
		if (size <= 0 || size > 1024 * 1024)
		{
			BitmapChecker.check(false);
			return;
		}

		data = ByteAllocator.allocateBytes(size);
	}

	public void reset()
	{
		readPos = writePos = 0;
	}

	public int freeSpace2()
	{
		if (null == data)
		{
			BitmapChecker.checkWithMessage(false, "freeSpace data == null");
			return 0;
		}

		// Example: a 24576-byte array holding 100 bytes has 24475 bytes free.
		return data.length - dataLength() - 1;
	}

	public byte[] findHeaderEnd()
	{
		// Tries each start position whose four bytes fit in the stored data, wrapping indices with
		// modulo. On a match it consumes and returns the head including the final CRLF CRLF.
		for (int i = readPos; i <= readPos + dataLength() - 4; i++)
		{
			if ('\r' == data[i % data.length]
				&& '\n' == data[(i + 1) % data.length]
				&& '\r' == data[(i + 2) % data.length]
				&& '\n' == data[(i + 3) % data.length])
			{
				return readBytes(i - readPos + 4);
			}
		}
		return null;
	}

	public int dataLength()
	{
		if (readPos <= writePos)
		{
			return writePos - readPos;
		}

		// Wrapped case: with size 10, readPos 8 and writePos 3, there are 3 + 10 - 8 = 5 bytes, at
		// indices 8, 9, 0, 1 and 2.
		return writePos + data.length - readPos;
	}

	public int readByte()
	{
		if (dataLength() <= 0)
		{
			BitmapChecker.check(false);
			return -1;
		}

		try
		{
			// The finally block advances readPos after the value is taken, wrapping to 0 at the
			// array end.
			return data[readPos] & 0xFF;
		}
		finally
		{
			++readPos;
			readPos %= data.length;
		}
	}

	public byte[] readBytes(int count)
	{
		if (null == data || dataLength() < count)
		{
			BitmapChecker.check(false);
			return null;
		}

		byte[] b = ByteAllocator.allocateBytes(count);

		if (null == b)
		{
			// 内存不足 
			return null;
		}

		// readPos <= writePos means the data is contiguous, so one copy suffices. Otherwise it
		// copies up to the array end and then the rest from index 0. Example: size 10, readPos 8,
		// count 4 copies indices 8..9 and then 0..1.
		if (readPos <= writePos)
		{
			System.arraycopy(data, readPos, b, 0, count);
		}
		else
		{
			System.arraycopy(data, readPos, b, 0, Math.min(data.length
				- readPos, count));
			if (count > data.length - readPos)
			{
				System.arraycopy(data, 0, b,
					data.length - readPos,
					count - (data.length - readPos));
			}
		}
		readPos += count;
		readPos %= data.length;
		return b;
	}

	/**
	 * 跳过若干个字节。
	 */
	public boolean skipBytes(int len)
	{
		if (null == data)
		{
			BitmapChecker.check(false);
			return false;
		}

		if (dataLength() < len)
		{
			BitmapChecker.check(false);
			return false;
		}

		readPos += len;
		readPos %= data.length;

		return true;
	}

	byte readSignedByte() throws IOException
	{
		int n = readByte();
		if (-1 == n)
		{
			throw new IOException();
		}

		return (byte)n;
	}

	/**
	 * Assembles four bytes, lowest first: 01 02 00 00 gives 513. If the buffer runs out partway,
	 * it throws IOException and the bytes already read stay consumed.
	 */
	int readIntLE() throws IOException
	{
		int n = 0;

		int x = readByte();
		if (-1 == x)
		{
			throw new IOException();
		}
		n += x;

		x = readByte();
		if (-1 == x)
		{
			throw new IOException();
		}
		n += (x << 8);

		x = readByte();
		if (-1 == x)
		{
			throw new IOException();
		}
		n += (x << 16);

		x = readByte();
		if (-1 == x)
		{
			throw new IOException();
		}
		n += (x << 24);

		return n;
	}

	/**
	 * Two bytes, lowest first, kept in a short: FF FF gives 255 + (short)0xFF00 = -1.
	 */
	short readShortLE() throws IOException
	{
		short n = 0;

		int x = readByte();
		if (-1 == x)
		{
			throw new IOException();
		}
		n += (short)x;

		x = readByte();
		if (-1 == x)
		{
			throw new IOException();
		}
		n += (short)(x << 8);

		return n;
	}

	/**
	 * Copies from index 0 of the backing array up to limit, so the buffer must be flipped with its
	 * data starting at index 0, as HttpPeer's readBuffer is.
	 */
	public boolean writeBuffer(ByteBuffer byteBuffer)
	{
		int len = byteBuffer.limit();
		
		if (freeSpace2() < len)
		{
			BitmapChecker.checkWithMessage(false, "fressSpace < len " + freeSpace2() + "  " + len);
			return false;
		}
		
		byte[] newData = byteBuffer.array();

		if (data.length - writePos >= len)
		{
			System.arraycopy(newData, 0, data, writePos, len);
		}
		else
		{
			// Wrapping write: fills up to the array end, then continues from index 0.
			System.arraycopy(newData, 0, data, writePos, data.length - writePos);
			System.arraycopy(newData, data.length - writePos, // start pos
				data, 0, len - (data.length - writePos));
		}

		writePos += len;
		writePos %= data.length;

		return true;
	}
	
	public boolean writeBytes(byte[] newData)
	{
		if (null == data || null == newData)
		{
			BitmapChecker.check(false);
			return false;
		}

		// Same free-space rule as writeBuffer, so at least one slot always stays empty.
		if (freeSpace2() < newData.length)
		{
			BitmapChecker.checkWithMessage(false, "freeSpace() < newData.length " + freeSpace2() + "  " + newData.length);
			return false;
		}

		if (data.length - writePos >= newData.length)
		{
			System.arraycopy(newData, 0, data, writePos, newData.length);
		}
		else
		{
			System.arraycopy(newData, 0, data, writePos, data.length - writePos);
			System.arraycopy(newData, data.length - writePos, // start pos
				data, 0, newData.length - (data.length - writePos));
		}

		writePos += newData.length;
		writePos %= data.length;

		return true;
	}
}

/*
 * Allocates byte arrays, returning null for a non-positive size or when memory runs out.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.BitmapChecker;

public class ByteAllocator
{
	public static byte[] allocateBytes(int size)
	{
		if (size <= 0)
		{
			BitmapChecker.check(false);
			return null;
		}

		try
		{
			return new byte[size];
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}
	
}

/*
 * Parses an HTTP response head from raw bytes into lines, then reads the status code, header
 * values and Content-Range parts from those lines. Lookups return 0 or -1 when a line is missing
 * or a number is malformed. unreadBodyLength starts at 0; callers set it and count it down as they
 * consume the body.
 */
package cn.zenrevik.p2p;

import android.text.TextUtils;

import cn.zenrevik.base.utils.BitmapChecker;
import app.log.AppLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpResponse2
{
	private static final String LOG_TAG = "HttpResponse";
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String CONTENT_LENGTH = "Content-Length";
	public static final String CONNECTION = "Connection";
	public static final String LOCATION = "Location";
	public static final String CONTENT_RANGE = "Content-Range";				// Content-Range: bytes 3310-5993/1329257
	private List<String> headerLines;
	/**
	 * Body bytes not yet consumed; HttpPeer sets it from Content-Length and decrements it per
	 * block.
	 */
	public int unreadBodyLength;

	public HttpResponse2(byte[] header)
	{
		this.unreadBodyLength = 0;
		this.headerLines = new ArrayList<String>();
		// Keeps lines up to the first empty line or the end of the bytes, decoded with the
		// platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(header)));
		try
		{
			String line;
			while((line = reader.readLine()) != null && !TextUtils.isEmpty(line))
			{
				this.headerLines.add(line);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public int getStatusCode()
	{
		if(this.headerLines.isEmpty())
		{
			return 0;
		}
		String firstLine = this.headerLines.get(0);
		if(!firstLine.startsWith("HTTP/1."))
		{
			return 0;
		}
		// Characters 9 to 11 of "HTTP/1.1 206 Partial Content" give "206"; a non-numeric value
		// yields 0.
		String code = firstLine.substring(9, 12);
		if(code == null)
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(code);
		}
		catch(NumberFormatException e) {}
		return 0;
	}

	public int getContentLength()
	{
		return getIntHeader("Content-Length");
	}

	/**
	 * For "bytes 0-16383/40000", returns the text between "bytes " and the following '-', here 0.
	 */
	public int getRangeBegin()
	{
		String head = getHeader("Content-Range");
		if(head == null)
		{
			return -1;
		}
		int beginPos = head.indexOf("bytes ");
		if(-1 == beginPos)
		{
			return -1;
		}
		beginPos += 6;
		int endPos = head.indexOf('-', beginPos);
		if(-1 == endPos)
		{
			return -1;
		}
		try
		{
			return Integer.parseInt(head.substring(beginPos, endPos));
		}
		catch(NumberFormatException e) {}
		return -1;
	}

	/**
	 * Takes the text between the first '-' and the '/'; for "bytes 0-16383/40000" that is 16383.
	 */
	public int getRangeEnd()
	{
		String head = getHeader("Content-Range");
		if(head == null)
		{
			return -1;
		}
		int beginPos = head.indexOf("-");
		if(-1 == beginPos)
		{
			return -1;
		}
		beginPos++;
		int endPos = head.indexOf('/', beginPos);
		if(-1 == endPos)
		{
			return -1;
		}
		try
		{
			return Integer.parseInt(head.substring(beginPos, endPos));
		}
		catch(NumberFormatException e) {}
		return -1;
	}

	/**
	 * Takes everything after '/'; for "bytes 0-16383/40000" that is 40000.
	 */
	public int getRangeTotal()
	{
		String head = getHeader("Content-Range");
		if(head == null)
		{
			return -1;
		}
		int beginPos = head.indexOf("/");
		if(-1 == beginPos)
		{
			return -1;
		}
		try
		{
			return Integer.parseInt(head.substring(beginPos + 1));
		}
		catch(NumberFormatException e) {}
		return -1;
	}

	public String getRawHeaders()
	{
		String result = "";
		String line;
		// Each line is followed by '\n', including the last.
		for(Iterator it = this.headerLines.iterator(); it.hasNext(); result = result + line + '\n')
		{
			line = (String)it.next();
		}

		return result;
	}

	public int getIntHeader(String fieldName)
	{
		String value = getHeader(fieldName);
		if(value == null)
		{
			return -1;
		}
		try
		{
			return Integer.parseInt(value);
		}
		catch(NumberFormatException e) {}
		return -1;
	}

	/**
	 * Case-sensitive prefix match where the first matching line wins; the name plus two characters
	 * (": ") are skipped, so "Content-Length: 16384" gives "16384".
	 */
	public String getHeader(String fieldName)
	{
		for(Iterator it = this.headerLines.iterator(); it.hasNext();)
		{
			String headerLine = (String)it.next();
			if(headerLine.startsWith(fieldName))
			{
				return headerLine.substring(fieldName.length() + 2);
			}
		}

		return null;
	}

	/**
	 * The comparison with "close" ignores case.
	 */
	public boolean isConnectionClose()
	{
		String value = getHeader("Connection");
		if(value != null && value.equalsIgnoreCase("close"))
		{
			return true;
		}
		return false;
	}

	public boolean isHttp11()
	{
		if(this.headerLines.isEmpty())
		{
			BitmapChecker.check(false);
			return false;
		}
		String firstLine = this.headerLines.get(0);
		return firstLine.startsWith("HTTP/1.1");
	}

	public void logHeaders()
	{
		for(Iterator it = this.headerLines.iterator(); it.hasNext();)
		{
			String line = (String)it.next();
			AppLogger.logToDebugFile("HttpResponse", line);
		}

	}
}

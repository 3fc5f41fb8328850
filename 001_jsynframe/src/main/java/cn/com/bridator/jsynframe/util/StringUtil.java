/*
 * Static helpers for paths split on the platform file separator, for trimming and padding strings,
 * and for draining streams and readers into a String. The path helpers split by regex, take the
 * last part as the file name and return the input unchanged when it holds no separator.
 */
package cn.com.bridator.jsynframe.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class StringUtil
{
	public static String getDirectoryName(String fullPath)
	{
		String[] sa = fullPath.split(getSplitRegexString());
		if (sa.length > 1)
		{
			// Cuts off the last part and its separator; e.g. "/a/b/c.txt" splits into "", "a",
			// "b", "c.txt", giving substring(0, 10 - 5 - 1) = "/a/b".
			return fullPath.substring(0, fullPath.length() - sa[sa.length - 1].length() - 1);
		}
		else
		{
			return fullPath;
		}
	}

	public static String getFileName(String fullPath)
	{
		String[] sa = fullPath.split(getSplitRegexString());
		if (sa.length > 1)
		{
			// Keeps only the last part, e.g. "/a/b/c.txt" gives "c.txt".
			return fullPath.substring(fullPath.length() - sa[sa.length - 1].length());
		}
		else
		{
			return fullPath;
		}
	}

	public static String getFileNameWithNoExt(String fullPath)
	{
		String fileName;
		String[] sa1 = fullPath.split(getSplitRegexString());
		if (sa1.length > 1)
		{
			fileName = fullPath.substring(fullPath.length() - sa1[sa1.length - 1].length());
		}
		else
		{
			fileName = fullPath;
		}
		
		String[] sa2 = fileName.split("\\.");
		if (sa2.length > 1)
		{
			// Strips only the last extension; e.g. "c.tar.gz" splits into "c", "tar", "gz" and
			// yields "c.tar", while a name without a dot is returned unchanged.
			return fileName.substring(0, (fileName.length() - sa2[sa2.length - 1].length()) - 1);
		}
		else
		{
			return fileName;
		}
	}

	public static String getNamespace(String fullPath)
	{
		String namespace = "";
		String[] sa = fullPath.split(getSplitRegexString());
		boolean first = true;
		// Skips the first and last parts and joins the rest with dots; e.g. "src/cn/com/A.java"
		// gives "cn.com", and fewer than three parts give "".
		for (int i = 1; i < sa.length - 1; i++)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				namespace = namespace + ".";
			}
			namespace = namespace + sa[i];
		}
		return namespace;
	}

	/**
	 * split takes a regex, so a backslash separator must be escaped as two backslashes.
	 */
	private static String getSplitRegexString()
	{
		if (File.separator.equals("\\"))
		{
			return "\\\\";
		}
		else if (File.separator.equals("/"))
		{
			return "/";
		}
		else
		{
			return null;
		}
	}
	
	public static boolean isNullOrEmpty(String value)
	{
		if(value == null)
		{
			return true;
		}
		
		if(value.isEmpty())
		{
			return true;
		}
		
		return false;
	}
	
	public static String rtrim(String value)
	{
		// Scans from the end for the last character that is neither a space nor a tab and cuts
		// after it, e.g. "ab \t" becomes "ab".
		for(int i = value.length() - 1; i >= 0; i--)
		{
			if(!value.substring(i, i + 1).equals(" ") && !value.substring(i, i + 1).equals("\t"))
			{
				return value.substring(0, i + 1);
			}
		}
		
		// Reached only when every character is a space or tab, or the string is empty; trim then
		// returns "".
		return value.trim();
	}
	
	public static String rfill(String value, int length)
	{
		int valueLength = value.length();
		
		// Longer or equal values come back unchanged, not cut; e.g. ("ab", 5) gives "ab" plus
		// three spaces.
		if(valueLength >= length)
		{
			return value;
		}
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(value);
		for(int i = 0; i < length - valueLength; i++)
		{
			sb.append(' ');
		}
		
		return sb.toString();
	}
	
	static public String inputStreamToString(InputStream is) throws IOException 
	{
	    final int BufferSize = 1024;
	    byte[] buffer = new byte[BufferSize];
	    
	    StringBuilder sb = new StringBuilder();

	    for(int len; (len = is.read(buffer, 0, BufferSize)) >= 0;) 
	    {
	        // Reads 1024-byte chunks until read returns -1 and decodes each with the platform
	        // default charset; the stream is left open.
	        sb.append(new String(buffer, 0, len));
	    }

	    return sb.toString();
	}
	
	static public String readerToString(Reader reader) throws IOException 
	{
	    char[] buffer = new char[1024];
	    
	    StringBuilder sb = new StringBuilder();

	    // Reads until end of stream; the reader is left open.
	    for(int len; (len = reader.read(buffer, 0, buffer.length)) >= 0;) 
	    {
	        sb.append(buffer, 0, len);
	    }

	    return sb.toString();
	}
}

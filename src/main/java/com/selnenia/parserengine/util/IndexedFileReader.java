/*
 * Reads a byte range of a file opened once for reading and decodes it with the charset given at
 * construction. Errors in opening, reading or decoding are logged rather than thrown.
 */
package com.selnenia.parserengine.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class IndexedFileReader implements RandomAccessReader
{
	RandomAccessFile raFile;
	String encodingToBeUsed = "UTF-8";
	
	/**
	 * If the file cannot be opened, raFile stays null, and after that getContent returns "" and
	 * close does nothing.
	 */
	public IndexedFileReader(File inputFile, String encoding)
	{
		raFile = null;
		encodingToBeUsed = encoding;
		
		try
		{
			raFile = new RandomAccessFile(inputFile, "r");
		}
		catch (FileNotFoundException e)
		{
			ParserLogger.writeToLog("Error when initializing IndexedFileReader: " + e.getMessage());
		}
	}
	
	@Override
	public void close()
	{
		if (raFile == null)
		{
			return;
		}
		
		try
		{
			raFile.close();
		}
		catch (IOException e)
		{
			ParserLogger.writeToLog("Unable to close IndexedFileReader: " + e.getMessage());
		}
	}
	
	@Override
	public String getContent(int startIndex, int endIndex)
	{
		byte[] bytes = new byte[0];
		String content = "";
		
		// A file that could not be opened reads as "".
		if (raFile == null)
		{
			return content;
		}
		
		// Offsets are bytes with an exclusive end, and -1 means end of file: from 10 to -1 on a
		// 100-byte file reads 90 bytes.
		if (endIndex == -1)
		{
			try
			{
				endIndex = (int)raFile.length();
			}
			catch (IOException e)
			{
				ParserLogger.writeToLog("Error when reading file content using IndexedFileReader: " + e.getMessage());
			}
		}
		
		try
		{
			raFile.seek(startIndex);
			bytes = new byte[endIndex - startIndex];
			raFile.readFully(bytes);
		}
		catch (IOException e)
		{
			ParserLogger.writeToLog("Error when reading file content using IndexedFileReader: " + e.getMessage());
		}
		
		try
		{
			// An empty range skips decoding, so the result stays "".
			if (bytes.length > 0)
			{
				content = new String(bytes, encodingToBeUsed);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			ParserLogger.writeToLog("Error when reading file content using IndexedFileReader: " + e.getMessage());
		}
		
		return content;
	}
}

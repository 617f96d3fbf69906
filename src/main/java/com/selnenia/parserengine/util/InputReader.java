package com.selnenia.parserengine.util;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * Splits a Reader into fixed-size string chunks and keeps a running total of characters read.
 */
public class InputReader
{
	private int chunkSize = 1024;
	private Reader reader;
	private int lengthRead = 0;
	private boolean isEOF= false;
	
	public InputReader(int chunkSize, Reader reader)
	{
		this.chunkSize = chunkSize;
		this.reader = reader;
	}
	
	/**
	 * Returns "" when no reader was given or the input has ended, and null when the read throws.
	 */
	public String giveNextChunk()
	{
		if (this.reader == null)
		{
			return "";
		}
		
		char[] buffer = new char[this.chunkSize];
		int length = 0;
		
		try
		{
			length = reader.read(buffer, 0, this.chunkSize);

			// Check if we have reached the end of the input
			if(length < 0)
			{
				isEOF = true;
				return "";
			}
			else if(length < this.chunkSize)
			{
			    buffer = Arrays.copyOf(buffer, length);
			}
			
			setLengthRead(this.getLengthRead() + length);

			return new String(buffer);
		}
		catch(Exception ex)
		{
			ParserLogger.writeToLog("Error when reading file content using InputReader: " + ex.getMessage());
		}
		
		return null;
	}
	
	public void close()
	{
		if (reader != null)
		{
			try
			{
				reader.close();
			} catch (IOException e)
			{
				ParserLogger.writeToLog("Error when closing InputReader: " + e.getMessage());
			}
		}
	}

	public int getLengthRead() {
		return lengthRead;
	}

	private void setLengthRead(int lengthRead) {
		this.lengthRead = lengthRead;
	}
}

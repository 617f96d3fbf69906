package com.selnenia.parserengine.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Random access over a sequential Reader by skipping forward and then resetting.
 */
public class TextReader implements RandomAccessReader
{
	Reader reader = null;
	
	public TextReader(Reader reader)
	{		
		this.reader = reader;
	}
	
	@Override
	public String getContent(int startIndex, int endIndex)
	{
		try
		{
			if (reader == null)
			{
				return "";
			}
			
			// Offsets are characters with an exclusive end. An end index of -1 means "to end of
			// text", as in IndexedFileReader.
			if (endIndex == -1)
			{
				endIndex = (int)reader.skip(Long.MAX_VALUE);
				reader.reset();
			}
			
			int length = endIndex - startIndex;
			
			// Made before skipping, so a negative length leaves the reader at its mark.
			char[] buffer = new char[length];
			
			reader.skip(startIndex);
			
			int lengthRead = reader.read(buffer, 0, length);
			
			// Returns to the last mark. The Reader must support reset from its start, as
			// StringReader does by default; otherwise the IOException leads to "".
			reader.reset();
			
			// Only the characters read are returned, so an end past the text gives a shorter one.
			return new String(buffer, 0, Math.max(lengthRead, 0));
		}
		catch (IOException e)
		{
			ParserLogger.writeToLog("Error when reading text from string: " + e.getMessage());
		}
		
		return "";
	}

	@Override
	public void close()
	{
		try
		{
			reader.close();
		} catch (IOException e)
		{
			ParserLogger.writeToLog("Error when closing TextReader: " + e.getMessage());
		}
	}
}

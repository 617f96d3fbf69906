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
			
			reader.skip(startIndex);
		
			// Offsets are characters with an exclusive end.
			int length = endIndex - startIndex;
			
			char[] buffer = new char[length];
			
			reader.read(buffer, 0, length);
			
			// Returns to the last mark. The Reader must support reset from its start, as
			// StringReader does by default; otherwise the IOException leads to "".
			reader.reset();
			
			return new String(buffer);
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

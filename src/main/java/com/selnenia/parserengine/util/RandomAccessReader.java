/*
 * Contract for reading text between two offsets and releasing the source.
 */
package com.selnenia.parserengine.util;

public interface RandomAccessReader
{
	public String getContent(int startIndex, int endIndex);
	
	public void close();
}

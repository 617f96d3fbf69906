/*
 * InputReader over a three-character source returns all of it in the first chunk, then an empty
 * string once the source has ended.
 */
package com.selnenia.parserengine.util;

import java.io.StringReader;

import org.junit.Assert;
import org.junit.Test;

public class InputReaderTest {

	@Test
	public void theInputReadsAsEmptyOnceItHasEnded() {
		InputReader reader = new InputReader(8, new StringReader("abc"));
		Assert.assertEquals("abc", reader.giveNextChunk());
		Assert.assertEquals("", reader.giveNextChunk());
	}
}

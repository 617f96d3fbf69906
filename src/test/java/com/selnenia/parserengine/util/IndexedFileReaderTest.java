/*
 * A file that cannot be opened yields an empty string from getContent rather than an exception,
 * and close still runs.
 */
package com.selnenia.parserengine.util;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

public class IndexedFileReaderTest {

	@Test
	public void aFileThatCannotBeOpenedReadsAsEmpty() {
		IndexedFileReader reader = new IndexedFileReader(new File("missing.txt"), "UTF-8");
		Assert.assertEquals("", reader.getContent(0, 5));
		reader.close();
	}
}

/*
 * Swaps System.out for a buffer to check where ParserLogger writes. With a log path, each line
 * goes to the file with " : " before the message and CRLF after it, and nothing is printed. With
 * an empty path, lines are printed to standard output instead.
 */
package com.selnenia.parserengine.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserLoggerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesToTheLogFileOrElseToStandardOutput() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			File log = folder.newFile("run.log");
			ParserLogger.initiateLogger(log.getPath());
			ParserLogger.writeToLog("to the file");
			Assert.assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(" : to the file\r\n"));
			Assert.assertEquals("", printed.toString());

			// The logger is static: console mode stays on from here.
			ParserLogger.initiateLogger("");
			ParserLogger.writeToLog("to the console");
			Assert.assertTrue(printed.toString().contains(" : to the console"));
		} finally {
			// Restores the real System.out even when an assertion fails, so later tests print
			// normally.
			System.setOut(console);
		}
	}
}

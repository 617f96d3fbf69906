/*
 * Runs ParserEngine.main end to end with its -IF, -TF, -OF and -LF options, then checks the XML
 * output and the log. One test parses the sample report into root attributes, repeating Port
 * objects and a VLAN table whose Ports value is also expanded into PortList. The other test checks
 * that a missing template option, a missing template file or a non-template file each log an error
 * and leave no output at the given path.
 */
package com.selnenia.parserengine.controller;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserEngineTest {

	/**
	 * A relative path, resolved against the working directory, so these tests must run from the
	 * project root.
	 */
	private static final String DATA = "test/com/selnenia/jbehave/test_data/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesRootAttributesRepeatingObjectsAndTableRows() throws Exception {
		String out = new File(folder.getRoot(), "out").getPath();
		String log = new File(folder.getRoot(), "run.log").getPath();

		// -OF is given without an extension, and the output is read back from out + ".xml".
		ParserEngine.main(new String[] { "-IF", DATA + "switch.txt", "-TF", DATA + "switch.xml",
				"-OF", out, "-LF", log });

		String xml = new String(Files.readAllBytes(new File(out + ".xml").toPath()), "UTF-8");
		// The expected XML strips whitespace between tags and drops everything before <root>, so
		// only elements and their text are compared. The first Vlan's range 1/g1-1/g3 must also
		// appear as three comma-separated ports.
		Assert.assertEquals("<root><SystemName>sw-lab-01</SystemName><Uptime>12 days</Uptime>"
				+ "<Port><PortName>1/g1</PortName><Speed>1000</Speed></Port>"
				+ "<Port><PortName>1/g2</PortName><Speed>100</Speed></Port>"
				+ "<Vlans><Vlan><VlanId>10</VlanId><VlanName>data</VlanName><Ports>1/g1-1/g3</Ports>"
				+ "<PortList>1/g1,1/g2,1/g3</PortList></Vlan>"
				+ "<Vlan><VlanId>20</VlanId><VlanName>voice</VlanName><Ports>1/g4</Ports>"
				+ "<PortList>1/g4</PortList></Vlan></Vlans></root>",
				xml.substring(xml.indexOf("<root>")).replaceAll(">\\s+<", "><").trim());
		Assert.assertTrue(readLog(log).contains("Parser engine execution completed."));
	}

	@Test
	public void logsAnErrorAndWritesNothingWithoutATemplate() throws Exception {
		String out = new File(folder.getRoot(), "out.xml").getPath();
		String log = new File(folder.getRoot(), "run.log").getPath();

		// -TF is left out, so the engine must stop with the path error.
		ParserEngine.main(new String[] { "-IF", DATA + "switch.txt", "-OF", out, "-LF", log });
		Assert.assertTrue(readLog(log).contains("Error: Input File or template file path not provided."));

		ParserEngine.main(new String[] { "-IF", DATA + "switch.txt", "-TF", DATA + "missing.xml",
				"-OF", out, "-LF", log });
		Assert.assertTrue(readLog(log).contains("ERROR: Parser Template not found."));
		Assert.assertFalse(new File(out).exists());

		// A file that is not a template fails the same way.
		ParserEngine.main(new String[] { "-IF", DATA + "switch.txt", "-TF", DATA + "switch.txt",
				"-OF", out, "-LF", log });
		Assert.assertTrue(readLog(log).contains("ERROR: Parser Template not found."));
		Assert.assertFalse(new File(out).exists());
	}

	/**
	 * Reads the whole log file as UTF-8 text.
	 */
	private String readLog(String log) throws Exception {
		return new String(Files.readAllBytes(new File(log).toPath()), "UTF-8");
	}
}

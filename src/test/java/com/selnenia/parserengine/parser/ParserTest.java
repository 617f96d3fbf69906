/*
 * Runs Parser on sample or hand-built templates with short report texts and queries the resulting
 * XMLDocument by XPath. The cases are repeating objects with no fixed text on one side, children
 * bound to the parent occurrence they start in, a trailing object that reads to the end of the
 * text, a first table line without a key, and a table whose fixed texts are absent. Parser takes a
 * template path and the report text itself, so templates built as strings are first written to a
 * temporary file.
 */
package com.selnenia.parserengine.parser;

import com.selnenia.parserengine.util.XMLDocument;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserTest {

	private static final String DATA = "test/com/selnenia/jbehave/test_data/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The unnamed newFile creates a unique file on each call, so one test could parse several
	 * templates.
	 */
	private XMLDocument parse(String template, String report) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), template.getBytes("UTF-8"));
		return new Parser(file.getPath(), report).parse();
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get(DATA + name)), "UTF-8");
	}

	/**
	 * Builds a repeating object tag with the given level and <int> child lists; child tables are
	 * always empty.
	 */
	private static String object(int id, String name, int level, int start, int end, String attributes, String objects) {
		return "<Tag><startPosition>" + start + "</startPosition><endPosition>" + end + "</endPosition><tagName>" + name
				+ "</tagName><level>" + level + "</level><childAttributes>" + attributes + "</childAttributes><childObjects>"
				+ objects + "</childObjects><childTables/><repeats>true</repeats><id>" + id + "</id></Tag>";
	}

	/**
	 * Builds any element kind with positions and an id; text adds extra fields such as fixedText,
	 * pattern or tagName before the closing tag.
	 */
	private static String tag(String kind, int id, String text, int start, int end) {
		return "<" + kind + "><startPosition>" + start + "</startPosition><endPosition>" + end + "</endPosition><id>" + id
				+ "</id>" + text + "</" + kind + ">";
	}

	@Test
	public void repeatingObjectsAreFoundWithoutAFixedTextBeforeOrAfterThem() throws Exception {
		// No VLAN Table follows the last port.
		XMLDocument xml = new Parser(DATA + "switch.xml", "System Name: sw\r\nUptime: 1 days\r\n\r\nPort: 1/g1\r\n"
				+ "Speed: 10\r\nPort: 1/g2\r\nSpeed: 20\r\n\r\nEnd of report\r\n").parse();
		Assert.assertEquals(2, xml.getNodeList("/root/Port").getLength());
		Assert.assertEquals("20", xml.getValue("/root/Port[2]/Speed"));

		// No fixed text comes before the first port.
		xml = parse("<Template><fixedTextTags>" + tag("FixedTextTag", 1, "<fixedText>Speed:</fixedText>", 5, 11)
				+ tag("FixedTextTag", 2, "<fixedText>End</fixedText>", 32, 35) + "</fixedTextTags><objectTags>"
				+ object(21, "Port", 1, 0, 16, "<int>11</int>", "") + "</objectTags><attributeTags>"
				+ tag("Tag", 11, "<pattern>\\d+</pattern><tagName>Speed</tagName>", 12, 14) + "</attributeTags></Template>",
				"1/g1 Speed: 10\r\n1/g2 Speed: 20\r\nEnd\r\n");
		Assert.assertEquals(2, xml.getNodeList("/root/Port").getLength());
		Assert.assertEquals("20", xml.getValue("/root/Port[2]/Speed"));
	}

	@Test
	public void repeatingChildrenStayInTheParentOccurrenceTheyStartIn() throws Exception {
		// Unit 1 is followed by ports a and b, and Unit 2 by port c. The counts 2 and 1 show that
		// b does not spill into Unit 2 and that c is not taken into Unit 1.
		XMLDocument xml = parse("<Template><fixedTextTags>" + tag("FixedTextTag", 1, "<fixedText>Unit:</fixedText>", 0, 5)
				+ tag("FixedTextTag", 2, "<fixedText>Port:</fixedText>", 9, 14)
				+ tag("FixedTextTag", 3, "<fixedText>End</fixedText>", 45, 48) + "</fixedTextTags><objectTags>"
				+ object(21, "Unit", 1, 0, 27, "", "<int>22</int>") + object(22, "Port", 2, 9, 18, "<int>12</int>", "")
				+ "</objectTags><attributeTags>"
				+ tag("Tag", 12, "<pattern>\\S+</pattern><tagName>PortName</tagName>", 15, 16) + "</attributeTags></Template>",
				"Unit: 1\r\nPort: a\r\nPort: b\r\nUnit: 2\r\nPort: c\r\nEnd\r\n");
		Assert.assertEquals(2, xml.getNodeList("/root/Unit[1]/Port").getLength());
		Assert.assertEquals(1, xml.getNodeList("/root/Unit[2]/Port").getLength());
		Assert.assertEquals("c", xml.getValue("/root/Unit[2]/Port/PortName"));
	}

	@Test
	public void anObjectWithNothingAfterItReadsToTheEndOfTheText() throws Exception {
		// Adds a Footer object at 208..230 with an attribute Stamp (\S+ at 222..230) after
		// everything else in the template, so nothing marks where the footer ends.
		String template = read("switch.xml").replace("</objectTags>", "<Tag><startPosition>208</startPosition>"
				+ "<endPosition>230</endPosition><tagName>Footer</tagName><level>1</level><childAttributes><int>15</int>"
				+ "</childAttributes><childObjects/><childTables/><repeats>false</repeats><id>22</id></Tag></objectTags>")
				.replace("</attributeTags>", tag("Tag", 15, "<pattern>\\S+</pattern><tagName>Stamp</tagName>", 222, 230)
						+ "</attributeTags>");
		// The text added after "End of report" must come out as Stamp, and the Vlans count shows
		// the footer does not cut the table short.
		XMLDocument xml = parse(template, read("switch.txt").replace("End of report", "End of report 2026-12-16"));
		Assert.assertEquals("2026-12-16", xml.getValue("/root/Footer/Stamp"));
		Assert.assertEquals(2, xml.getNodeList("/root/Vlans/Vlan").getLength());
	}

	@Test
	public void aFirstTableLineWithoutKeyIsARowOfItsOwn() throws Exception {
		// The line under the dashes holds only a Ports value and no VLAN id. It must form its own
		// first row, with Ports 1/g9, and not be merged into the row for VLAN 10.
		XMLDocument xml = new Parser(DATA + "PC3548.xml", "Switch: PC3548\r\nFirmware: 3.3.9.1\r\n\r\nVLAN Membership\r\n"
				+ "VLAN  Name      Ports\r\n----  --------  ------------------\r\n                1/g9\r\n"
				+ "10    mgmt      1/g5-1/g6\r\n\r\nEnd of VLANs\r\n").parse();
		Assert.assertEquals(2, xml.getNodeList("/root/Vlans/Vlan").getLength());
		Assert.assertEquals("1/g9", xml.getValue("/root/Vlans/Vlan[1]/Ports"));
	}

	@Test
	public void aTableWhoseFixedTextsAreMissingReadsAsEmpty() throws Exception {
		// The input holds none of the fixed texts around the table, yet exactly one Vlans element
		// is written, with empty text.
		XMLDocument xml = new Parser(DATA + "switch.xml", "End of report\r\n").parse();
		Assert.assertEquals(1, xml.getNodeList("/root/Vlans").getLength());
		Assert.assertEquals("", xml.getValue("/root/Vlans"));
	}
}

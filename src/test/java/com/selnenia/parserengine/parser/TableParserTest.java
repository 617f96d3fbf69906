/*
 * The header is followed by a separator line with no line break and nothing after it, and
 * TableParser on table 31 of the sample template must write no Vlan rows for it.
 */
package com.selnenia.parserengine.parser;

import com.selnenia.dto.Template;
import com.selnenia.parserengine.controller.TemplateSelector;
import com.selnenia.parserengine.util.XMLDocument;

import org.junit.Assert;
import org.junit.Test;

public class TableParserTest {

	@Test
	public void aTableThatEndsWithItsSeparatorLineHasNoRows() {
		Template template = new TemplateSelector().selectTemplate("test/com/selnenia/jbehave/test_data/PC3548.xml");
		XMLDocument xml = new XMLDocument();
		new TableParser(template).parse("VLAN  Name      Ports\r\n----  --------  ----", template.getTable(31), xml);
		Assert.assertEquals(0, xml.getNodeList("/root/Vlans/Vlan").getLength());
	}
}

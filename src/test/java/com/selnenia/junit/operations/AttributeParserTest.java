/*
 * Checks that AttributeParser returns the text a tag's regex pattern matches in the input. It also
 * checks that the result is empty when nothing matches, and that a dot crosses a line break only
 * when the tag allows new lines.
 */
package com.selnenia.junit.operations;

import com.selnenia.dto.Tag;
import com.selnenia.parserengine.parser.AttributeParser;

import org.junit.Assert;
import org.junit.Test;

public class AttributeParserTest {
	
	@Test
	public void simpleRegexTest(){
		String input = "Hi! This is a test to verify "
				+ "whether the attribute handler handles "
				+ "the attributes correctly.";
		AttributeParser attributeParser = new AttributeParser();
		Tag attributeTag = new Tag();
		// The pattern matches "Hi!", one whitespace character, then a run of non-space characters,
		// so it stops before the next space and yields "Hi! This".
		attributeTag.setPattern("Hi!\\s\\S+");
		String actualResult = attributeParser.parse(input, attributeTag);
		Assert.assertEquals("Hi! This",actualResult);
	}
	
	@Test
	public void dotSpansLineBreaksOnlyWhenTheTagIncludesNewLine(){
		AttributeParser attributeParser = new AttributeParser();
		Tag attributeTag = new Tag();
		attributeTag.setPattern("Up.time");
		// No match gives an empty value.
		Assert.assertEquals("",attributeParser.parse("Up\ntime",attributeTag));
		// With the flag set, the same pattern's dot matches the newline between "Up" and "time",
		// so the whole input is returned.
		attributeTag.setIncludesNewLine(true);
		Assert.assertEquals("Up\ntime",attributeParser.parse("Up\ntime",attributeTag));
	}
	
	
}

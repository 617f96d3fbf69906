/*
 * findRelevantInputUsingFixedTags is given the template span 18..20 and two fixed texts whose
 * input order is the reverse of the template's. It must skip "Speed:", found only before the
 * current start, and return " g1", the text after "Port:" in the input.
 */
package com.selnenia.parserengine.parser;

import com.selnenia.dto.FixedTextTag;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class TextSelectorTest {

	/**
	 * Sets only the text and its template start and end, which are all that this method reads
	 * here.
	 */
	private static FixedTextTag fixedText(String text, int start, int end) {
		FixedTextTag tag = new FixedTextTag();
		tag.setFixedText(text);
		tag.setStartPosition(start);
		tag.setEndPosition(end);
		return tag;
	}

	@Test
	public void aFixedTextFoundOnlyBeforeTheCurrentStartIsPassedOver() {
		ArrayList<FixedTextTag> fixedTexts = new ArrayList<FixedTextTag>();
		fixedTexts.add(fixedText("Port:", 0, 5));
		fixedTexts.add(fixedText("Speed:", 11, 17));
		// The template has Port: before Speed:, the input has them the other way round.
		Assert.assertEquals(" g1", new TextSelector(null).findRelevantInputUsingFixedTags(18, 20, "Speed: 10 Port: g1", fixedTexts));
	}
}

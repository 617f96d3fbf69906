package com.selnenia.parserengine.parser;

import com.selnenia.dto.Tag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttributeParser {

	/**
	 * Returns the first match of the tag's pattern in the input, or "" when nothing matches. '.'
	 * spans line breaks only when the tag includes new lines.
	 */
	public String parse(String input, Tag attributeTag) {
		int flags = Boolean.TRUE.equals(attributeTag.getIncludesNewLine()) ? Pattern.DOTALL : 0;
		Matcher matcher = Pattern.compile(attributeTag.getPattern(), flags).matcher(input);
		if (matcher.find())
			return matcher.group();
		return "";
	}
}

/*
 * A tag that also carries the literal text it matches, which stays an empty string until set.
 */
package com.selnenia.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("FixedTextTag")

public class FixedTextTag extends Tag{
	
	private String fixedText="";

	public String getFixedText() {
		return fixedText;
	}

	public void setFixedText(String fixedText) {
		this.fixedText = fixedText;
	}

}

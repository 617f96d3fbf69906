package com.selnenia.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A post-process that a column lists by id; its result is written under extractTo.
 */
@XStreamAlias("PostProcessTags")
public class PostProcessTags {

	public enum POST_PROCESSOR_TYPES {
		EXPAND
	}

	private int id = 0;
	private POST_PROCESSOR_TYPES type = null;
	private String extractTo = "";

	public int getId() {
		return id;
	}

	public POST_PROCESSOR_TYPES getType() {
		return type;
	}

	public String getExtractTo() {
		return extractTo;
	}

}

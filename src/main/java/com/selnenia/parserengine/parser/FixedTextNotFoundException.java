/*
 * Checked exception thrown when a bounding fixed text has no match.
 */
package com.selnenia.parserengine.parser;

public class FixedTextNotFoundException extends Exception {
	FixedTextNotFoundException(String msg) {
		super(msg);
	}
}

/*
 * Holds one column's name, header caption, character range, key and required flags, and a list of
 * post-process ids, and is serialized by XStream under the element name Column.
 */
package com.selnenia.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("Column")
public class Column {

	private String columnName = "";
	private String headerCaption = "";
	private boolean isKEY = false;
	private int startPosition = 0;
	private int endPosition = 0;
	private boolean isRequired = false;
	/**
	 * Stays null until setPostProcessIds adds the first id.
	 */
	private ArrayList<Integer> postProcessIds = null;

	/**
	 * @return the postProcessIds
	 */
	public ArrayList<Integer> getPostProcessIds() {
		// When no id has been added, this returns a new empty list on each call, so adding to that
		// list does not change the column; use setPostProcessIds instead.
		if (postProcessIds == null)
			return new ArrayList<Integer>();
		return postProcessIds;
	}

	/**
	 * @param id
	 *            the post-process id to add
	 */
	public void setPostProcessIds(int id) {
		// Appends rather than replaces: calling with 3 and then 5 leaves the list as [3, 5].
		if (postProcessIds == null)
			postProcessIds = new ArrayList<Integer>();
		postProcessIds.add(id);
	}

	public boolean isRequired() {
		return isRequired;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getHeaderCaption() {
		return headerCaption;
	}

	public void setHeaderCaption(String headerCaption) {
		this.headerCaption = headerCaption;
	}

	public boolean isKEY() {
		return isKEY;
	}

	public void setKEY(boolean isKEY) {
		this.isKEY = isKEY;
	}

	public String toString() {
		return getHeaderCaption();
	}

}

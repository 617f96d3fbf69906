/*
 * Describes one marked region of a source document: its character range, kind, pattern, name and
 * nesting level, plus the ids of the attribute, fixed-text, object and table tags it holds.
 * Children and post-processes are referenced by integer id rather than by object, and Template
 * resolves those ids against its own lists. Tags sort by start position.
 */
package com.selnenia.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("Tag")
public class Tag implements Comparable<Tag> {

	private int startPosition = 0;
	private int endPosition = 0;
	/**
	 * Template.removeItem reads this through TagTypes.getTagType, so it holds a TagTypes ordinal;
	 * the default 0 means UNKNOWN.
	 */
	private int type = 0;
	private String pattern = "";
	private String tagName = "";
	private int lastLineNo = 0;
	private Boolean includesNewLine=false;
	/**
	 * Starts at 1; Template.LookUpAndOptimize raises it to one more than the level of the object
	 * that encloses this tag.
	 */
	private int level=1; //this indicates at what level particular parameter comes
	private ArrayList<Integer> childAttributes =null;
	private ArrayList<Integer> childFixedTexts =null;
	private ArrayList<Integer> childObjects =null;
	private ArrayList<Integer> childTables =null;
	private Boolean repeats=false;
	private int id = 0;
	private ArrayList<Integer> postProcessIds = null;
	
	/**
	 * Gives every child list a real list so that callers can add through the getters; if a list is
	 * later set to null, those adds are lost.
	 */
	public Tag(){
		setChildAttributes(new ArrayList<Integer>());
		setChildFixedTexts(new ArrayList<Integer>());
		setChildObjects(new ArrayList<Integer>());
		setChildTables(new ArrayList<Integer>());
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public int getLastLineNo() {
		return lastLineNo;
	}
	public void setLastLineNo(int lastLineNo) {
		this.lastLineNo = lastLineNo;
	}
	public Boolean getIncludesNewLine() {
		return includesNewLine;
	}
	public void setIncludesNewLine(Boolean includesNewLine) {
		this.includesNewLine = includesNewLine;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	/**
	 * @return the childAttributes
	 */
	public ArrayList<Integer> getChildAttributes() {
		// Returns a new empty list instead of the field when the field is null, so an add on the
		// result then changes nothing; the other child getters behave the same way.
		if(childAttributes==null)
			return new ArrayList<Integer>();
		return childAttributes;
	}
	/**
	 * @param childAttributes the childAttributes to set
	 */
	public void setChildAttributes(ArrayList<Integer> childAttributes) {
		this.childAttributes = childAttributes;
	}
	/**
	 * @return the childFixedTexts
	 */
	public ArrayList<Integer> getChildFixedTexts() {
		if(childFixedTexts==null)
			return new ArrayList<Integer>();
		return childFixedTexts;
	}
	/**
	 * @param childFixedTexts the childFixedTexts to set
	 */
	public void setChildFixedTexts(ArrayList<Integer> childFixedTexts) {
		this.childFixedTexts = childFixedTexts;
	}
	/**
	 * @return the childObjects
	 */
	public ArrayList<Integer> getChildObjects() {
		if(childObjects==null)
			return new ArrayList<Integer>();
		return childObjects;
	}
	/**
	 * @param childObjects the childObjects to set
	 */
	public void setChildObjects(ArrayList<Integer> childObjects) {
		this.childObjects = childObjects;
	}
	
	public Boolean getRepeats() {
		return repeats;
	}
	/**
	 * Returns the value it was given.
	 */
	public Boolean setRepeats(Boolean repeats) {
		this.repeats = repeats;
		return repeats;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String toString()
	{
		return getTagName();
	}
	
	public int compareTo(Tag tag) {
		// Orders by start position only: starts of 5 and 12 give -7, so 5 sorts first, and tags
		// with the same start compare as equal.
		return this.getStartPosition() - tag.getStartPosition();
	}
	/**
	 * @return the childTables
	 */
	public ArrayList<Integer> getChildTables() {
		if(childTables==null)
			return new ArrayList<Integer>();
		return childTables;
	}
	/**
	 * @param childTables the childTables to set
	 */
	public void setChildTables(ArrayList<Integer> childTables) {
		this.childTables = childTables;
	}
	/**
	 * @return the postProcessIds
	 */
	public ArrayList<Integer> getPostProcessIds() {
		if(postProcessIds==null)
			return new ArrayList<Integer>();
		return postProcessIds;
	}
	/**
	 * @param id the post-process id to add
	 */
	public void setPostProcessIds(int id) {
		// Adds one id to the list and creates the list on first use; it never replaces the list.
		if(postProcessIds==null)
			postProcessIds = new ArrayList<Integer>();
		postProcessIds.add(id);
	}
	
	
	
}

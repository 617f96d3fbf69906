/*
 * Holds a parsing template: separate lists of fixed-text, object and attribute tags, tables and
 * post-process entries, along with a name, id, version and creation time. Callers add tags, check
 * that a new range does not cut across an existing one, and then call LookUpAndOptimize. That
 * method works out which object encloses which tag and at what level, and records the links as id
 * lists on each object tag. The whole template is saved and loaded as XML through XStream, and
 * each lookup by id scans the relevant list linearly.
 */
package com.selnenia.dto;

import com.selnenia.common.TagTypes;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@XStreamAlias("Template")
public class Template {

	private String templateName = "";

	private int templateId = 0;

	private String templateVersion = "0.1";

	private String createdDate = "";

	private ArrayList<FixedTextTag> fixedTextTags = null;

	private ArrayList<Tag> objectTags = null;

	private ArrayList<Tag> attributeTags = null;

	private ArrayList<Table> tables = null;

	private ArrayList<PostProcessTags> postProcesses = null;

	private String sourceFilePath;

	public Template() {
		// Stores the creation time as java.sql.Timestamp text, in the form yyyy-mm-dd
		// hh:mm:ss.fffffffff.
		setCreatedDate(new Timestamp(new Date().getTime()).toString());
		// Every list starts empty, so the tag getters, which mostly return the field as it is, do
		// not return null for a newly built template.
		setFixedTextTags(new ArrayList<FixedTextTag>());
		setObjectTags(new ArrayList<Tag>());
		setAttributeTags(new ArrayList<Tag>());
		setTables(new ArrayList<Table>());
		setPostProcessesors(new ArrayList<PostProcessTags>());
	}

	public ArrayList<FixedTextTag> getFixedTags() {
		return this.getFixedTextTags();
	}

	public FixedTextTag getFixedTag(int id) {
		return (FixedTextTag) loopAndGetTag(getFixedTextTags(), id);
	}

	public Tag getAttributeTag(int id) {
		return loopAndGetTag(getAttributeTags(), id);
	}

	public Tag getObjectTag(int id) {
		return loopAndGetTag(getObjectTags(), id);
	}

	/**
	 * Scans the list in order and returns the first tag whose id matches, or null if none does; if
	 * several tags share an id, the earliest one wins.
	 */
	private Tag loopAndGetTag(ArrayList<? extends Tag> tags, int id) {
		for (int j = 0; j < tags.size(); j++) {
			if (tags.get(j).getId() == id) {
				return tags.get(j);
			}
		}
		return null;
	}

	private Table loopAndGetTable(ArrayList<Table> tables, int id) {
		for (int j = 0; j < tables.size(); j++) {
			if (tables.get(j).getId() == id) {
				return tables.get(j);
			}
		}
		return null;
	}

	/**
	 * @return the objectTags
	 */
	public ArrayList<Tag> getObjectTags() {
		return objectTags;
	}

	/**
	 * @return the attributeTags
	 */
	public ArrayList<Tag> getAttributeTags() {
		return attributeTags;
	}

	/**
	 * Compares names with equals across object, fixed-text and attribute tags but not tables; a
	 * tag already stored in one of those lists matches itself.
	 */
	public Boolean tagNamealreadyExists(Tag tag) {
		for (int i = 0; i < getObjectTags().size(); i++) {
			Tag objTag = getObjectTags().get(i);
			if (objTag.getTagName().equals(tag.getTagName()))
				return true;
		}
		for (int i = 0; i < getFixedTextTags().size(); i++) {
			FixedTextTag objTag = getFixedTextTags().get(i);
			if (objTag.getTagName().equals(tag.getTagName()))
				return true;
		}
		for (int i = 0; i < getAttributeTags().size(); i++) {
			Tag objTag = getAttributeTags().get(i);
			if (objTag.getTagName().equals(tag.getTagName()))
				return true;
		}

		return false;
	}

	/**
	 * Check if the position derived from start and end position is not falling
	 * within any other Tag
	 * 
	 * @param tag
	 * @return 0 if valid, otherwise a code for the kind of overlap
	 */
	public int CheckTagPositionValidity(Tag tag) {

		int startPosition = tag.getStartPosition();
		int endPosition = tag.getEndPosition();

		return checkPositionValidity(startPosition, endPosition);
	}

	public int checkTablePositionValidity(Table tag) {
		int startPosition = tag.getStartPosition();
		int endPosition = tag.getEndPosition();
		return checkPositionValidity(startPosition, endPosition);
	}

	/**
	 * An endpoint counts as inside only when it lies strictly between another tag's start and end,
	 * so ranges that merely touch pass. For an object spanning 10 to 20, a new range 15 to 25
	 * returns 1 and a range 5 to 15 returns 2, while a range wholly inside or wholly around the
	 * object passes. After the objects, fixed-text tags and then attribute tags reject any
	 * endpoint inside them with 3 and 4.
	 */
	private int checkPositionValidity(int startPosition, int endPosition) {

		for (int i = 0; i < getObjectTags().size(); i++) {
			Tag objTag = getObjectTags().get(i);
			if (startPosition > objTag.getStartPosition()) {
				if (startPosition < objTag.getEndPosition()) {
					if (endPosition > objTag.getEndPosition())
						return 1;
				}

			}
			if (endPosition > objTag.getStartPosition()) {
				if (endPosition < objTag.getEndPosition()) {
					if (startPosition < objTag.getStartPosition())
						return 2;
				}
			}
		}

		for (int i = 0; i < getFixedTextTags().size(); i++) {
			FixedTextTag fixedTag = getFixedTextTags().get(i);
			if (startPosition > fixedTag.getStartPosition()
					&& startPosition < fixedTag.getEndPosition())
				return 3;
			if (endPosition > fixedTag.getStartPosition()
					&& endPosition < fixedTag.getEndPosition())
				return 3;
		}

		for (int i = 0; i < getAttributeTags().size(); i++) {
			Tag attrTag = getAttributeTags().get(i);
			if (startPosition > attrTag.getStartPosition()
					&& startPosition < attrTag.getEndPosition())
				return 4;
			if (endPosition > attrTag.getStartPosition()
					&& endPosition < attrTag.getEndPosition())
				return 4;
		}

		return 0;
	}

	public void LookUpAndOptimize() {

		// Pass 1 links each object to every object that encloses it (start at or before, end
		// strictly after) and sets its level to one more than the encloser's level. Levels
		// therefore depend on list order. For A 0-100, B 10-50 and C 20-30 in that order, A gets B
		// and C, B gets C, and the levels end as 1, 2 and 3.
		for (int i = 0; i < getObjectTags().size(); i++) {

			Tag tag = getObjectTags().get(i);
			for (int j = 0; j < getObjectTags().size(); j++) {
				Tag nextTag = getObjectTags().get(j);
				if (nextTag.getStartPosition() == tag.getStartPosition()
						&& nextTag.getEndPosition() == tag.getEndPosition()) {
					// Scanning for this tag stops at the first tag with an identical range, which
					// may be the tag itself, so only tags listed before that point are tested as
					// enclosers.
					break; // both are same tags
				} else if ((nextTag.getStartPosition() <= tag
						.getStartPosition())
						&& (nextTag.getEndPosition() > tag.getEndPosition())) {
					if (!nextTag.getChildObjects().contains(tag.getId())) {
						System.out.println(tag.getTagName()
								+ " added to object with name "
								+ nextTag.getTagName());
						nextTag.getChildObjects().add(tag.getId());
					}
					tag.setLevel(nextTag.getLevel() + 1);
					getObjectTags().set(j, nextTag);
					getObjectTags().set(i, tag);

				}
			}

		}

		// find out associated TABLES and attributes
		addTablesToObject();
		// Tables, linked just above, take their level from the object levels set in pass 1, so
		// these calls must come after it. Fixed texts are linked to every enclosing object, and no
		// later pass prunes them.
		addFixedTextToObject();
		addChildAttributesToObject();

		// Pass 2 removes from each object any child id that a deeper object also holds, which
		// leaves only direct children. In the example, A holds C, and B is deeper and also holds
		// C, so C is dropped from A.
		for (int i = 0; i < getObjectTags().size(); i++) {

			Tag tag = getObjectTags().get(i);

			for (int j = 0; j < getObjectTags().size(); j++) {
				Tag nextTag = getObjectTags().get(j);
				if (nextTag.getLevel() > tag.getLevel()) {

					int size = nextTag.getChildObjects().size();
					for (int k = 0; k < size; k++) {
						int id = nextTag.getChildObjects().get(k);

						if (tag.getChildObjects().contains(id)) {
							tag.getChildObjects().remove(
									tag.getChildObjects().indexOf(id));
							System.out.println("tag with id " + id
									+ " is removed from " + tag.getTagName());
						}
						getObjectTags().set(i, tag);

					}

				}
			}

		}

		System.out.println("entering xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");

		// Pass 3 does the same for attribute ids: it removes from each object the ids held by a
		// deeper object and sets each of those attributes' level to one more than the deeper
		// object's level.
		for (int i = 0; i < getObjectTags().size(); i++) {

			Tag objTag = getObjectTags().get(i);

			for (int j = 0; j < getObjectTags().size(); j++) {
				if (i == j)
					continue;
				Tag nextTag = getObjectTags().get(j);

				if (nextTag.getLevel() > objTag.getLevel()) {

					for (int attrIndex = 0; attrIndex < nextTag
							.getChildAttributes().size(); attrIndex++) {
						int id = nextTag.getChildAttributes().get(attrIndex);
						if (objTag.getChildAttributes().contains(id)) {
							System.out.println(objTag.getTagName()
									+ "  contains tag with ID " + id);
							objTag.getChildAttributes().remove(
									objTag.getChildAttributes().indexOf(id));
							System.out.println("tag with ID " + id
									+ " removed from object "
									+ objTag.getTagName());
						} else {
							System.out.println("objTag  does not contain " + id);
						}
					}
					for (int b = 0; b < nextTag.getChildAttributes().size(); b++) {

						int tagIdx = nextTag.getChildAttributes().get(b);
						Tag attTag = getAttributeTag(tagIdx);
						if (null != attTag)
							attTag.setLevel(nextTag.getLevel() + 1);
					}

				}
			}
			getObjectTags().set(i, objTag);
		}

		// Pass 4 gives level 2 to the attributes still linked to top-level objects; an id with no
		// matching attribute is only reported.
		for (int i = 0; i < getObjectTags().size(); i++) {
			Tag objTag = getObjectTags().get(i);
			if (objTag.getLevel() == 1) {
				for (int j = 0; j < objTag.getChildAttributes().size(); j++) {
					int tagId = objTag.getChildAttributes().get(j);
					Tag attrTag = getAttributeTag(tagId);
					if (attrTag == null) {
						System.out
								.println("getAttributeTag for tagid " + tagId + "returned null");

					} else
						attrTag.setLevel(2);
				}
			}

		}

		for (int i = 0; i < getObjectTags().size(); i++) {
			Tag object = getObjectTags().get(i);
			List<Integer> list = object.getChildAttributes();
			System.out.println("Object " + object.getTagName());
			System.out.println("Child IDs:");
			for (Integer identity : list)
				System.out.println(getAttributeTag(identity));
		}

		System.out.println("exit xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");

	}

	/**
	 * Links each attribute to at most one object, the one chosen by
	 * findObjectTowhichAttributeBelongs; attributes outside every object stay unlinked, and
	 * running this again adds no duplicate ids.
	 */
	private void addChildAttributesToObject() {
		for (int i = 0; i < getAttributeTags().size(); i++) {
			Tag attrTag = getAttributeTags().get(i);
			Tag objTag = findObjectTowhichAttributeBelongs(attrTag);
			if (objTag == null) {
				continue;
			}
			if (!objTag.getChildAttributes().contains(attrTag.getId())) {
				objTag.getChildAttributes().add(attrTag.getId());
				System.out.println("Attribute " + getAttributeTag(attrTag.getId())
						+ " added to object " + objTag.getTagName());
			}
		}

	}

	/**
	 * Finds the last object tag whose range encloses the given attribute.
	 * 
	 * @param attributeTag
	 */
	private Tag findObjectTowhichAttributeBelongs(Tag attributeTag) {
		Tag objectTag = null;

		// Both ends are inclusive here, and each later match overwrites the earlier one, so when
		// several objects enclose the attribute, the one latest in the list wins, which need not
		// be the innermost.
		for (int j = 0; j < getObjectTags().size(); j++) {
			Tag objTag = getObjectTags().get(j);
			if ((objTag.getStartPosition() <= attributeTag.getStartPosition())
					&& (objTag.getEndPosition() >= attributeTag
							.getEndPosition())) {

				objectTag = objTag;
			}
		}

		return objectTag;

	}

	private void addFixedTextToObject() {
		for (int i = 0; i < getFixedTextTags().size(); i++) {
			FixedTextTag fixedTag = getFixedTextTags().get(i);
			for (int j = 0; j < getObjectTags().size(); j++) {
				Tag objTag = getObjectTags().get(j);
				// The start is inclusive and the end is strict, so an object spanning 0-50 takes
				// fixed text at 40-49 but not at 40-50.
				if ((objTag.getStartPosition() <= fixedTag.getStartPosition())
						&& (objTag.getEndPosition() > fixedTag.getEndPosition())) {

					if (!objTag.getChildFixedTexts().contains(fixedTag.getId())) {
						objTag.getChildFixedTexts().add(fixedTag.getId());
					}
					getObjectTags().set(j, objTag);
				}
			}
		}

	}

	private void addTablesToObject() {
		for (Table table : getTables()) {
			for (Tag objTag : getObjectTags()) {
				// Every enclosing object records the table id, and each match overwrites the
				// table's level, so the last enclosing object in list order sets it.
				if (((objTag.getStartPosition() <= table.getStartPosition()) && (objTag
						.getEndPosition() > table.getEndPosition()))
						&& !objTag.getChildTables().contains(table.getId())) {
					objTag.getChildTables().add(table.getId());
					table.setLevel(objTag.getLevel() + 1);
				}
			}
		}

	}

	/**
	 * Code used to parse the XML
	 * 
	 * @return the parsed template, or null if the file is not found
	 * @throws Exception
	 */
	public Template ReadXML(String fileName) throws Exception {

		// Returns a new Template read from the file and leaves this one unchanged. A missing file
		// prints an error and gives null, a null result from XStream throws a plain Exception, and
		// other read errors propagate. The finally block closes the stream whenever it was opened.
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(fileName));
			// **** Create an XStream object
			final XStream xs = new XStream(new DomDriver("UTF-8"));
			xs.processAnnotations(Template.class);
			xs.setClassLoader(Template.class.getClassLoader());
			// NONE must come first because it resets permissions. After it, only null, primitives,
			// ArrayList, String and the com.selnenia.dto and com.selnenia.common classes may be read; any
			// other type makes fromXML throw.
			xs.addPermission(NoTypePermission.NONE);
			xs.addPermission(NullPermission.NULL);
			xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
			xs.allowTypes(new Class[] { ArrayList.class, String.class });
			xs.allowTypesByWildcard(new String[] { "com.selnenia.dto.**",
					"com.selnenia.common.**" });
			Template parserTemplate = (Template) xs.fromXML(is);

			if (parserTemplate == null)
				throw new Exception();
			else
				return parserTemplate;

		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
			System.out.println("File " + fileName + "Not found "
					+ fe.getMessage());
			return null;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	public void WriteXML(String fileName) {
		// Registers the same annotation aliases as ReadXML so that the written element names can
		// be read back; IO errors such as an unwritable path are printed, not thrown, so the
		// caller is not told.
		final XStream xs = new XStream(new DomDriver("UTF-8"));
		xs.processAnnotations(Template.class);
		OutputStream outputStream = null;

		File outFile = new File(fileName);

		try {

			outputStream = new FileOutputStream(outFile);
			xs.toXML(this, outputStream);
			outputStream.flush();

		} catch (IOException ie) {

			System.out.println(ie.getMessage());

		} finally {
			if (outputStream != null)
				try {
					outputStream.close();

				} catch (IOException ie) {
					System.out.println(ie.getMessage());

				}

		}

	}

	public String SuggestARegEx(String inputString) {

		// Builds a regular expression from the character classes of the input: digits give \d,
		// letters \w, spaces \s, tabs \t, other whitespace \s and anything else \W. A run of the
		// same class collapses to one token followed by +, so "ab12" gives \w+\d+, "a b" gives
		// \w\s\w, and an empty input gives an empty string.
		String expression = "";
		String expressionChar = "";
		String prevExpressionChar = "";

		for (int i = 0; i < inputString.length(); i++) {
			char ch = inputString.charAt(i);

			if (Character.isDigit(ch)) {
				expressionChar = "\\d";
			} else if (Character.isLetter(ch)) {
				expressionChar = "\\w";
			} else if (Character.isSpaceChar(ch)) {
				expressionChar = "\\s";
			} else if (Character.isWhitespace(ch)) {
				// A tab gives \t; a line break or other whitespace gives \s.
				expressionChar = ch == '\t' ? "\\t" : "\\s";
			} else {
				expressionChar = "\\W";
			}

			// Uses ==, which works here because every class token is a string literal and so the
			// same interned instance each time; the empty initial value matches no class.
			if (prevExpressionChar == expressionChar) {
				if (!expression.endsWith("+"))
					expression += "+";
			} else {
				prevExpressionChar = expressionChar;
				expression += expressionChar;
			}
		}
		return expression;
	}

	public ArrayList<? extends Tag> getTagList(TagTypes tagType) {
		ArrayList<? extends Tag> tagList;

		// TABLE and UNKNOWN have no tag list here, so they get a new empty list and any change to
		// it is lost.
		switch (tagType) {
		case ATTRIBUTE:
			tagList = getAttributeTags();
			break;
		case FIXED:
			tagList = getFixedTextTags();
			break;
		case OBJECT:
			tagList = getObjectTags();
			break;
		default:
			tagList = new ArrayList<Tag>();
			break;
		}
		return tagList;

	}

	public void removeItem(Tag tag) {
		// Picks the list from the tag's stored type and removes by equals, which for Tag is
		// identity because equals is not overridden. A tag whose type does not match the list it
		// sits in, or whose type is TABLE or UNKNOWN, stays in place.
		ArrayList<? extends Tag> tagList = getTagList(TagTypes.getTagType(tag.getType()));
		tagList.remove(tag);

	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public String getTemplateVersion() {
		return templateVersion;
	}

	public void setTemplateVersion(String templateVersion) {
		this.templateVersion = templateVersion;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public ArrayList<FixedTextTag> getFixedTextTags() {
		return fixedTextTags;
	}

	public void setFixedTextTags(ArrayList<FixedTextTag> fixedTextTags) {
		this.fixedTextTags = fixedTextTags;
	}

	public void setObjectTags(ArrayList<Tag> objectTags) {
		this.objectTags = objectTags;
	}

	public void setAttributeTags(ArrayList<Tag> attributeTags) {
		this.attributeTags = attributeTags;
	}

	public String getSourceFilePath() {
		return sourceFilePath;
	}

	public void setSourceFilePath(String sourceFilePath) {
		this.sourceFilePath = sourceFilePath;
	}

	public ArrayList<Table> getTables() {

		// Unlike the tag getters, this returns a new empty list when the field is null, so
		// additions to that result are lost.
		if (tables == null)
			return new ArrayList<Table>();
		return tables;
	}

	public void setTables(ArrayList<Table> tables) {
		this.tables = tables;
	}

	public Table getTable(int id) {
		return loopAndGetTable(getTables(), id);
	}

	/**
	 * @return the postProcessors
	 */
	public ArrayList<PostProcessTags> getPostProcessors() {
		return postProcesses;
	}

	/**
	 * @param postProcessors
	 *            the postProcessors to set
	 */
	public void setPostProcessesors(ArrayList<PostProcessTags> postProcessors) {
		this.postProcesses = postProcessors;
	}

	public PostProcessTags getPostProcessTag(Integer postProcessorId) {
		// Needs the list to be non-null, which the constructor ensures; it returns the first entry
		// whose id equals the argument's int value, or null if none does.
		for (int j = 0; j < postProcesses.size(); j++) {
			if (postProcesses.get(j).getId() == postProcessorId.intValue()) {
				return postProcesses.get(j);
			}
		}
		return null;

	}
}

/*
 * Defines JBehave steps that load a parsing template, check what it declares, run a Parser over a
 * test input and check the XML it produces. The Given step resolves both file names under a test
 * data folder, loads the template through TemplateSelector and stores the input path and the
 * template in two instance fields that later steps read, so it has to run first in each scenario.
 * When steps only assert that the loaded template declares the named attributes, objects, tables
 * or columns. Then steps parse the input, write the result to output.xml and compare values found
 * at paths built under "/root".
 */
package com.selnenia.jbehave.steps;

import com.selnenia.dto.Column;
import com.selnenia.dto.Table;
import com.selnenia.dto.Tag;
import com.selnenia.dto.Template;
import com.selnenia.parserengine.controller.TemplateSelector;
import com.selnenia.parserengine.parser.Parser;
import com.selnenia.parserengine.util.XMLDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;

import org.jbehave.core.annotations.Given;
import org.jbehave.core.annotations.Named;
import org.jbehave.core.annotations.Then;
import org.jbehave.core.annotations.When;
import org.jbehave.core.steps.Steps;
import org.junit.Assert;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParserEngineSteps extends Steps {
	
	/**
	 * Absolute input path set by the Given step; Then steps and getFileContent read it. It stays
	 * empty until that step runs.
	 */
	String inputFilePath  = "";
	/**
	 * Template loaded by the Given step. It stays null until then, and every When step
	 * dereferences it directly.
	 */
	Template template = null;
	
	@Given("<input-file> and <template-file>")
	public void given(@Named("input-file") String inputFile,
			@Named("template-file") String templateFile) {
		inputFilePath = getRelativePath(inputFile);
		
		TemplateSelector templateSelector = new TemplateSelector();
		// The template path is resolved the same way as the input path before it is handed to
		// TemplateSelector.
		template = templateSelector.selectTemplate(getRelativePath(templateFile));
	}
	
	private String getRelativePath(String fileName) {
		// Files resolve under the working directory's test/com/selnenia/jbehave/test_data folder. For
		// example, with user.dir "/work" and "a.txt" on a "/" platform, the result is
		// "/work/test/com/selnenia/jbehave/test_data/a.txt".
		return System.getProperty("user.dir") + File.separator + "test" + File.separator + "com" + File.separator + "selnenia" + File.separator + "jbehave" + File.separator + "test_data" + File.separator + fileName;
	}
	
	@When("template contains fixed text and <attribute-name>")
	public void when(@Named("attribute-name") String attributeName) {
		
		// Names arrive as one ";"-separated list, so "name;age" gives two names that are checked
		// separately.
		String[] attributeNames = attributeName.split(";");
		
		// The template must declare at least one fixed-text tag, whatever the names are.
		Assert.assertEquals(true, template.getFixedTextTags().size() > 0);
		
		
		boolean flag = false;
		
		// Each name must equal some attribute tag name exactly (case-sensitive). The flag is reset
		// for every name so that a match for one name cannot count for the next.
		for(int i = 0; i < attributeNames.length; i++) {
			flag = false;
			for (Tag attributeTag : template.getAttributeTags()) {
				
				if ( attributeTag.getTagName().equals(attributeNames[i]) ) {
					flag = true;
					break;
				}
			}
			Assert.assertTrue(flag);
		}
		
	}
	
	@When("template contains fixed text and <attribute-name> and the input does not have the preceeding fixedtext")
	public void whenTemplateContainsFixedTextAndInputDoesNot(@Named("attribute-name") String attributeName) {
		// Only the template checks of when run here; the input-side condition in the step text is
		// not checked by this method.
		when(attributeName);

	}
	
	@When("template contains fixed text and <attribute-name> and the input does not have the following fixedtext")
	public void whenTemplateHasFollowingFixedTextAndInputDoesNot(@Named("attribute-name") String attributeName) {
		when(attributeName);
	}
	
	@Then("output xml should have <attribute-name> with <attribute-value>")
	public void then(@Named("attribute-name") String attributeName,
			@Named("attribute-value") String attributeValue) {
		
		// The stored template is applied to the stored input file.
		Parser parser = new Parser(template, new File(inputFilePath));
		
		XMLDocument xmlDocument = parser.parse();
		
		// The document is written out before verification, so output.xml already holds it when an
		// assertion below fails.
		writeToOutputXml(xmlDocument);
		
		// Root-level attributes are looked up as "/root/<name>".
		verifyAllAttributes(attributeName, attributeValue, xmlDocument, "/root");
	}
	
	/**
	 * Overwrites output.xml in the process working directory on each call, so the file holds only
	 * the most recent parse. A FileNotFoundException is printed rather than rethrown, so the
	 * calling step goes on to verification. The stream is closed in finally whenever it was
	 * opened.
	 */
	private void writeToOutputXml(XMLDocument xmlDocument) {
		
		FileOutputStream fstream = null;
		try {
			fstream = new FileOutputStream("output.xml");
			xmlDocument.write(fstream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fstream != null) {
				try {
					fstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Names and values are split on ";" and paired by position. With names "a;b", values "1;2" and
	 * parent "/root", the value at "/root/a" must equal "1" and the value at "/root/b" must equal
	 * "2".
	 */
	private void verifyAllAttributes(String attributeName,
			String attributeValue,
			XMLDocument xmlDocument,
			String parentPath) {
		String[] attrValues = attributeValue.split(";");
		String[] attrNames = attributeName.split(";");

		// When the name and value counts differ, every comparison is skipped.
		if (attrValues.length == attrNames.length) {
			for (int i = 0; i < attrValues.length; i++) {
				Assert.assertEquals(attrValues[i], xmlDocument.getValue(parentPath + "/" + attrNames[i]));
			}
		}
	}
	
	/**
	 * Value groups are split on ";" and belong to the name at the same position. Within a group,
	 * "#" separates the expected text of successive nodes. For example, name "qty" with values
	 * "3#5" requires the first two "qty" nodes under the row path to read "3" and "5".
	 */
	private void verifyAllTableRows(String attributeName,
			String attributeValue, XMLDocument xmlDocument, String parentPath) {
		String[] attributeValues = attributeValue.split(";");
		String[] attrNames = attributeName.split(";");
		
		for (int i = 0; i < attrNames.length; i++) {
			
			// There must be at least as many value groups as names; otherwise this indexing throws
			// ArrayIndexOutOfBoundsException.
			String[] attrValues = attributeValues[i].split("#");
			
			NodeList nodes = xmlDocument.getNodeList(parentPath + "/" + attrNames[i]);

			if (nodes.getLength() > 0) {
				for (int k = 0; k < nodes.getLength(); k++) {
					Node node = nodes.item(k);
					// Nodes beyond the listed values are not compared, and if there are fewer
					// nodes than values the extra values go unchecked.
					if (k == attrValues.length) {
						break;
					}
					Assert.assertEquals(attrValues[k], node.getTextContent());
				}
			} else {
				// A name with no matching node fails the step with a message that names the path.
				Assert.assertFalse("Node: " + parentPath + "/" + attrNames[i] + " not found in xml. Attribute verification failed", true);
			}


		}
	}
	
	@When("template contains <attribute-name> inside <object-name>")
	public void whenTemplateContainsAttributeInsideObject(
			@Named("object-name") String objectName,
			@Named("attribute-name") String attributeName) {
		
		String[] attributeNames = attributeName.split(";");
		// The object is matched ignoring case, and only the first match is checked. If no object
		// tag has the name, nothing is asserted.
		for (Tag objTag : template.getObjectTags()) {
			if (objTag.getTagName().equalsIgnoreCase(objectName)) {
				verifyTemplateAttributesInsideObject(attributeNames, objTag);
				break;
			}
		}
	}

	/**
	 * Child attribute ids are resolved through template.getAttributeTag, and each name must equal
	 * one of those tag names ignoring case. The flag is reset per name.
	 */
	private void verifyTemplateAttributesInsideObject(
			String[] attributeNames, Tag objTag) {
		boolean flag = false;
		for (String attrName : attributeNames) {
			flag = false;
			for (Integer id : objTag.getChildAttributes()) {
				Tag attributeTag = template.getAttributeTag(id);
				
				if (attributeTag.getTagName().equalsIgnoreCase(attrName)) {
					flag = true;
					break;
				}
			}
			Assert.assertTrue(flag);
		}
	}

	@Then("output xml should have <attribute-name> inside <object-name> with value <attribute-value>")
	public void thenOutputXMLShouldHaveAttributeInsideObjectWithAttributeValue(
			@Named("attribute-name") String attributeName,
			@Named("object-name") String objectName,
			@Named("attribute-value") String attributeValue) {
		Parser parser = new Parser(template, new File(inputFilePath));
		
		XMLDocument xmlDocument = parser.parse();
		
		writeToOutputXml(xmlDocument);
		
		// Values are read under "/root/<object>", so each name is taken as a child of that object
		// element.
		verifyAllAttributes(attributeName, attributeValue, xmlDocument, "/root/" + objectName);
	}
	
	@When("template contains <attribute-name> inside <object-name> which repeats")
	public void whenTemplateContainsAttributeInsideRepeatingObjects(
			@Named("object-name") String objectName,
			@Named("attribute-name") String attributeName) {
			
			boolean flag = false;
			String[] attributeNames = attributeName.split(";");
			for (Tag objTag : template.getObjectTags()) {
				if (objTag.getTagName().equalsIgnoreCase(objectName)) {
					
					// The matching object must be marked as repeating. Its attributes are then
					// checked case-insensitively, in the same way
					// verifyTemplateAttributesInsideObject does.
					Assert.assertTrue(objTag.getRepeats());
					
					for (String attrName : attributeNames) {
						flag = false;
						for (Integer id : objTag.getChildAttributes()) {
							Tag attributeTag = template.getAttributeTag(id);
							
							if (attributeTag.getTagName().equalsIgnoreCase(attrName)) {
								flag = true;
								break;
							}
						}
						Assert.assertTrue(flag);
					}
					break;
				}
			}
		
	}

	@Then("output xml should have <attribute-name> inside <object-name> with value <attribute-value> multiple <times>")
	public void thenOutputXMLShouldHaveAttributeInsideObjectWithAttributeValueMultipleTimes(
			@Named("attribute-name") String attributeName,
			@Named("object-name") String objectName,
			@Named("attribute-value") String attributeValue,
			@Named("times") int times) {
		Parser parser = new Parser(template, new File(inputFilePath));
		
		XMLDocument xmlDocument = parser.parse();
		
		// The number of nodes found at "/root/<object>" must equal times.
		NodeList nodeList = xmlDocument.getNodeList("/root/" + objectName);
		Assert.assertNotNull(nodeList);
		Assert.assertEquals(nodeList.getLength(), times);
		
		writeToOutputXml(xmlDocument);
		
		verifyAllAttributes(attributeName, attributeValue, xmlDocument, "/root/" + objectName);
	}
	
	/**
	 * Reads the whole input file and decodes it as UTF-8. The argument is returned unchanged when
	 * the file is empty or when opening or reading fails; those errors are printed.
	 */
	private String getFileContent(String content)
	{
		try (RandomAccessFile rafile = new RandomAccessFile(new File(inputFilePath), "r"))
		{
			// The byte array is sized from the file length cast to int, so it only fits files of
			// up to Integer.MAX_VALUE bytes.
			byte[] buffer = new byte[(int)rafile.length()];
			rafile.readFully(buffer);
			if (buffer.length > 0)
			{
				content = new String(buffer, "UTF-8");
			}
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return content;

	}
	
	@Then("output xml should have <attribute-name> with <attribute-value> from the file content")
	public void thenOutputXMLShouldHaveAttributeWithAttributeValueFromContent(
			@Named("attribute-name") String attributeName,
			@Named("attribute-value") String attributeValue) {
		
		String content = getFileContent("");
		// This step gives the parser the file's text instead of a File, so the String-accepting
		// Parser constructor is used.
		Parser parser= new Parser(template, content);
		XMLDocument xmlDocument = parser.parse();	
			
		writeToOutputXml(xmlDocument);
		
		verifyAllAttributes(attributeName, attributeValue, xmlDocument, "/root");
	}
	
	@Then("output xml should have <attribute-name> inside <object-name> with value <attribute-value> from the file content")
	public void thenOutputXMLShouldHaveAttributeInsideObjectWithAttributeValueFromContent(
			@Named("attribute-name") String attributeName,
			@Named("object-name") String objectName,
			@Named("attribute-value") String attributeValue) {
		String content = getFileContent("");
		
		// As in the root-level step, the file's text is parsed as a string.
		Parser parser = new Parser(template, content);
		
		XMLDocument xmlDocument = parser.parse();
		
		writeToOutputXml(xmlDocument);
		
		verifyAllAttributes(attributeName, attributeValue, xmlDocument, "/root/" + objectName);
	}	

	@When("template contains <attribute-name> inside <table-name>/<row-name>")
	public void whenTemplateContainsAttributeInsideTable(
			@Named("attribute-name") String attributeName,
			@Named("table-name") String tablename,
			@Named("row-name") String rowname) {
		
		String[] attributeNames = attributeName.split(";");
		
		boolean flag = false;
		// Tables whose names differ (ignoring case) are skipped, and the break below stops after
		// the first match. With no match, nothing is asserted.
		for (Table tableTag : template.getTables()) {
			
			if (!tableTag.getTableName().equalsIgnoreCase(tablename)) {
				continue;
			}
			
			for (String attrName : attributeNames) {
				flag = false;
				for (Column column : tableTag.getColumns()) {
					
					// Columns are matched by header caption, ignoring case, or by the element one
					// of their post-processes writes.
					if (column.getHeaderCaption().equalsIgnoreCase(attrName) || writesPostProcessed(column, attrName)) {
						flag = true;
						break;
					}
				}
				Assert.assertTrue(flag);
			}
			break;
		}
		
	}
	
	/**
	 * Each row also holds the extractTo element of each of a column's post-processes.
	 */
	private boolean writesPostProcessed(Column column, String name) {
		// A column whose post-process id list is null has nothing to match.
		if (column.getPostProcessIds() != null) {
			for (Integer id : column.getPostProcessIds()) {
				// Each id is resolved through template.getPostProcessTag, and its extractTo must
				// equal the name exactly.
				if (template.getPostProcessTag(id).getExtractTo().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Then("output xml should have <table-name>/<row-name>/<attribute-name> with value <attribute-value>")
	public void thenXmlShouldHaveAttributeInsideTable(
			@Named("attribute-name") String attributeName,
			@Named("table-name") String tablename,
			@Named("row-name") String rowname,
			@Named("attribute-value") String attributeValue) {
	
		Parser parser = new Parser(template, new File(inputFilePath));
		XMLDocument xmlDocument = parser.parse();
		writeToOutputXml(xmlDocument);
		// Row nodes are looked up under "/root/<table>/<row>/<name>".
		verifyAllTableRows(attributeName, attributeValue, xmlDocument, "/root/" + tablename + "/" + rowname);

	}
	
	@When("template contains <attribute-name> inside <object-name>/<table-name>/<row-name>")
	public void whenTemplateContainsTableInsideObject(
			@Named("attribute-name") String attributeName,
			@Named("table-name") String tablename,
			@Named("row-name") String rowname,
			@Named("object-name") String objectName) {
		
		for (Tag objectTag : template.getObjectTags()) {
			// Object names are compared case-sensitively here, unlike the other object steps.
			// Without a break, the table check runs once for each object tag with that name. The
			// table lookup goes through template.getTables(), not through the object tag.
			if (objectTag.getTagName().equals(objectName)) {
				whenTemplateContainsAttributeInsideTable(attributeName, tablename, rowname);
			}
		}
		
	}

	@Then("output xml should have <object-name>/<table-name>/<row-name>/<attribute-name> with value <attribute-value>")
	public void thenAttributeValueShouldBeInsideTableWithinObject(
			@Named("object-name") String objectName,
			@Named("attribute-name") String attributeName,
			@Named("table-name") String tablename,
			@Named("row-name") String rowname,
			@Named("attribute-value") String attributeValue) {

		Parser parser = new Parser(template, new File(inputFilePath));
		XMLDocument xmlDocument = parser.parse();
		writeToOutputXml(xmlDocument);
		// The row path nests the table inside the object: "/root/<object>/<table>/<row>".
		verifyAllTableRows(attributeName, attributeValue, xmlDocument, "/root/" + objectName + "/" + tablename + "/"+ rowname);

	}
	
	@When("template contains <attribute-name> inside <parent-object-name>/<child-object-name>")
	public void whenTemplateContainsAttributeInsideNestedObject(
			@Named("parent-object-name") String parentObjectName,
			@Named("child-object-name") String childObjectName,
			@Named("attribute-name") String attributeName) {
		
		String[] attributeNames = attributeName.split(";");
		
		for (Tag objTag : template.getObjectTags()) {
			// There is no break, so every parent object with this name has its first child
			// checked.
			if (objTag.getTagName().equalsIgnoreCase(parentObjectName)) {
				
				// only the first child object is checked
				Iterator<Integer> iterator = objTag.getChildObjects().iterator();
				if (iterator.hasNext()) {
					Integer childObjectId = iterator.next();
					// Child object ids are resolved through template.getObjectTag.
					Tag childObject = template.getObjectTag(childObjectId);
					
					verifyTemplateAttributesInsideObject(attributeNames, childObject);
				}
				
			}
		}
		
	}
	
	@Then("output xml should have <parent-object-name>/<child-object-name>/<attribute-name> with value <attribute-value>")
	public void thenAttributeValueShouldBeInsideObject(
			@Named("parent-object-name") String parentObjectName,
			@Named("child-object-name") String childObjectName,
			@Named("attribute-name") String attributeName,
			@Named("attribute-value") String attributeValue) {

		Parser parser = new Parser(template, new File(inputFilePath));
		XMLDocument xmlDocument = parser.parse();
		writeToOutputXml(xmlDocument);
		verifyAllAttributes(attributeName, attributeValue, xmlDocument,
				"/root/" + parentObjectName + "/" + childObjectName);
	}
	
	@When("complete template contains <attribute-name> inside <parent-object-name>/<child-object-name>")
	public void whenCompleteTemplateisParsed(
			@Named("parent-object-name") String parentObjectName,
			@Named("child-object-name") String childObjectName,
			@Named("attribute-name") String attributeName)
	{
		
		String[] attributeNames = attributeName.split(";");
		
		// Same fixed-text requirement as when.
		Assert.assertEquals(true, template.getFixedTextTags().size() > 0);
		
		
		boolean flag = false;
		
		for(int i = 0; i < attributeNames.length; i++) {
			flag = false;
			for (Tag attributeTag : template.getAttributeTags()) {
				
				if ( attributeTag.getTagName().equals(attributeNames[i]) ) {
					flag = true;
					break;
				}
			}
			// When no attribute tag has the name, table column headers and the elements their
			// post-processes write are searched too. All comparisons are case-sensitive.
			if (!flag) {
				// The inner break leaves only the column loop, so the remaining tables are still
				// scanned after a match.
				for (Table table : template.getTables()) {
					
					for (Column column : table.getColumns()) {
						if (column.getHeaderCaption().equals(attributeNames[i]) || writesPostProcessed(column, attributeNames[i])) {
							flag = true;
							break;
						}
					}
				}
			}

			Assert.assertTrue(flag);
		}		
	}
	
	@Then("output file should have <parent-object-name>/<child-object-name>/<attribute-name> with value <attribute-value>")
	public void thenCompleteXMLAttributesMatching(
			@Named("parent-object-name") String parentObjectName,
			@Named("child-object-name") String childObjectName,
			@Named("attribute-name") String attributeName,
			@Named("attribute-value") String attributeValue) {
		
		Parser parser = new Parser(template, new File(inputFilePath));
		XMLDocument xmlDocument = parser.parse();
		writeToOutputXml(xmlDocument);

		// Path choice: both names give "/root/p/c". Only a child name gives "/root/c/" with a
		// trailing slash, so verifyAllAttributes then builds "/root/c//name". An empty child name
		// gives "/root" even when a parent name is given.
		String parentPath = "";
		if (!childObjectName.equals("")) {
			if (!parentObjectName.equals("")) {
				parentPath = "/root/" + parentObjectName
					+ "/" + childObjectName;
			} else {
				parentPath = "/root/" + childObjectName + "/";
			}
		}
		else {
			parentPath = "/root";
		}

		verifyAllAttributes(attributeName, attributeValue, xmlDocument,
				parentPath);
	}

	@Then("output file should have table rows output as <parent-object-name>/<child-object-name>/<attribute-name> with value <attribute-value>")
	public void thenCompleteXMLTableAttributesMatching(
			@Named("parent-object-name") String parentObjectName,
			@Named("child-object-name") String childObjectName,
			@Named("attribute-name") String attributeName,
			@Named("attribute-value") String attributeValue) {
		Parser parser = new Parser(template, new File(inputFilePath));
		XMLDocument xmlDocument = parser.parse();
		writeToOutputXml(xmlDocument);
		
		// Builds the parent path with the same rules as thenCompleteXMLAttributesMatching, but
		// here the values are checked row by row with verifyAllTableRows, using "#" within each
		// group.
		String parentPath = "";
		if (!childObjectName.equals("")) {
			if (!parentObjectName.equals("")) {
				parentPath = "/root/" + parentObjectName
						+ "/" + childObjectName;
			} else {
				parentPath = "/root/" + childObjectName + "/";
			}
		}
		else {
			parentPath = "/root";
		}
		
		verifyAllTableRows(attributeName, attributeValue, xmlDocument, parentPath);
	}
}

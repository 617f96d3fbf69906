/*
 * Builds an XML tree through a cursor, parentNode. The constructor adds a "root" element and makes
 * it current; openNode appends a child and moves into it, closeNode moves back up, and
 * writeAttribute adds a text element under the current node. Each openNode needs a matching
 * closeNode so later writes land at the right level. The tree is written indented as UTF-8 to a
 * stream or file, and read back with XPath from the root element.
 */
package com.selnenia.parserengine.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDocument
{
	private Document doc;
	/**
	 * The node that new elements go under; null until the root element is added.
	 */
	private Node parentNode = null;
	
	public XMLDocument()
	{
		initiateWriter();
	}
	
	private void initiateWriter()
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.newDocument();
			
			openNode("root");
		}
		catch (ParserConfigurationException e)
		{
			ParserLogger.writeToLog("Error trying to instantiate Document Builder: " + e.getMessage());
		}
	}
	
	public void openNode(String objectName)
	{
		// The first call, from initiateWriter, makes the element the document root; later calls
		// nest it under the cursor.
		if (parentNode == null)
		{
			parentNode = doc.appendChild(doc.createElement(objectName));
		}
		else
		{
			parentNode = parentNode.appendChild(doc.createElement(objectName));
		}
	}
	
	public void closeNode()
	{
		parentNode = parentNode.getParentNode();
	}
	
	public void insertEmptyNode(String nodeName)
	{
		openNode(nodeName);
		closeNode();
	}
	
	/**
	 * Adds a child element, not an XML attribute, and leaves the cursor in place:
	 * writeAttribute("id", "7") under root gives <root><id>7</id></root>.
	 */
	public void writeAttribute(String tagName, String attributeValue)
	{
		Node attributeNode = doc.createElement(tagName);
		
		attributeNode.appendChild(doc.createTextNode(attributeValue));
		parentNode.appendChild(attributeNode);
	}
	
	public void write(OutputStream stream)
	{
		try
		{
			Transformer tr = TransformerFactory.newInstance().newTransformer();
			tr.setOutputProperty(OutputKeys.INDENT, "yes");
			tr.setOutputProperty(OutputKeys.METHOD, "xml");
			tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// Four spaces per level, where the transformer honours this key.
			tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			tr.transform(new DOMSource(doc), new StreamResult(stream));
		}
		catch (TransformerException te)
		{
			ParserLogger.writeToLog("Exception when writing to output stream: " + te.getMessage());
		}
	}
	
	public String getValue(String xpath)
	{
		XPathFactory factory = XPathFactory.newInstance();
		XPath xp = factory.newXPath();
		NodeList elements = null;
		try
		{
			// Evaluated from the root element, so "id" finds a child of root.
			elements = (NodeList)xp.evaluate(xpath, doc.getDocumentElement(), XPathConstants.NODESET);
		}
		catch (XPathExpressionException e)
		{
			ParserLogger.writeToLog("Error when evaluating provided xpath: " + e.getMessage());
		}
		
		if (elements == null)
		{
			return "";
		}
		else if (elements.getLength() > 0)
		{
			// A matched element with no children, such as an empty node, reads as "".
			Node firstChild = elements.item(0).getFirstChild();
			// Only the first match's first child is read, so <id>7</id> gives "7".
			return firstChild == null ? "" : firstChild.getTextContent();
		}
		else
		{
			return "";
		}
	}
	
	public NodeList getNodeList(String xpath)
	{
		XPathFactory factory = XPathFactory.newInstance();
		XPath xp = factory.newXPath();
		NodeList elements = null;
		try
		{
			elements = (NodeList)xp.evaluate(xpath, doc.getDocumentElement(), XPathConstants.NODESET);
		}
		catch (XPathExpressionException e)
		{
			ParserLogger.writeToLog("Error when evaluating provided xpath: " + e.getMessage());
		}
		
		// Null when the expression fails, unlike getValue, which returns "" then.
		return elements;
	}
	
	public void saveXMLFile(String outputFilePath)
	{
		FileOutputStream fstream = null;
		try{
			fstream = new FileOutputStream(outputFilePath);
				write(fstream);
			
		}catch (FileNotFoundException e)
	    {
			ParserLogger.writeToLog("ERROR: File not found");
	    }
		finally
		{
			// The stream is closed whether or not write succeeded.
			if (fstream != null)
			{
				try
				{
					fstream.close();
				} catch (IOException e)
				{
					ParserLogger.writeToLog("ERROR: Unable to close file output stream: " + e.getMessage());
				}
			}
		}
	}
}

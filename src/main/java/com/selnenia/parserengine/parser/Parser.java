/*
 * Runs one parse of an input against a template and returns the result as an XMLDocument. Each
 * constructor first gets a Template, either directly or through TemplateSelector from a file name.
 * It then sets up two readers over the same input: a chunked InputReader that the FixedTextHandler
 * scans for fixed texts, and a random-access reader from which spans are read by offset. parse
 * then writes level-one attributes, objects and level-one tables in that order and closes the
 * random-access reader.
 */
package com.selnenia.parserengine.parser;

import com.selnenia.common.TagTypes;
import com.selnenia.dto.Table;
import com.selnenia.dto.Tag;
import com.selnenia.dto.Template;
import com.selnenia.parserengine.controller.TemplateSelector;
import com.selnenia.parserengine.util.IndexedFileReader;
import com.selnenia.parserengine.util.InputReader;
import com.selnenia.parserengine.util.ParserLogger;
import com.selnenia.parserengine.util.PropertyProvider;
import com.selnenia.parserengine.util.RandomAccessReader;
import com.selnenia.parserengine.util.TextReader;
import com.selnenia.parserengine.util.XMLDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.StringReader;

public class Parser {
	Template parserTemplate = null;
    XMLDocument xmlDocument;
    FixedTextHandler fixedTextHandler = null;
    /**
     * Read once when the class is initialised; a non-numeric value makes parseInt throw at that
     * point.
     */
    private static final int CHUNK_SIZE =
            Integer.parseInt(PropertyProvider.getProperty("CHUNK_SIZE", "1024"));
    RandomAccessReader randomAccessReader = null;

    public Parser(Template template, File inputFile) {

        initializeFileReading(template, inputFile);


    }

    public Parser(String templateFile, File inputFile) {
        TemplateSelector templateSelector = new TemplateSelector();
        Template template = templateSelector.selectTemplate(templateFile);

        initializeFileReading(template, inputFile);
    }

    public Parser(Template template, String input) {

        initializeTextReading(template, input);

    }

    public Parser(String templateFile, String input) {
        TemplateSelector templateSelector = new TemplateSelector();
        Template template = templateSelector.selectTemplate(templateFile);

        initializeTextReading(template, input);
    }

    /**
     * For a missing file the error is logged, and the FixedTextHandler is given a null reader.
     */
    private void initializeFileReading(Template template, File inputFile) {
        parserTemplate = template;

        InputReader reader = null;
        try {
        	reader = new InputReader(CHUNK_SIZE,
                    new BufferedReader(new FileReader(inputFile)));
        } catch (FileNotFoundException e) {
            ParserLogger.writeToLog("Unable to find input file: " + e.getMessage());
        }

        fixedTextHandler = new FixedTextHandler(reader,
        									parserTemplate.getFixedTextTags());
    	randomAccessReader = new IndexedFileReader(inputFile, "UTF-8");
        xmlDocument = new XMLDocument();
    }

    /**
     * The string is wrapped twice, so the fixed-text scan and the offset reads each consume their
     * own StringReader.
     */
    private void initializeTextReading(Template template, String input) {
        parserTemplate = template;

		InputReader reader = new InputReader(CHUNK_SIZE, new StringReader(input));
        fixedTextHandler = new FixedTextHandler(reader, parserTemplate.getFixedTextTags());

    	randomAccessReader = new TextReader(new StringReader(input));

        xmlDocument = new XMLDocument();
    }

    /**
     * Any exception ends the remaining steps, yet the document written so far is still returned.
     * The random-access reader is closed whether or not an exception occurs. null is returned only
     * when no random-access reader is set.
     */
    public XMLDocument parse() {
    	
        if (randomAccessReader != null) {
        	
            ParserLogger.writeToLog("Started parsing.");
        	
            try {
            	
                parseLevelOneAttributes();
                parseObjects();
                parseLevelOneTables();
                

            } catch (Exception e) {
                ParserLogger.writeToLog("An error occurred while parsing." + e.getMessage());
            } finally {
            	randomAccessReader.close();
            }

        } else {
            ParserLogger.writeToLog("Cannot parse as the reader is not set.");
            return null;
        }

        return xmlDocument;
    }

    /**
     * Handles only level-one tables; tables under objects are parsed by ObjectParser. Here the
     * table is placed without an object span. An inverted span skips the table and writes no node,
     * while a failure inserts an empty node.
     */
    private void parseLevelOneTables() {

        String input;

        ParserLogger.writeToLog("Parsing tables");

        TableParser tableParser = new TableParser(parserTemplate);

        for (Table table : parserTemplate.getTables()) {
            if (table.getLevel() == 1) {

                try {
                    Position position = fixedTextHandler.getRelevantTagPosition(
                                                         table.getStartPosition(), table.getEndPosition());

                    if (position.start > position.end) {
                        continue;
                    }

                	input = randomAccessReader.getContent(position.start, position.end);
                    tableParser.parse(input, table, xmlDocument);

                } catch (FixedTextNotFoundException fte) {
                 xmlDocument.insertEmptyNode(table.getTableName());
                 ParserLogger.writeToLog("Fixed Text Not Found. Unable to parse table "
                		 					+ table.getTableName() + ". Error - " + fte.getMessage());
                } catch (Exception e) {
                    xmlDocument.insertEmptyNode(table.getTableName());
                    ParserLogger.writeToLog("Fixed Text Not Found. Unable to parse table "
											+ table.getTableName() + ". Error - " + e.getMessage());
                }

            }
        }
    }

    /**
     * One ObjectParser serves all objects, so its object map is built on the first call and shared
     * afterwards. Object tags deeper than level one are skipped here, because ObjectParser writes
     * child objects while recursing from their parents.
     */
    private void parseObjects() {

        ParserLogger.writeToLog("Parsing objects.");

        ObjectParser objParser = new ObjectParser(parserTemplate, fixedTextHandler, randomAccessReader);

        for (Tag objTag : parserTemplate.getObjectTags()) {
        	
            if (objTag.getLevel() > 1) {
                continue;
            }

            objParser.parse(objTag, xmlDocument);

        }

    }

    /**
     * Reads only level-one attribute tags. A failure writes the attribute with an empty value,
     * while an inverted span writes nothing.
     */
    private void parseLevelOneAttributes() {

        String input;
        AttributeParser attrParser = new AttributeParser();

        ParserLogger.writeToLog("Parsing root level attributes.");

        for (Tag attrTag : parserTemplate.getTagList(TagTypes.ATTRIBUTE)) {
            if (attrTag.getLevel() == 1) {
                try {
                    Position position = fixedTextHandler.getRelevantTagPosition(
                                                         attrTag.getStartPosition(), attrTag.getEndPosition());

                   if (position.start > position.end) {
                       continue;
                    }

                    input = randomAccessReader.getContent(position.start, position.end);
                    String attrValue = attrParser.parse(input, attrTag);
                    xmlDocument.writeAttribute(attrTag.getTagName(), attrValue);

                } catch (FixedTextNotFoundException fte) {

                    xmlDocument.writeAttribute(attrTag.getTagName(), "");
                    ParserLogger.writeToLog("Attribute " + attrTag.getTagName()
											+ " is not parsed because " + fte.getMessage());

                } catch (Exception e) {

                    xmlDocument.writeAttribute(attrTag.getTagName(), "");
                    ParserLogger.writeToLog("Attribute " + attrTag.getTagName()
											+ " is not parsed because " + e.getMessage());
                }
            }
        }
    }
}

/*
 * Runs the parser from the command line: it reads flag-and-value pairs for the input, template,
 * log and output files, starts the log, loads the template, parses the input file with it and
 * saves the resulting XML. The log is closed in the finally block on every path, including early
 * returns and failures.
 */
package com.selnenia.parserengine.controller;

import com.selnenia.dto.Template;
import com.selnenia.parserengine.parser.Parser;
import com.selnenia.parserengine.util.ParserLogger;
import com.selnenia.parserengine.util.XMLDocument;

import java.io.File;

public class ParserEngine {

	/*
	 * Main Program
	 */
	public static void main(String args[]) {
		try {
			String inputFilePath = "";
			String templateFilePath = "";
			String outputFilePath = "outFile";
			String logFilePath = "";
			// Flags are matched ignoring case, and each takes the next argument as its value.
			for (int i = 0; i < args.length; i++) {

				if (args[i].equalsIgnoreCase("-IF"))
					inputFilePath = args[i + 1];
				if (args[i].equalsIgnoreCase("-TF"))
					templateFilePath = args[i + 1];
				if (args[i].equalsIgnoreCase("-LF"))
					logFilePath = args[i + 1];
				if (args[i].equalsIgnoreCase("-OF")) {
					outputFilePath = args[i + 1];
					// An -OF value gets .xml appended when it lacks it, so report becomes
					// report.xml, while the default outFile keeps no extension.
					if (!outputFilePath.endsWith(".xml")) {
						outputFilePath += ".xml";
					}
				}
			}

			ParserLogger.initiateLogger(logFilePath);
			ParserLogger.writeToLog("Parser engine started.");
			if (inputFilePath == "" || templateFilePath == "") {
				ParserLogger
						.writeToLog("Error: Input File or template file path not provided.");
				return;
			}
			TemplateSelector templateSelector = new TemplateSelector();
			Template parserTemplate = templateSelector.selectTemplate(templateFilePath);
			if (parserTemplate == null) {
				ParserLogger
						.writeToLog("ERROR: Parser Template not found. Please check the specified file path for parser template.");
				return;
			}
			Parser parser = new Parser(parserTemplate, new File(inputFilePath));
			XMLDocument xmlDocument = parser.parse();
			xmlDocument.saveXMLFile(outputFilePath);
			ParserLogger.writeToLog("Parser engine execution completed.");
		} catch (Exception e) {
			// Any failure, including a flag given as the last argument with no value after it, is
			// logged only as this generic message.
			ParserLogger.writeToLog("ERROR: Parsing Failed");
		} finally {
			ParserLogger.closeLogger();
		}
	}
}

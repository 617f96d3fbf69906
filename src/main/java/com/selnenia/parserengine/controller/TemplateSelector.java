package com.selnenia.parserengine.controller;

import com.selnenia.dto.Template;
import com.selnenia.parserengine.util.ParserLogger;

import java.io.File;

public class TemplateSelector {

	File listOfTemplates[] = null;
	File templateFile = null;

	/*
	 * Reads the parser template from the given template file path.
	 */
	public Template selectTemplate(String templateFilePath) {
		templateFile = new File(templateFilePath);
		// Stays null when the file is missing or cannot be read as a template.
		Template template = null;
		try {
			template = new Template().ReadXML(templateFile.getAbsolutePath());
		} catch (Exception e) {
			ParserLogger.writeToLog("Unable to read template file: " + e.getMessage());
		}
		return template;
	}
}

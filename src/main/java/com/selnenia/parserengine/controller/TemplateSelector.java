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
		Template template = new Template();
		try {
			template = template.ReadXML(templateFile.getAbsolutePath());
		} catch (Exception e) {
			ParserLogger.writeToLog("Unable to read template file: " + e.getMessage());
		}
		return template;
	}
}

/*
 * Looks up settings from ParserEngine.properties, loaded into one static Properties on first use.
 * The relative name resolves against the working directory, and a missing name returns the given
 * default.
 */
package com.selnenia.parserengine.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class PropertyProvider
{
	private static final String PROPERTIES_FILE = "ParserEngine.properties";
	private static Properties prop = null;
	
	private static void loadProperties()
	{
		FileInputStream inputStream = null;
		
		try
		{
			inputStream = new FileInputStream(PROPERTIES_FILE);
			
			prop.load(inputStream);
		}
		catch (FileNotFoundException e)
		{
			ParserLogger.writeToLog("Could not find properties file. Unable to load properties.");
		}
		catch (IOException e)
		{
			ParserLogger.writeToLog("Unable to load parser engine properties: " + e.getMessage());
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (IOException e)
				{
					ParserLogger.writeToLog("Unable to close input stream " + e.getMessage());
				}
			}
		}
	}
	
	public static String getProperty(String propertyName, String defaultValue)
	{
		// Created here, so loadProperties always has a set to load into.
		if (prop == null)
		{
			prop = new Properties();
		}
		
		// Check if we have loaded the properties
		if (prop.isEmpty())
		{
			// While the set stays empty, as after a missing or empty file, every lookup retries
			// the load and logs again.
			loadProperties();
		}
		
		return prop.getProperty(propertyName, defaultValue);
	}
}

/*
 * Static logger shared by the whole process: initiateLogger picks standard output or a file, which
 * FileWriter truncates. writeToLog stamps each message with the current time and sends it there,
 * and closeLogger closes the file. Until initiateLogger runs, or when the file cannot be opened,
 * messages are dropped.
 */
package com.selnenia.parserengine.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class ParserLogger
{
    private static final String NEWLINE = "\r\n";
	private static BufferedWriter bwriter;
	private static boolean writeToConsole = false;
	
	public static void initiateLogger(String logFilePath)
	{
		// A null or empty path turns on console mode, in which writeToLog prints to standard
		// output; otherwise it writes to the file once a file writer exists.
		if (logFilePath == null || logFilePath.isEmpty())
		{
			writeToConsole = true;
		}
		else
		{
			File logFile = new File(logFilePath);
	    	try
			{
				bwriter = new BufferedWriter(new FileWriter(logFile));
			} catch (IOException e)
			{
				System.out.println("Unable to initiate logger: " + e.getMessage());
			}
		}
	}
	
	public static void closeLogger()
	{
		// Standard output is never closed; only a file writer is.
		if (bwriter != null && !writeToConsole)
		{
			try
			{
				bwriter.close();
			} catch (IOException e)
			{
				System.out.println("Unable to close the logger: " + e.getMessage());
			}
		}
	}
	
	public static void writeToLog(String message)
	{
		Calendar cal = Calendar.getInstance();
		
		String messageToBePrinted = cal.getTime().toString() + " : " + message;
		
		if (writeToConsole)
		{
			System.out.println(messageToBePrinted);
		}
		else if (bwriter != null)
		{
			try
			{
				bwriter.write(messageToBePrinted + NEWLINE);
				
				// Each file entry is underlined with dashes as long as the stamped line, e.g. 40
				// dashes under a 40-character line.
				for (int i = 0; i < messageToBePrinted.length(); i++)
				{
					bwriter.write("-");
				}
				
				bwriter.write(NEWLINE);
				bwriter.flush();
			} catch (IOException e)
			{
			}
		}
	}
}

/*
 * Runs the parser-engine JBehave stories through BaseStories, with a single ParserEngineSteps
 * object as the step class and a fixed list of classpath story files.
 */
package com.selnenia.jbehave.test;

import com.selnenia.jbehave.steps.ParserEngineSteps;
import com.selnenia.parserengine.util.ParserLogger;

import java.util.ArrayList;
import java.util.List;

public class ParserEngineStories extends BaseStories {

	@Override
	List<Object> getStepInstances() {
		List<Object> steps = new ArrayList<Object>();
		steps.add(new ParserEngineSteps());
		return steps;
	}

	protected List<String> storyPaths() {
		ArrayList<String> storyPathList = new ArrayList<String>();
		// The logger is started with the file name Parser.log while the story list is built. Every
		// call to storyPaths starts it again.
		ParserLogger.initiateLogger("Parser.log");
		// Paths are relative to the classpath, which is where the loader from BaseStories reads
		// them.
		storyPathList.add("com/selnenia/jbehave/stories/ParserEngine.story");		
		storyPathList.add("com/selnenia/jbehave/stories/PC2824.story");
		storyPathList.add("com/selnenia/jbehave/stories/7024F.story");
		storyPathList.add("com/selnenia/jbehave/stories/PC3524.story");
		storyPathList.add("com/selnenia/jbehave/stories/StringInput.story");
		storyPathList.add("com/selnenia/jbehave/stories/PC3548.story");
		return storyPathList;
	}
}

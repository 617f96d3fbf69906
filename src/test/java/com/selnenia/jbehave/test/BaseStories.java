/*
 * Runs JBehave stories as a JUnit test and builds the configuration they share. Subclasses supply
 * the step objects and the story paths. The constructor sets the embedder controls.
 * configuration() wires a classpath story loader, a parser, parameter converters and report
 * formats. stepsFactory() joins that configuration with the subclass's step instances.
 */
package com.selnenia.jbehave.test;

import java.text.SimpleDateFormat;
import java.util.List;

import org.jbehave.core.Embeddable;
import org.jbehave.core.configuration.Configuration;
import org.jbehave.core.configuration.MostUsefulConfiguration;
import org.jbehave.core.i18n.LocalizedKeywords;
import org.jbehave.core.io.CodeLocations;
import org.jbehave.core.io.LoadFromClasspath;
import org.jbehave.core.junit.JUnitStories;
import org.jbehave.core.model.ExamplesTableFactory;
import org.jbehave.core.parsers.RegexStoryParser;
import org.jbehave.core.reporters.Format;
import org.jbehave.core.reporters.StoryReporterBuilder;
import org.jbehave.core.steps.InjectableStepsFactory;
import org.jbehave.core.steps.InstanceStepsFactory;
import org.jbehave.core.steps.ParameterControls;
import org.jbehave.core.steps.ParameterConverters;

public abstract class BaseStories extends JUnitStories {

	/**
	 * Failures in stories or in the report view fail the run, stories run on one thread, and each
	 * story gets a 3000-second timeout.
	 */
	public BaseStories() {
		
		// Generate the report view once the stories have run
		configuredEmbedder().embedderControls().doGenerateViewAfterStories(true)
				.doIgnoreFailureInStories(false).doIgnoreFailureInView(false)
				.useThreads(1).useStoryTimeoutInSecs(3000);
	}

	/**
	 * Package-private, so a subclass must sit in this package. The returned objects are what
	 * stepsFactory hands to JBehave as the step classes.
	 */
	abstract List<Object> getStepInstances();

	public Configuration configuration() {
		Class<? extends Embeddable> embeddableClass = this.getClass();
		// To allow configuration of a date format
		ParameterConverters parameterConverters = new ParameterConverters();
		// The factory and the converters refer to each other. The factory gets the converters now,
		// and the table converter added below gets the factory, so tables in story parameters are
		// converted with the same set, date converter included.
		ExamplesTableFactory examplesTableFactory = new ExamplesTableFactory(
				new LocalizedKeywords(), new LoadFromClasspath(embeddableClass),
				parameterConverters);

		// Date parameters are read in year-month-day form, for example four digits, dash, two
		// digits, dash, two digits.
		parameterConverters
				.addConverters(
						new ParameterConverters.DateConverter(new SimpleDateFormat("yyyy-MM-dd")),
						new ParameterConverters.ExamplesTableConverter(examplesTableFactory));

		// Report output is placed relative to the code location of the concrete story class, in
		// console, text, HTML and XML formats.
		return new MostUsefulConfiguration()
				.useStoryLoader(new LoadFromClasspath(embeddableClass))
				.useStoryParser(new RegexStoryParser(examplesTableFactory))
				.useStoryReporterBuilder(
						new StoryReporterBuilder()
								.withCodeLocation(
										CodeLocations
												.codeLocationFromClass(embeddableClass))
								.withDefaultFormats()
								.withFormats(Format.CONSOLE, Format.TXT,
										Format.HTML, Format.XML))
				.useParameterConverters(parameterConverters)
				.useParameterControls(
						new ParameterControls().useDelimiterNamedParameters(true));

	}

	public InjectableStepsFactory stepsFactory() {
		// This calls configuration() again, so it builds a fresh Configuration rather than reusing
		// one.
		return new InstanceStepsFactory(configuration(), getStepInstances());
	}
}

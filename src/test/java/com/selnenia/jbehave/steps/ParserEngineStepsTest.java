/*
 * Each step that takes a semicolon-separated list of names is given one name the template holds
 * and one it lacks, and must throw an AssertionError. This means the step has to check every name
 * on its own rather than pass when any single name is found. given must run first so that the
 * sample input and template are loaded.
 */
package com.selnenia.jbehave.steps;

import org.junit.Assert;
import org.junit.Test;

public class ParserEngineStepsTest {

	@Test
	public void eachNameIsLookedForInTheTemplateOnItsOwn() {
		ParserEngineSteps steps = new ParserEngineSteps();
		steps.given("switch.txt", "switch.xml");
		// The first name is in the template, the second is not.
		Assert.assertThrows(AssertionError.class, () -> steps.when("SystemName;Missing"));
		Assert.assertThrows(AssertionError.class, () -> steps.whenTemplateContainsAttributeInsideObject("Port", "PortName;Missing"));
		Assert.assertThrows(AssertionError.class,
				() -> steps.whenTemplateContainsAttributeInsideRepeatingObjects("Port", "PortName;Missing"));
		Assert.assertThrows(AssertionError.class,
				() -> steps.whenTemplateContainsAttributeInsideTable("VlanId;Missing", "Vlans", "Vlan"));
		Assert.assertThrows(AssertionError.class, () -> steps.whenCompleteTemplateisParsed("", "", "SystemName;Missing"));
	}
}

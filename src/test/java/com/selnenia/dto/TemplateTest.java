/*
 * Checks Template's nesting pass and its XML round trip. A hand-written, unoptimized template is
 * saved to a temporary file and loaded through TemplateSelector. LookUpAndOptimize must then set
 * levels and child id lists from the start and end positions. The output of WriteXML, read back by
 * the same selector, must keep the objects, attributes, fixed texts, tables and post-processes.
 * Both tests share readUnoptimizedTemplate and call LookUpAndOptimize before they check or write
 * anything.
 */
package com.selnenia.dto;

import com.selnenia.parserengine.controller.TemplateSelector;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateTest {

	/**
	 * The rule gives each test its own folder and deletes it afterwards, so each test can create
	 * raw.xml with newFile without a name clash.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * XStream does not run the constructor, so the child lists that new Tag() makes are written out.
	 */
	private static String tag(int id, String name, int start, int end) {
		// Every tag starts at level 1 with repeats false, so any other level the tests see was set
		// by LookUpAndOptimize.
		return "<Tag><startPosition>" + start + "</startPosition><endPosition>" + end
				+ "</endPosition><tagName>" + name + "</tagName><level>1</level>"
				+ "<childAttributes/><childFixedTexts/><childObjects/><childTables/>"
				+ "<repeats>false</repeats><id>" + id + "</id></Tag>";
	}

	/**
	 * Objects A(0..100) contains B(10..60) contains C(20..40); a fixed text lies in C, a table in B,
	 * one attribute in each object and one outside all of them.
	 */
	private Template readUnoptimizedTemplate() throws Exception {
		// newFile fails if the name already exists, which is why the helper is called only once
		// per test.
		File file = folder.newFile("raw.xml");
		// The fixed text 9 at 30..35 lies inside C (20..40), B and A. The table 21 at 45..55 lies
		// inside B (10..60) and A but not C. The attribute 14 at 150..155 lies outside A's 0..100.
		// Post-process 7 is referenced from the table's only column.
		Files.write(file.toPath(), ("<Template><fixedTextTags><FixedTextTag><startPosition>30</startPosition>"
				+ "<endPosition>35</endPosition><id>9</id><fixedText>Unit</fixedText></FixedTextTag></fixedTextTags>"
				+ "<objectTags>" + tag(1, "A", 0, 100) + tag(2, "B", 10, 60) + tag(3, "C", 20, 40) + "</objectTags>"
				+ "<attributeTags>" + tag(11, "a", 5, 8) + tag(12, "b", 12, 15) + tag(13, "c", 22, 25)
				+ tag(14, "r", 150, 155) + "</attributeTags>"
				+ "<tables><Table><id>21</id><tableName>Ports</tableName><startPosition>45</startPosition>"
				+ "<endPosition>55</endPosition><level>1</level><columns><Column><headerCaption>Port</headerCaption>"
				+ "<postProcessIds><int>7</int></postProcessIds></Column></columns></Table></tables>"
				+ "<postProcesses><PostProcessTags><id>7</id><type>EXPAND</type><extractTo>PortList</extractTo>"
				+ "</PostProcessTags></postProcesses></Template>").getBytes("UTF-8"));
		return new TemplateSelector().selectTemplate(file.getPath());
	}

	@Test
	public void lookUpAndOptimizeNestsObjectsAttributesAndTables() throws Exception {
		Template template = readUnoptimizedTemplate();
		// This pass has to run before any level or child list is read, since the raw file sets
		// every level to 1.
		template.LookUpAndOptimize();

		Tag a = template.getObjectTag(1), b = template.getObjectTag(2), c = template.getObjectTag(3);
		// Levels follow depth: A has no container and stays at 1, B inside A gets 2, and C inside
		// B gets 3.
		Assert.assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(a.getLevel(), b.getLevel(), c.getLevel()));
		// Only direct children are listed: A gets [2] and not [2, 3], because C is recorded under
		// B.
		Assert.assertEquals(Arrays.asList(2), a.getChildObjects());
		Assert.assertEquals(Arrays.asList(3), b.getChildObjects());
		// Each attribute goes to the innermost object that contains it. For example, 13 at 22..25
		// lies in A, B and C but is listed only under C.
		Assert.assertEquals(Arrays.asList(11), a.getChildAttributes());
		Assert.assertEquals(Arrays.asList(12), b.getChildAttributes());
		Assert.assertEquals(Arrays.asList(13), c.getChildAttributes());
		// An attribute sits one level below its object: 11 in A gets 2, 12 in B gets 3 and 13 in C
		// gets 4. Attribute 14 is outside every object and keeps level 1.
		Assert.assertEquals(Arrays.asList(2, 3, 4, 1), Arrays.asList(template.getAttributeTag(11).getLevel(),
				template.getAttributeTag(12).getLevel(), template.getAttributeTag(13).getLevel(),
				template.getAttributeTag(14).getLevel()));
		// The fixed text 9 is expected under the outermost object A as well as under the innermost
		// C.
		Assert.assertEquals(Arrays.asList(9), a.getChildFixedTexts());
		Assert.assertEquals(Arrays.asList(9), c.getChildFixedTexts());
		// The table belongs to B because C ends at 40, before the table starts at 45.
		Assert.assertEquals(Arrays.asList(21), b.getChildTables());
		// The table is placed one level below its object: B's level 2 plus 1 gives 3.
		Assert.assertEquals(b.getLevel() + 1, template.getTable(21).getLevel());
	}

	@Test
	public void writeXmlIsReadBackWithTablesAndPostProcesses() throws Exception {
		Template template = readUnoptimizedTemplate();
		template.LookUpAndOptimize();
		String path = new File(folder.getRoot(), "template.xml").getPath();
		template.WriteXML(path);

		Template read = new TemplateSelector().selectTemplate(path);

		// The expected strings assume a tag prints as its name, and the order must match the order
		// in the raw file.
		Assert.assertEquals("[A, B, C]", read.getObjectTags().toString());
		Assert.assertEquals("[a, b, c, r]", read.getAttributeTags().toString());
		Assert.assertEquals("Unit", read.getFixedTag(9).getFixedText());
		Assert.assertEquals(Arrays.asList(3), read.getObjectTag(2).getChildObjects());
		// The read-back template is not optimized again, so level 3 here must come from the
		// written file.
		Assert.assertEquals(3, read.getAttributeTag(12).getLevel());
		Table table = read.getTable(21);
		Assert.assertEquals("Ports", table.getTableName());
		Assert.assertEquals(3, table.getLevel());
		Assert.assertEquals(Arrays.asList("Port"), table.getColumnsHeaderCaptions());
		// The column's post-process id list and the post-process it refers to (checked next) must
		// both survive writing and reading.
		Assert.assertEquals(Arrays.asList(7), table.getColumns().get(0).getPostProcessIds());
		PostProcessTags postProcess = read.getPostProcessTag(7);
		Assert.assertEquals(PostProcessTags.POST_PROCESSOR_TYPES.EXPAND, postProcess.getType());
		Assert.assertEquals("PortList", postProcess.getExtractTo());
	}
}

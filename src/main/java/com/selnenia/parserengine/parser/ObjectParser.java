/*
 * Finds where each object of the template lies in the input and writes each one, with its
 * attributes, tables and nested objects, as an XML node. The first call of the Tag overload of
 * parse maps every object tag of the template to input spans. It finds each span by interpolating
 * between the offsets of fixed texts, using the gaps the template gives between those texts and
 * the object's own start and end. The Position overload reads a span, opens a node, fills it and
 * recurses into child objects before closing it, so the nodes nest as the calls do. That overload
 * reads objectMap, so the Tag overload must run first.
 */
package com.selnenia.parserengine.parser;

import com.selnenia.common.TagTypes;
import com.selnenia.dto.FixedTextTag;
import com.selnenia.dto.Table;
import com.selnenia.dto.Tag;
import com.selnenia.dto.Template;
import com.selnenia.parserengine.util.ParserLogger;
import com.selnenia.parserengine.util.RandomAccessReader;
import com.selnenia.parserengine.util.XMLDocument;

import java.util.ArrayList;
import java.util.HashMap;

public class ObjectParser {
    Template parserTemplate;
    FixedTextHandler fixedTextHandler;
    RandomAccessReader reader;

    /**
     * Maps an object tag id to the spans found for it across the whole input. It stays null until
     * the Tag overload of parse builds it once; every later call and every repeating child looked
     * up during recursion reuses it. A tag with no entry is one whose fixed texts could not be
     * placed.
     */
    HashMap<Integer, ArrayList<Position>> objectMap = null;

    public ObjectParser(Template template, FixedTextHandler fixedTextHandler, RandomAccessReader reader) {

        parserTemplate = template;
        this.fixedTextHandler = fixedTextHandler;
        this.reader = reader;

    }

    /**
     * Parses every span mapped to the tag's id. A tag with no entry writes nothing. The tag passed
     * in is used only for its id, since each span is parsed with the template's object tag for
     * that id. A failure in one span is logged and does not stop the others.
     */
    public void parse(
            Tag objectTag,
            XMLDocument xmlDocument) {

        int objID = objectTag.getId();

        if (objectMap == null) {
            objectMap = new HashMap<Integer, ArrayList<Position>>();
            initializeObjectPositions();
        }

        ArrayList<Position> positions = objectMap.get(objID);

        if (positions == null) {

            return;
        }

        for (Position pos : positions) {

            ParserLogger.writeToLog("Object Positions for object id " + objID + " Start: " + pos.start + "end :" + pos.end);
            try {
                parse(pos, parserTemplate.getObjectTag(objID), xmlDocument);
            } catch (NegativeArraySizeException ne) {
                ParserLogger.writeToLog("Negative size given to Filereader to read " + ne.getMessage());
            } catch (Exception e) {
                ParserLogger.writeToLog("Unable to parse object: " + e.getMessage());
            }
        }

    }

    /**
     * Writes one occurrence of an object. Its attributes are cut from the span's own text. Tables
     * and non-repeating children are placed by the fixed text handler relative to objectPosition
     * and read from the whole input. The node opened here is closed only after all children have
     * been written into it.
     */
    public void parse(Position objectPosition,
                      Tag objectTag,
                      XMLDocument xmlDocument) {

        // The content is read before the node is opened, so a span that cannot be read leaves no
        // unclosed node behind.
        String objContents = reader.getContent(objectPosition.start, objectPosition.end);

        xmlDocument.openNode(objectTag.getTagName());

        TextSelector textSelector = new TextSelector(parserTemplate);
        AttributeParser attributeParser = new AttributeParser();

        // Iterate through all Attribute Tags
        for (int attributeID : objectTag.getChildAttributes()) {

            Tag attributeTag = parserTemplate.getAttributeTag(attributeID);

            try {

                // The attribute's template start and end pick its text out of objContents,
                // anchored on the fixed texts associated with the object.
                String attributeContents =
                        textSelector.findRelevantInputUsingFixedTags(
                                attributeTag.getStartPosition(),
                                attributeTag.getEndPosition(),
                                objContents,
                                fixedTextHandler.getAssociatedFixedTags(objectTag));

                // An empty selection leaves the attribute out altogether, whereas an exception
                // below writes it with an empty value.
                if (attributeContents.isEmpty()) {
                    ParserLogger.writeToLog("Unable to parse attribute " + attributeTag.getTagName());
                    continue;
                }
                String attributeValue = attributeParser.parse(attributeContents, attributeTag);
                xmlDocument.writeAttribute(attributeTag.getTagName(), attributeValue);

            } catch (Exception e) {
                xmlDocument.writeAttribute(attributeTag.getTagName(), "");
                ParserLogger.writeToLog("Unable to parse attribute "
                        + attributeTag.getTagName() + " under "
                        + objectTag.getTagName() + ". "
                        + e.getMessage());

            }
        }

        TableParser tableParser = new TableParser(parserTemplate);

        // Iterate through each table list
        for (int tableID : objectTag.getChildTables()) {
            Table table = parserTemplate.getTable(tableID);
            Position position = null;
            try {
                // The table is placed relative to this object's span, then read from the whole
                // input through reader rather than from objContents.
                position = fixedTextHandler.getRelevantTagPosition(
                        table.getStartPosition(), table.getEndPosition(), objectPosition);

                // A span that ends before it starts skips the table and writes no node, while a
                // failure below still inserts an empty table node.
                if (position.start > position.end) {
                    continue;
                }
                String input = reader.getContent(position.start, position.end);
                tableParser.parse(input, table, xmlDocument);
            } catch (FixedTextNotFoundException e) {
                xmlDocument.insertEmptyNode(table.getTableName());
                ParserLogger.writeToLog("Fixed text not found! Unable to parse table "
                        + table.getTableName() + " under "
                        + objectTag.getTagName() + ". "
                        + e.getMessage());
            } catch (Exception e) {
                xmlDocument.insertEmptyNode(table.getTableName());
                ParserLogger.writeToLog("Unable to parse table "
                        + table.getTableName() + " under "
                        + objectTag.getTagName() + ". "
                        + e.getMessage());
            }

        }

        // Iterate through each object list
        for (int childObjectId : objectTag.getChildObjects()) {

            Tag childObjectTag = parserTemplate.getObjectTag(childObjectId);

            // Repeating children take their spans from objectMap, which was built over the whole
            // input, so only the spans that start inside objectPosition are this object's. An end
            // of -1 runs to the end of the input.
            if (childObjectTag.getRepeats()) {

                ArrayList<Position> positions = objectMap.get(childObjectId);

                if (positions == null) {
                    continue;
                }


                for (Position pos : positions) {
                    if (pos.start < objectPosition.start
                            || (objectPosition.end != -1 && pos.start >= objectPosition.end)) {
                        continue;
                    }

                    ParserLogger.writeToLog("Object Positions for object id "
                            + childObjectId + " Start: "
                            + pos.start + "end :" + pos.end);
                    try {
                        // The recursive call writes the child node inside the node opened above.
                        parse(pos, childObjectTag, xmlDocument);
                    } catch (NegativeArraySizeException ne) {
                        ParserLogger.writeToLog("Negative size given to Filereader to read "
                                + ne.getMessage());

                        ParserLogger.writeToLog("Unable to parse object "
                                + childObjectTag.getTagName()
                                + "under object "
                                + objectTag.getTagName());
                    } catch (Exception e) {
                        ParserLogger.writeToLog("Unable to parse object "
                                + childObjectTag.getTagName()
                                + "under object "
                                + objectTag.getTagName());
                    }
                }

            } else {
                // Only FixedTextNotFoundException is caught here; any other exception from placing
                // or parsing the child goes to the caller.
                try {
                    Position position = fixedTextHandler.getRelevantTagPosition(
                            childObjectTag.getStartPosition(), childObjectTag.getEndPosition(), objectPosition);
                    // An inverted span skips the child and writes nothing for it.
                    if (position.start > position.end) {

                        continue;
                    }

                    parse(position, childObjectTag, xmlDocument);
                } catch (FixedTextNotFoundException e) {
                    ParserLogger.writeToLog("Fixed Text not found " + e.getMessage());
                }

            }

        }
        // Closing the current tag opened by us
        xmlDocument.closeNode();
    }

    /**
     * Fills objectMap for every object tag of the template. An object gets no entry when it has no
     * associated fixed texts, or when its chosen first or last text has no occurrence.
     * precedingTag and followingTag come from the handler and either may be null. firstTag and
     * lastTag are the outermost associated texts that occur in the input.
     */
    private void initializeObjectPositions() {


        for (Tag objectTag : parserTemplate.getTagList(TagTypes.OBJECT)) {
            ArrayList<FixedTextTag> associatedFixedTags = fixedTextHandler.getAssociatedFixedTags(objectTag);
            if (associatedFixedTags.size() == 0) {
                ParserLogger.writeToLog("No fixed texts marked inside object!");
                ParserLogger.writeToLog("Unable to identify object: " + objectTag.getTagName());
                continue;
            }
            //Getting preceding, first, following and last fixed tag/text
            FixedTextTag precedingTag =
                    fixedTextHandler.getPrecedingFixedText(objectTag);

            FixedTextTag firstTag = getFirstTag(associatedFixedTags);


            FixedTextTag followingTag =
                    fixedTextHandler.getFollowingFixedText(objectTag);

            FixedTextTag lastTag = getLastTag(associatedFixedTags);

            //checking if first and last fixed text for object are found
            if (fixedTextHandler.getPositions(firstTag.getId()).size() == 0
                    || fixedTextHandler.getPositions(lastTag.getId()).size() == 0) {
                ParserLogger.writeToLog("First fixed text or last fixed text for object not found.");
                ParserLogger.writeToLog("Unable to identify object: " + objectTag.getTagName());
                continue;
            }

            ArrayList<Position> objectPositions = new ArrayList<Position>();
            //For non Repeating Object
            if (!objectTag.getRepeats()) {
                Position objectPosition = getNonRepeatingObjectPositions(objectTag, precedingTag,
                        firstTag, followingTag, lastTag);
                objectPositions.add(objectPosition);

            } else {
                //For Repeating Object
                //Populate the positions for Repeated object.
                objectPositions.addAll(getRepeatedObjectPositions(objectTag,
                        precedingTag,
                        firstTag,
                        followingTag,
                        lastTag));

            }

            objectMap.put(objectTag.getId(), objectPositions);
        }

    }

    /**
     * Builds one span per occurrence, pairing occurrence i of the first text with occurrence i of
     * the last text. The count is the smaller of the two occurrence counts, so 3 first-text and 2
     * last-text occurrences give 2 spans. Each start is interpolated between an anchor before it
     * and the first text, and each end between the last text and an anchor after it.
     */
    private ArrayList<Position> getRepeatedObjectPositions(Tag objectTag,
                                                           FixedTextTag precedingTag,
                                                           FixedTextTag firstTag,
                                                           FixedTextTag followingTag,
                                                           FixedTextTag lastTag) {


        ArrayList<Position> objectPositions = new ArrayList<Position>();

        ArrayList<Position> lastTagPositions = fixedTextHandler.getPositions(lastTag.getId());

        Position precedingTagPosition = null;

        // Only the first occurrence of the preceding fixed text anchors occurrence 0. It stays
        // null when the template has no such text or the input lacks it.
        if (precedingTag != null && fixedTextHandler.getPositions(precedingTag.getId()).size() > 0) {
            precedingTagPosition = fixedTextHandler.getPositions(precedingTag.getId()).get(0);
        }

        Position followingTagPosition = null;

        ArrayList<Position> firstTagPositions = fixedTextHandler.getPositions(firstTag.getId());

        int size = firstTagPositions.size() > lastTagPositions.size() ? lastTagPositions.size()
                : firstTagPositions.size();

        for (int i = 0; i < size; i++) {
            int startIndex = getStartIndexForRepeatingObject(objectTag, precedingTag,
                    firstTag, lastTag, precedingTagPosition, i);


            // This is set only after the start is computed, so the next occurrence is anchored on
            // this occurrence's last text rather than on the preceding fixed text.
            precedingTagPosition = lastTagPositions.get(i);

            ArrayList<Position> followingTagPositions = null;
            //getting following position for current fixed tag
            if (i != size - 1) {
                followingTagPositions =
                        fixedTextHandler.getPositions(firstTag.getId());
                followingTagPosition = followingTagPositions.get(i + 1);
            } else {
                followingTagPositions = followingTag == null ? new ArrayList<Position>()
                        : fixedTextHandler.getPositions(followingTag.getId());
                if (followingTagPositions.size() > 0) {
                    followingTagPosition = followingTagPositions.get(0);
                } else {
                    followingTagPosition = null;
                }
            }

            Position lastTagPosition = lastTagPositions.get(i);

            int endIndex = -1;
            // Last occurrence ends where the following fixed text starts. Without one in the
            // input, it ends as getEndIndexOfRepeatingObject puts it.
            if (i == size - 1 && followingTagPosition != null) {
                endIndex = followingTagPosition.start;
            } else {

                //For repeating Objects

                endIndex = getEndIndexOfRepeatingObject(objectTag, firstTag, lastTag,
                        lastTagPosition, followingTagPosition);
            }

            objectPositions.add(new Position(startIndex, endIndex));
        }
        return objectPositions;
    }

    /**
     * Places the end of one occurrence. If the last text ends where the object ends in the
     * template, the last text's input end is used. Otherwise, when there is a following anchor,
     * the end is interpolated between the last text's start and the anchor's start. Without an
     * anchor, the last text's end is moved on by the template gap.
     */
    private int getEndIndexOfRepeatingObject(Tag objectTag,
                                             FixedTextTag firstTag,
                                             FixedTextTag lastTag,
                                             Position lastTagPosition,
                                             Position followingTagPosition) {
        int endIndex = -1;
        if (lastTag.getEndPosition() == objectTag.getEndPosition()) {
            endIndex = lastTagPosition.end;


        } else if (followingTagPosition != null) {
            int templateDiffToLastFixedTag = objectTag.getEndPosition() - lastTag.getEndPosition();
            // The following anchor here is the next occurrence's first text, taken in the template
            // to lie one object length further on. This distance therefore reduces to the first
            // text's start minus the object's start.
            int templateDiffToFollowingFixedTag =
                    (firstTag.getStartPosition()
                            + (objectTag.getEndPosition() - objectTag.getStartPosition()))
                            - objectTag.getEndPosition();
            int templateDiffBetweenFixedTag =
                    templateDiffToLastFixedTag + templateDiffToFollowingFixedTag;
            // Template: object from 10 to 60, first text starting at 15, last text ending at 50,
            // so the weights are 10 and 5. Input: last text starts at 300 and the next first text
            // at 400. (400*10 + 300*5)/15 = 366, two thirds of the way across, truncated.
            endIndex = (followingTagPosition.start * templateDiffToLastFixedTag
                    + lastTagPosition.start * templateDiffToFollowingFixedTag)
                    / templateDiffBetweenFixedTag;
        } else {
            // Example: a template gap of 10 after the last text and an input last-text end of 300
            // give an end of 310.
            endIndex = lastTagPosition.end + (objectTag.getEndPosition()
                    - lastTag.getEndPosition());
        }
        return endIndex;
    }

    /**
     * Places the start of occurrence i. If the first text starts where the object starts in the
     * template, its input start is used. Otherwise, when there is an anchor before it, the start
     * is interpolated between the anchor and the first text. With no anchor it returns -1, which
     * can happen only for occurrence 0 when the preceding text is absent.
     */
    private int getStartIndexForRepeatingObject(Tag objectTag,
                                                FixedTextTag precedingTag,
                                                FixedTextTag firstTag,
                                                FixedTextTag lastTag,
                                                Position precedingTagPosition,
                                                int i) {

        int startIndex = -1;
        ArrayList<Position> firstTagPositions = fixedTextHandler.getPositions(firstTag.getId());

        Position firstTagPosition = firstTagPositions.get(i);

        if (firstTag.getStartPosition() == objectTag.getStartPosition()) {
            startIndex = firstTagPosition.start;
        } else if (precedingTagPosition != null) {
            //Interpolate the start index between the preceding and first fixed text positions
            int templateDiffToFirstFixedTag = firstTag.getStartPosition()
                    - objectTag.getStartPosition();

            int precedingTemplatePosition = 0;

            if (i == 0) {
                precedingTemplatePosition = precedingTag.getStartPosition();
            } else {
                // For later occurrences the anchor is the previous occurrence's last text, placed
                // in the template one object length back. Template: object from 100 to 150, first
                // text at 110, last text at 140, so the anchor sits at 90 and both weights are 10.
                // An input anchor at 500 and first text at 540 give (540*10 + 500*10)/20 = 520.
                precedingTemplatePosition = lastTag.getStartPosition()
                        - (objectTag.getEndPosition() - objectTag.getStartPosition());
            }

            int templateDiffToPrecedingFixedTag =
                    objectTag.getStartPosition() - precedingTemplatePosition;
            int templateDiffBetweenFixedTag =
                    templateDiffToFirstFixedTag
                            + templateDiffToPrecedingFixedTag;
            startIndex = (firstTagPosition.start * templateDiffToPrecedingFixedTag
                    + precedingTagPosition.start * templateDiffToFirstFixedTag)
                    / templateDiffBetweenFixedTag;
        }
        return startIndex;
    }

    /**
     * A non-repeating object gets a single span. Its start comes from the first occurrence of the
     * first text and its end from the last occurrence of the last text.
     */
    private Position getNonRepeatingObjectPositions(Tag objectTag,
                                                    FixedTextTag precedingTag,
                                                    FixedTextTag firstTag,
                                                    FixedTextTag followingTag,
                                                    FixedTextTag lastTag) {

        //For Non repeating object
        int startIndex = getStartIndexForNonRepeating(
                objectTag, precedingTag, firstTag);

        int endIndex = getEndIndexForNonRepeating(
                objectTag, followingTag, lastTag);

        return new Position(startIndex, endIndex);

    }

    /**
     * Uses the last occurrence of the last text. If the last text ends where the object ends in
     * the template, that end is used. Otherwise the end is interpolated toward the following text
     * or, when that text is absent from the input, moved on by the template gap. With no following
     * text in the template the end stays -1, which the containment check in parse treats as
     * unbounded.
     */
    private int getEndIndexForNonRepeating(Tag objectTag,
                                           FixedTextTag followingTag,
                                           FixedTextTag lastTag) {
        int endIndex = -1;


        ArrayList<Position> lastTagPositions = fixedTextHandler.getPositions(lastTag.getId());

        Position lastTagPosition =
                lastTagPositions.get(lastTagPositions.size() - 1);


        if (lastTag.getEndPosition() == objectTag.getEndPosition()) {
            endIndex = lastTagPosition.end;


        } else if (followingTag != null) {

            if (fixedTextHandler.getPositions(followingTag.getId()).size() == 0) {
                ParserLogger.writeToLog("Following Tag not found for object: " + objectTag.getTagName());

                // Example: a template gap of 10 and a last-text end of 300 in the input give 310.
                endIndex = lastTagPosition.end + (objectTag.getEndPosition() - lastTag.getEndPosition());
            } else {
                Position followingTagPosition = fixedTextHandler.getPositions(followingTag.getId()).get(0);

                int templateDiffToLastFixedTag = objectTag.getEndPosition() - lastTag.getEndPosition();
                int templateDiffToFollowingFixedTag = followingTag.getEndPosition() - objectTag.getEndPosition();
                int templateDiffBetweenFixedTag = followingTag.getEndPosition() - lastTag.getEndPosition();
                // Template: last text ends at 50, object at 60, following text at 80. Input
                // ends: last text 300, following text 420. (420*10 + 300*20)/30 = 340, a third of
                // the way across, as in the template. Integer division truncates.
                endIndex = (followingTagPosition.end * templateDiffToLastFixedTag
                        + lastTagPosition.end * templateDiffToFollowingFixedTag)
                        / templateDiffBetweenFixedTag;
            }
        }

        return endIndex;
    }

    /**
     * Uses the first occurrence of the first text. If the first text opens the object in the
     * template, its start is taken. If a preceding text is defined but absent from the input, the
     * start is moved back by the template gap. If it is present, its first occurrence anchors an
     * interpolation. -1 is returned when the template has no preceding text and the first text
     * does not open the object.
     */
    private int getStartIndexForNonRepeating(Tag objectTag,
                                             FixedTextTag precedingTag,
                                             FixedTextTag firstTag) {

        int startIndex = -1;

        ArrayList<Position> firstTagPositions = fixedTextHandler.getPositions(firstTag.getId());

        if (firstTag.getStartPosition() == objectTag.getStartPosition()) {
            startIndex = firstTagPositions.get(0).start;

        } else if (precedingTag != null) {

            if (fixedTextHandler.getNumberOfPositions(precedingTag) == 0) {

                // Example: a first text at 250 in the input, lying 10 after the object start in
                // the template, gives 240.
                startIndex = firstTagPositions.get(0).start
                        - (firstTag.getStartPosition()
                        - objectTag.getStartPosition());


            } else {
                Position precedingTagPosition =
                        fixedTextHandler.getPositions(precedingTag.getId()).get(0);

                int templateDiffToFirstFixedTag = firstTag.getStartPosition()
                        - objectTag.getStartPosition();
                int templateDiffToPrecedingFixedTag = objectTag.getStartPosition()
                        - precedingTag.getStartPosition();
                int templateDiffBetweenFixedTag =
                        (firstTag.getStartPosition()
                                - precedingTag.getStartPosition());
                // Template: preceding text at 20, object at 40, first text at 50, so the weights
                // are 20 and 10. Input: preceding text at 100, first text at 250. (250*20 +
                // 100*10)/30 = 200, two thirds of the way across, as in the template.
                startIndex = (firstTagPositions.get(0).start * templateDiffToPrecedingFixedTag
                        + precedingTagPosition.start * templateDiffToFirstFixedTag)
                        / templateDiffBetweenFixedTag;
            }
        }
        return startIndex;
    }

    /**
     * Returns the last associated fixed text that occurs in the input, scanning backwards,
     * refetched from the template by id. With texts A, B and C where only A and B occur, B is
     * returned. If none occurs, A is returned, and the caller's occurrence check then skips the
     * object.
     */
    private FixedTextTag getLastTag(ArrayList<FixedTextTag> associatedFixedTags) {

        FixedTextTag lastTag = parserTemplate.getFixedTag(
                associatedFixedTags.get(associatedFixedTags.size() - 1).getId());

        if (fixedTextHandler.getPositions(lastTag.getId()).size() == 0) {

            for (int j = associatedFixedTags.size() - 1; j >= 0; j--) {

                lastTag = parserTemplate.getFixedTag(associatedFixedTags.get(j).getId());
                if (fixedTextHandler.getPositions(lastTag.getId()).size() != 0) {
                    return lastTag;
                }
            }
            return lastTag;
        } else {
            return lastTag;
        }
    }

    /**
     * Mirrors getLastTag, scanning forwards. With A, B and C where only B and C occur, B is
     * returned; if none occurs, C is returned.
     */
    private FixedTextTag getFirstTag(ArrayList<FixedTextTag> associatedFixedTags) {

        FixedTextTag firstTag = parserTemplate.getFixedTag(associatedFixedTags.get(0).getId());

        if (fixedTextHandler.getPositions(firstTag.getId()).size() == 0) {

            for (int i = 0; i < associatedFixedTags.size(); i++) {

                firstTag = parserTemplate.getFixedTag(associatedFixedTags.get(i).getId());

                if (fixedTextHandler.getPositions(firstTag.getId()).size() != 0) {
                    return firstTag;
                }

            }
            return firstTag;
        } else {
            return firstTag;
        }

    }

}

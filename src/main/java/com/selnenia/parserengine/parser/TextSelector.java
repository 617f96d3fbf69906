/*
 * Cuts out the stretch of input between two fixed text markers: the nearest one recorded before a
 * start position and the nearest one recorded after an end position. Markers are chosen by the
 * positions stored on each FixedTextTag but located in the input by where their text occurs. The
 * preceding marker's offset bounds the search for the following one.
 */
package com.selnenia.parserengine.parser;

import com.selnenia.dto.FixedTextTag;
import com.selnenia.dto.Template;
import com.selnenia.parserengine.util.ParserLogger;

import java.util.ArrayList;

public class TextSelector
{

    Template parserTemplate;

    public TextSelector(Template templateToBeUsed)
    {
        parserTemplate = templateToBeUsed;
    }

    /**
     * Returns "" when no markers are given. Otherwise the start is 0 when no preceding marker
     * qualifies, and the end is the input length when no following one does.
     */
    public String findRelevantInputUsingFixedTags(int startPosition, int endPosition, String input, ArrayList<FixedTextTag> fixedTextList)
    {
        if ((fixedTextList == null) || (fixedTextList.size() == 0))
        {
            ParserLogger.writeToLog("Unable to find content since there were no fixed texts marked inside the object.");
            return "";
        }

        int previousFixedTextIndex = findPrecedingFixedTextIndex(startPosition, input, fixedTextList);

        int followingFixedTextIndex = findFollowingFixedTextIndex(endPosition, input, fixedTextList, previousFixedTextIndex);
        // The following search accepts only offsets past the preceding index, and the preceding
        // index never exceeds the input length, so the substring bounds are always in order.
        return input.substring(previousFixedTextIndex, followingFixedTextIndex);
    }

    /**
     * Considers tags whose recorded end lies before startIndexOfTag and whose text occurs in
     * input. Each must have a larger recorded end than the last accepted tag, and the result is
     * the offset just after the accepted text.
     */
    public int findPrecedingFixedTextIndex(int startIndexOfTag, String input, ArrayList<FixedTextTag> fixedTextList)
    {
        int closestIndex = 0;
        int startIndex = 0;

        for (FixedTextTag fixedTextTag : fixedTextList)
        {
            if ((fixedTextTag.getEndPosition() < startIndexOfTag) && (fixedTextTag.getEndPosition() > closestIndex) && (input.contains(fixedTextTag.getFixedText())))
            {
                int newStartIndex = input.indexOf(fixedTextTag.getFixedText());

                if (newStartIndex > startIndex)
                {
                    startIndex = newStartIndex + fixedTextTag.getFixedText().length();
                    closestIndex = fixedTextTag.getEndPosition();
                }
                else
                {
                    // With input "Name: Bob", startIndex 0 and tag "Name:" found at 0, the first
                    // branch fails because 0 is not greater than 0, and this search gives 0 + 0 +
                    // 5 = 5.
                    String shortenedString = input.substring(startIndex);
                    newStartIndex = shortenedString.indexOf(fixedTextTag.getFixedText());
                    // A text found only before startIndex leaves it where it is.
                    if (newStartIndex != -1)
                    {
                        startIndex = newStartIndex + (startIndex < 0 ? 0 : startIndex) + fixedTextTag.getFixedText().length();
                    }
                }
            }
        }

        return startIndex;
    }

    /**
     * Among tags recorded to start after endIndexOfTag, keeps the first occurrence in input that
     * lies after previousFixedTextIndex and before the best end found so far.
     */
    public int findFollowingFixedTextIndex(int endIndexOfTag, String input, ArrayList<FixedTextTag> fixedTextList, int previousFixedTextIndex)
    {
        int closestIndex = Integer.MAX_VALUE;
        int endIndex = input.length();

        for (FixedTextTag fixedTextTag : fixedTextList)
        {
            if ((fixedTextTag.getStartPosition() > endIndexOfTag) && (fixedTextTag.getStartPosition() < closestIndex) && (input.contains(fixedTextTag.getFixedText())))
            {
                int newEndIndex = input.indexOf(fixedTextTag.getFixedText());

                // Only first occurrences are checked, so a text whose first appearance is at or
                // before the preceding index is not used even if it appears again later.
                if ((newEndIndex < endIndex) && (newEndIndex > previousFixedTextIndex))
                {
                    endIndex = newEndIndex;
                    closestIndex = fixedTextTag.getStartPosition();
                }
            }
        }

        return endIndex;
    }
}

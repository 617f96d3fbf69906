/*
 * Finds every match of each fixed-text tag's pattern in the input, stores the match offsets per
 * tag id, and answers which matches bound a given range. The constructor does all the work in a
 * fixed order: it sorts the tags, scans the reader once to fill the map, then filters the map,
 * logging it before and after. The query methods walk the sorted tag list and assume the map holds
 * a list for every tag id, which createFixedTextMap ensures.
 */
package com.selnenia.parserengine.parser;

import com.selnenia.dto.FixedTextTag;
import com.selnenia.dto.Tag;
import com.selnenia.parserengine.util.InputReader;
import com.selnenia.parserengine.util.ParserLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FixedTextHandler {

	/**
	 * Keyed by tag id in sorted tag order; each list holds match positions in the order they were
	 * found, so index 0 is treated as the earliest and the last index as the latest.
	 */
	LinkedHashMap<Integer, ArrayList<Position>> fixedTextMap = null;
	ArrayList<FixedTextTag> fixedTextTags = null;
	InputReader reader = null;

	public FixedTextHandler(InputReader reader,
			ArrayList<FixedTextTag> fixedTextTags) {
		this.reader = reader;
		this.fixedTextTags = fixedTextTags;
		buildFixedTextMap();
	}

	private void buildFixedTextMap() {
		// Sorting comes first because both filter passes treat list order as the order the fixed
		// texts must appear in the input; the shared list is sorted in place.
		sortFixedTextTags();
		fixedTextMap = createFixedTextMap();
		if (fixedTextMap == null)
			fixedTextMap = new LinkedHashMap<Integer, ArrayList<Position>>();
		ParserLogger.writeToLog("Before filtering fixedtexts");
		printMap();
		filterFixedTextMap();
		ParserLogger.writeToLog("After filtering fixedtexts");
		printMap();
	}

	public ArrayList<FixedTextTag> getFixedTextTags() {
		return fixedTextTags;
	}

	/*
	 * Drops positions of later fixed texts that start before the first match of
	 * an earlier one, and positions of earlier fixed texts that start after the
	 * last match of a later one.
	 */
	private void filterFixedTextMap() {

		// Forward pass: if tag A's matches start at 50 and 200 and the later tag B's at 10 and
		// 120, B keeps only 120 because 10 comes before A's first match.
		for (int i = 0; i < getFixedTextTags().size(); i++) {
			FixedTextTag currentTag = getFixedTextTags().get(i);
			ArrayList<Position> currentPositions = fixedTextMap
					.get(currentTag.getId());
			if (currentPositions.size() > 0) {
				Position smallestCurrentPosition = currentPositions.get(0);
				for (int j = i + 1; j < getFixedTextTags().size(); j++) {
					FixedTextTag nextTag = getFixedTextTags().get(j);
					ArrayList<Position> nextPositions = fixedTextMap.get(nextTag
							.getId());
					if (nextPositions.size() > 0) {

						ArrayList<Position> newPositions = new ArrayList<Position>();
						for (Position position : nextPositions) {
							if (smallestCurrentPosition.start <= position.start)
								newPositions.add(position);
						}

						fixedTextMap.put(nextTag.getId(), newPositions);
					}
				}
			}
		}

		// Backward pass over the already filtered lists: continuing the example, B's last match
		// starts at 120, so A keeps 50 and drops 200.
		for (int i = getFixedTextTags().size() - 1; i >= 0; i--) {
			FixedTextTag currentTag = getFixedTextTags().get(i);
			ArrayList<Position> currentPositions = fixedTextMap
					.get(currentTag.getId());
			if (currentPositions.size() > 0) {
				Position biggestCurrentPosition = currentPositions
						.get(currentPositions.size() - 1);
				for (int j = i - 1; j >= 0; j--) {
					FixedTextTag prevTag = getFixedTextTags().get(j);
					ArrayList<Position> prevPositions = fixedTextMap.get(prevTag
							.getId());
					if (prevPositions.size() > 0) {
						ArrayList<Position> newPositions = new ArrayList<Position>();
						for (Position position : prevPositions) {
							if (biggestCurrentPosition.start >= position.start)
								newPositions.add(position);
						}

						fixedTextMap.put(prevTag.getId(), newPositions);
					}
				}
			}
		}
	}

	private void sortFixedTextTags() {
		ArrayList<FixedTextTag> fixedTags = getFixedTextTags();
		try {
			Collections.sort(fixedTags);
		} catch (Exception e) {
			// When the ordering throws, the tags stay in their given order.
			ParserLogger.writeToLog("WARNING: Sorting fixed texts failed!");
		}
	}

	private LinkedHashMap<Integer, ArrayList<Position>> createFixedTextMap() {
		LinkedHashMap<Integer, ArrayList<Position>> fixedTextMap = new LinkedHashMap<Integer, ArrayList<Position>>();
		String appendedText = "";
		String input;
		// Every tag gets an entry, so an empty input still gives each one an empty list.
		for (FixedTextTag fixedTag : getFixedTextTags())
			fixedTextMap.put(fixedTag.getId(), new ArrayList<Position>());
		// Scanning stops at the end of input or at the first chunk that is empty or whitespace
		// only, so text after such a chunk is never searched.
		while ((input = reader.giveNextChunk()) != null
				&& !input.trim().equals("")) {
			// appendedText is the previous chunk plus this one, so a match crossing the chunk
			// boundary is still found.
			appendedText += input;
			for (FixedTextTag fixedTag : getFixedTextTags()) {
				// The fixed text is compiled as a regular expression, with dot matching newlines
				// and case ignored, once per tag for each chunk.
				String regex = fixedTag.getFixedText();
				Pattern regexPattern = Pattern.compile(regex, Pattern.DOTALL
						| Pattern.CASE_INSENSITIVE);
				Matcher matcher = regexPattern.matcher(appendedText);
				ArrayList<Position> fixedTextPositions = fixedTextMap.get(fixedTag
						.getId());

				while (matcher.find()) {
					try {
						// Converts an offset within appendedText to an input offset, taking
						// getLengthRead() as the point where appendedText ends: with 300 read,
						// appendedText of length 150 and a match at 120, the start is 300 - 150 +
						// 120 = 270.
						int startPosition = reader.getLengthRead()
								- appendedText.length() + matcher.start();
						int endPosition = reader.getLengthRead()
								- appendedText.length() + matcher.end();
						Position p = new Position(startPosition, endPosition);
						// The previous chunk is searched again with each new chunk, so its matches
						// come back; a position Position.contains reports as already listed is
						// skipped.
						if (Position.contains(fixedTextPositions, p))
							continue;
						fixedTextPositions.add(p);
					} catch (Exception e) {
						ParserLogger.writeToLog("Error while creating fixed text map: " + e.getMessage());
					}
				}

			}
			// keep the last chunk so matches spanning two chunks are found
			appendedText = input;
		}
		reader.close();
		return fixedTextMap;
	}

	private LinkedHashMap<Integer, ArrayList<Position>> getPositionsMap() {
		return fixedTextMap;
	}

	/**
	 * Compares the tags' own start and end positions, not their matches: a fixed text counts when
	 * it lies within the object tag's range, bounds inclusive.
	 */
	public ArrayList<FixedTextTag> getAssociatedFixedTags(Tag objectTag) {
		ArrayList<FixedTextTag> associatedList = new ArrayList<FixedTextTag>();
		for (FixedTextTag fixedTextTag : getFixedTextTags()) {
			if (fixedTextTag.getStartPosition() >= objectTag.getStartPosition()
					&& fixedTextTag.getEndPosition() <= objectTag
							.getEndPosition())
				associatedList.add(fixedTextTag);
		}
		return associatedList;
	}

	public Position getRelevantTagPosition(int startPosition, int endPosition)
			throws FixedTextNotFoundException {
		return getRelevantTagPosition(startPosition, endPosition, null);

	}

	/**
	 * Picks the last tag with matches ending at or before startPosition and the first tag with
	 * matches starting at or after endPosition, stopping at that first one by relying on sorted
	 * order. Each resolves to its first match inside parentPosition, else its first match overall,
	 * and the result runs from the end of one to the start of the other, e.g. matches (40,52) and
	 * (90,97) give (52,90).
	 */
	public Position getRelevantTagPosition(int startPosition, int endPosition,
			Position parentPosition) throws FixedTextNotFoundException {

		FixedTextTag precedingFixedText = null;
		FixedTextTag followingFixedText = null;
		for (FixedTextTag fixedText : getFixedTextTags()) {
			if (fixedText.getEndPosition() <= startPosition
					&& getNumberOfPositions(fixedText) > 0)
				precedingFixedText = fixedText;
			else if (fixedText.getStartPosition() >= endPosition
					&& getNumberOfPositions(fixedText) > 0) {
				followingFixedText = fixedText;
				break;
			}
		}

		Position precedingTextPosition = null;
		Position followingTextPosition = null;
		// Both bounds are required; a missing one raises FixedTextNotFoundException, with an empty
		// name when no candidate tag was found at all.
		if (precedingFixedText == null
				|| getNumberOfPositions(precedingFixedText) <= 0)
			throw new FixedTextNotFoundException("Preceeding Fixed Text "
					+ (precedingFixedText == null ? "" : precedingFixedText
							.getFixedText()) + " not found.");

		precedingTextPosition = getPrecedingFixedTextPosition(parentPosition,
				precedingFixedText);
		if (precedingTextPosition == null)
			precedingTextPosition = new Position(0, 0);

		if (followingFixedText == null
				|| getNumberOfPositions(followingFixedText) <= 0)
			throw new FixedTextNotFoundException("Following Fixed Text "
					+ (followingFixedText == null ? "" : followingFixedText
							.getFixedText()) + " not found.");

		followingTextPosition = getFollowingFixedTextPosition(parentPosition,
				followingFixedText);
		if (followingTextPosition == null)
			followingTextPosition = new Position(-1, -1);
		return new Position(precedingTextPosition.end,
				followingTextPosition.start);
	}

	public int getNumberOfPositions(FixedTextTag fixedText) {
		return fixedTextMap.get(fixedText.getId()).size();
	}

	private Position getFollowingFixedTextPosition(Position parentPosition,
			FixedTextTag followingFixedText) {
		Position followingTextPosition = null;
		if (parentPosition != null)
			followingTextPosition = getPositionWithinParent(parentPosition,
					followingFixedText);
		if (followingTextPosition == null)
			followingTextPosition = fixedTextMap.get(followingFixedText.getId())
					.get(0);
		return followingTextPosition;
	}

	private Position getPrecedingFixedTextPosition(Position parentPosition,
			FixedTextTag precedingFixedText) {
		Position precedingTextPosition = null;
		if (parentPosition != null) {
			precedingTextPosition = getPositionWithinParent(parentPosition,
					precedingFixedText);
		}

		if (precedingTextPosition == null)
			precedingTextPosition = fixedTextMap.get(
					precedingFixedText.getId()).get(0);
		return precedingTextPosition;
	}

	/**
	 * Returns the first match lying wholly within parentPosition, bounds inclusive, or null when
	 * none does, which the callers replace with the tag's first match.
	 */
	private Position getPositionWithinParent(Position parentPosition,
			FixedTextTag fixedTextTag) {

		Position fixedTextPosition = null;
		ArrayList<Position> positions = fixedTextMap.get(fixedTextTag
				.getId());
		for (Position position : positions) {
			if (parentPosition.start <= position.start
					&& parentPosition.end >= position.end) {
				fixedTextPosition = position;
				break;
			}
		}
		return fixedTextPosition;
	}

	public ArrayList<Position> getPositions(Integer id) {
		return getPositionsMap().get(id);
	}

	/**
	 * Walks the sorted tags and keeps the last one starting at or before the tag's start; null
	 * when even the first tag starts later.
	 */
	public FixedTextTag getPrecedingFixedText(Tag tag) {
		FixedTextTag precedingFixedTextTag = null;
		for (FixedTextTag fixedTextTag : getFixedTextTags()) {
			if (fixedTextTag.getStartPosition() > tag.getStartPosition())
				break;
			precedingFixedTextTag = fixedTextTag;

		}
		return precedingFixedTextTag;
	}

	/**
	 * Returns the first tag in sorted order that starts strictly after the tag's end, or null when
	 * none does.
	 */
	public FixedTextTag getFollowingFixedText(Tag tag) {
		for (FixedTextTag fixedTextTag : getFixedTextTags()) {
			if (fixedTextTag.getStartPosition() > tag.getEndPosition())
				return fixedTextTag;

		}
		return null;
	}

	private void printMap() {
		if (fixedTextMap == null)
			return;
		if (fixedTextTags == null)
			return;
		for (FixedTextTag fixedTag : fixedTextTags) {
			ArrayList<Position> positions = fixedTextMap.get(fixedTag.getId());
			ParserLogger.writeToLog("Fixed Tag  - " + fixedTag.getId() + " - "
					+ fixedTag.getFixedText());
			for (Position position : positions) {
				ParserLogger.writeToLog("\tStart - " + position.start + ", End - "
						+ position.end);
			}
		}

	}

}

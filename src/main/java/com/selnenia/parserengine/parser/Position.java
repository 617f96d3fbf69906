/*
 * Pairs a start and an end offset into the input. contains scans a list linearly and matches
 * entries on both offsets through the equals overload that takes a Position.
 */
package com.selnenia.parserengine.parser;

import java.util.ArrayList;

public class Position {

    int start;
    int end;

    public Position(int startIndex, int endIndex) {

        start = startIndex;
        end = endIndex;

    }

    public boolean equals(Position p) {
        return (this.start == p.start && this.end == p.end);
    }

    public static boolean contains(ArrayList<Position> fixedTextList, Position p) {

        for (Position position : fixedTextList) {
            if (position.equals(p)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Orders Integer ids ascending by value, so 2 sorts before 7, and treats equal values as equal.
 */
package com.selnenia.dto;

import java.util.Comparator;

public class FixedTagIdComparator implements 
Comparator<Integer> {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Integer id1, Integer id2) {
		return id1 > id2 ? 1 : (id1.intValue() == id2.intValue()) ? 0 : -1;
		}

	
}

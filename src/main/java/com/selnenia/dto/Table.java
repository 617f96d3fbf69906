package com.selnenia.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
 * A fixed-width text table: each line that holds rowPattern is a row named rowName, cut into
 * columns. Template keeps tables apart from tags.
 */
@XStreamAlias("Table")
public class Table {

	private int id = 0;
	private String tableName = "";
	private String rowName = "";
	private String rowPattern = "";
	private int startPosition = 0;
	private int endPosition = 0;
	private int level = 1;
	private ArrayList<Column> columns = null;

	public int getId() {
		return id;
	}

	public String getTableName() {
		return tableName;
	}

	public String getRowName() {
		return rowName;
	}

	public String getRowPattern() {
		return rowPattern;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the columns, or a new empty list when none is set
	 */
	public ArrayList<Column> getColumns() {
		if (columns == null)
			return new ArrayList<Column>();
		return columns;
	}

	/**
	 * The header captions in column order; they name each cell's XML element.
	 */
	public ArrayList<String> getColumnsHeaderCaptions() {
		ArrayList<String> captions = new ArrayList<String>();
		for (Column column : getColumns())
			captions.add(column.getHeaderCaption());
		return captions;
	}

}

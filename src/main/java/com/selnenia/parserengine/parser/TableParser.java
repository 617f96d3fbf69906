/*
 * Turns a fixed-width text table into XML. parse finds the header by the template's column names,
 * and the dashed separator line below it gives both the column boundaries and where the data rows
 * begin. Each data line is cut into cells and collected in a Swing DefaultTableModel, with lines
 * whose key column is blank merged into the row above. The model is then written as one table node
 * holding a row node per model row, using each column's header caption as the attribute name.
 * Required columns can add more attributes through the template's post-processing tags. When the
 * table or its data cannot be found, the failure is logged and the call ends without output.
 */
package com.selnenia.parserengine.parser;

import com.selnenia.dto.Column;
import com.selnenia.dto.PostProcessTags;
import com.selnenia.dto.Table;
import com.selnenia.dto.Template;
import com.selnenia.parserengine.util.ParserLogger;
import com.selnenia.parserengine.util.PostProcessor;
import com.selnenia.parserengine.util.XMLDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.DefaultTableModel;

public class TableParser
{

    /**
     * Created once per parser and reused for every post-processing tag on every table.
     */
    private PostProcessor myPostProcessor;
    /**
     * Only this many leading lines of the table content are searched for the separator line that
     * ends the header.
     */
    private static final int MAX_COLUMN_WRAP = 5;
    /**
     * Supplies the post-processing tags that are looked up by id when required columns are
     * written.
     */
    private Template template = null;

    public TableParser(Template parserTemplate)
    {
        myPostProcessor = new PostProcessor();
        template = parserTemplate;
    }

    /**
     * Needs at least one marked column. The content handed on starts right after the matched
     * header text, or at the first column's name when the header regex does not match.
     */
    public void parse(String input, Table table, XMLDocument xmlDocument)
    {
        ArrayList<Column> columns = table.getColumns();

        // Without columns, neither the header regex nor the fallback lookup of the first column
        // name could be built.
        if (columns.size() == 0)
        {
            ParserLogger.writeToLog("Columns are not marked and hence unable to locate table " + table.getTableName() + " Please mark the columns.");
            return;
        }

        ParserLogger.writeToLog("Table parsing started for table: " + table.getTableName());
        int startPosition = findTableStartPosition(input, columns);

        if (startPosition == -1)
        {
            ParserLogger.writeToLog("First column does not exist. Unable to locate table " + table.getTableName());
            return;
        }

        // Cutting the input here makes every later offset relative to the table, so the separator
        // search and the row slicing ignore any text above it.
        String tableContent = input.substring(startPosition);
        parseTableDataAndWrite(table, tableContent, xmlDocument);

    }

    /**
     * Takes the column boundaries and the data start from the same separator pattern, then builds
     * the row model and writes it. Nothing is written when the data start is not found or the data
     * is empty.
     */
    private void parseTableDataAndWrite(Table table, String tableContent, XMLDocument xmlDocument)
    {
        ArrayList<Column> columns = table.getColumns();
        // Matches a separator line made of dashes, plus signs or dots
        String regexForSplitLine = "^([\\-\\+\\.]+\\s*)+$";
        // ^ and $ anchor at each line rather than at the whole content.
        Pattern pattern = Pattern.compile(regexForSplitLine, Pattern.MULTILINE);

        List<Integer> columnStartPositions = findColumnStartPositions(tableContent, pattern, columns);
        String tableData = "";
        // -1 here means no separator line was found within the first MAX_COLUMN_WRAP lines.
        int startPosition = findTableDataStartPosition(tableContent, pattern, columns);

        if (startPosition != -1)
        {
            tableData = tableContent.substring(startPosition);
            // Happens when the separator is the last line, since the start offset is capped at the
            // content length.
            if (tableData.isEmpty())
            {
                ParserLogger.writeToLog("Unable to parse table " + table.getTableName() + " as table data not identified.");
                return;
            }

            DefaultTableModel model = parseTableData(table, tableData, columnStartPositions);
            writeTableDataToXML(table, xmlDocument, model);
        }
        else
        {
            ParserLogger.writeToLog("Unable to locate table data start position." + table.getTableName());
        }
    }

    /**
     * Cuts each CRLF-separated line into cells by column width. Parsing stops at the first blank
     * line, and lines not matching the row pattern are skipped. A line with an empty key column is
     * appended cell by cell to the last row instead of becoming a new row.
     */
    private DefaultTableModel parseTableData(Table table, String tableData, List<Integer> columnStartPositions)
    {
        // A line is kept as a row only if this pattern is found somewhere in it.
        Pattern regexPattern = Pattern.compile(table.getRowPattern(), Pattern.DOTALL);
        List<Column> columns = table.getColumns();
        // Lines are split on CRLF only, the same ending that findTableDataStartPosition counts
        // when it adds two characters per line.
        String tableLines[] = tableData.split("\\r\\n");
        ParserLogger.writeToLog("table row pattern for table: " + table.getTableName() + " is " + table.getRowPattern());
        DefaultTableModel model = new DefaultTableModel();
        model.setColumnIdentifiers(table.getColumnsHeaderCaptions().toArray());

        for (String tableLine : tableLines)
        {
            int currentColumnLength = 0;
            // Running sum of the widths already consumed; each cell is cut starting here, not at
            // the column's own start position.
            int previousColumnsLength = 0;

            // A blank line ends the table, so any rows after it are never read.
            if (tableLine.trim().equals(""))
            {
                break;
            }

            Matcher matcher = regexPattern.matcher(tableLine);
            if (matcher.find())
            {
                ParserLogger.writeToLog("Table Line: " + tableLine + "matched table row pattern");

                List<String> rowData = new ArrayList<String>();
                String columnData = "";
                boolean wrappedRow = false;

                // Start positions beyond the template's columns are logged and ignored below.
                for (int i = 0; i < columnStartPositions.size(); i++)
                {
                    if (i < columns.size())
                    {
                        Column currentColumn = columns.get(i);

                        int lineLength = tableLine.length();
                        int currentColumnStartPosition = columnStartPositions.get(i).intValue();

                        // The width is the gap to the next start position, and the last column
                        // takes the rest of the line. With starts 0, 6, 13 and a line of length
                        // 20, the widths are 6, 7 and 7.
                        currentColumnLength = i == columnStartPositions.size() - 1 ? lineLength - currentColumnStartPosition : columnStartPositions.get(i + 1).intValue() - currentColumnStartPosition;

                        // A zero or negative width, or a line already used up, skips the column,
                        // so a short line yields a row with fewer cells than columns.
                        if (currentColumnLength > 0 && lineLength > previousColumnsLength)
                        {
                            // The slice end is capped at the line length so a short final cell
                            // does not overrun.
                            int endLength = lineLength >= previousColumnsLength + currentColumnLength ? previousColumnsLength + currentColumnLength : lineLength;

                            columnData = tableLine.substring(previousColumnsLength, endLength).trim();

                            // An empty key column means this line continues the previous row, if
                            // there is one
                            if ((currentColumn != null) && (currentColumn.isKEY() == true) && (columnData.isEmpty()) && (model.getRowCount() > 0))
                            {
                                wrappedRow = true;
                            }

                            // Once set, the flag stays set for the rest of the line, so this cell
                            // and every later one is concatenated onto the matching cell of the
                            // last row. Cells already put in rowData for this line are not added.
                            if (wrappedRow)
                            {
                                model.setValueAt(Objects.toString(model.getValueAt(model.getRowCount() - 1, i), "") + columnData, model.getRowCount() - 1, i);
                            }
                            else
                            {
                                rowData.add(columnData);
                            }

                            // Only consumed widths advance the offset, keeping the next slice
                            // aligned with the following column.
                            previousColumnsLength += currentColumnLength;
                        }
                    }
                    else
                    {
                        ParserLogger.writeToLog("Extra column found in input and not parsed");
                    }
                }

                // A continuation line has already been merged, so adding it would duplicate the
                // row.
                if (!wrappedRow)
                {
                    model.addRow(rowData.toArray());
                }
            }
        }

        return model;
    }

    /**
     * Opens one table node, plus one row node per model row in which each required column becomes
     * an attribute named after its header caption. columns.get(j) assumes the template has at
     * least as many columns as header captions.
     */
    private void writeTableDataToXML(Table table, XMLDocument xmlDocument, DefaultTableModel model)
    {
        ArrayList<Column> columns = table.getColumns();
        xmlDocument.openNode(table.getTableName());
        ParserLogger.writeToLog("Table Node: " + table.getTableName() + " opened in xml writer object");

        for (int k = 0; k < model.getRowCount(); k++)
        {
            xmlDocument.openNode(table.getRowName());
            // An exception only abandons the rest of the current row. The finally block still
            // closes its node, so opens and closes stay balanced and later rows are written.
            try
            {
                ParserLogger.writeToLog("Row Node: " + table.getRowName() + " opened in xml writer object");

                for (int j = 0; j < model.getColumnCount(); j++)
                {
                    Column currentColumn = columns.get(j);

                    if (currentColumn.isRequired())
                    {
                        // Cells missing from a short row are null in the model and are written as
                        // an empty string.
                        String value = model.getValueAt(k, j) == null ? "" : model.getValueAt(k, j).toString();

                        ParserLogger.writeToLog("Writing attribute: " + model.getColumnName(j) + " in xmlwriter");
                        xmlDocument.writeAttribute(model.getColumnName(j), value);
                        writePostProcessedValue(xmlDocument, currentColumn, value);
                    }
                }
            }
            catch (Exception e)
            {
                ParserLogger.writeToLog("Error occured while writing the table values: " + e.getMessage());
            }
            finally
            {
                xmlDocument.closeNode();
            }
        }

        xmlDocument.closeNode();
    }

    /**
     * Each post-processing tag is applied to the original cell value, not to the previous tag's
     * output. A result is written only when the tag names an attribute to extract to.
     */
    private void writePostProcessedValue(XMLDocument xmlDocument, Column currentColumn, String value)
    {
        ArrayList<Integer> postProcessingIds = currentColumn.getPostProcessIds();

        String processedValue = "";

        if (postProcessingIds != null && postProcessingIds.size() > 0)
        {
            for (Integer postProcessorId : postProcessingIds)
            {
                PostProcessTags postProcessTag = template.getPostProcessTag(postProcessorId);
                processedValue = myPostProcessor.process(postProcessTag, value);

                if (postProcessTag.getExtractTo().length() > 0)
                {
                    xmlDocument.writeAttribute(postProcessTag.getExtractTo(), processedValue);
                }
            }
        }
    }

    /**
     * Returns the offset of the line after the separator, capped at the content's length, or -1 if
     * no separator appears in the first MAX_COLUMN_WRAP lines.
     */
    private int findTableDataStartPosition(String tableContent, Pattern pattern, List<Column> columns)
    {
        // Offsets are rebuilt by adding two characters per line for the CRLF removed by split.
        // With lines "Name Qty" and "---- ---", the separator starts at 10 and the data at 10 + 8
        // + 2 = 20.
        String[] tableLines = tableContent.split("\\r\\n");
        int startPosition = -1;
        String line = "";
        int lineStart = 0;

        for (int i = 0; i < MAX_COLUMN_WRAP && i < tableLines.length; i++)
        {
            line = tableLines[i];
            Matcher matcher = pattern.matcher(line);

            if (matcher.matches())
            {
                startPosition = Math.min(lineStart + line.length() + 2, tableContent.length());
                break;
            }
            lineStart += line.length() + 2;
        }

        return startPosition;
    }

    /**
     * Column starts come from the first separator line in the content, measured within that line.
     * When no separator exists, the start positions stored on the columns are used instead.
     */
    private List<Integer> findColumnStartPositions(String tableContent, Pattern pattern, List<Column> columns)
    {
        int index = 0;
        List<Integer> startPositions = new ArrayList<Integer>();

        Matcher matcher = pattern.matcher(tableContent);
        if (matcher.find())
        {
            String line = tableContent.substring(matcher.start(), matcher.end());

            // Each " -" in the separator line marks the start of the next column
            do
            {
                // The first start is 0 and each later one is just past the space of a " -" pair.
                // For "----- ------ ---" the pairs sit at 5 and 12, giving starts 0, 6 and 13.
                startPositions.add(index == 0 ? index : index + 1);
            }
            while ((index = line.indexOf(" -", index + 1)) != -1);
        }

        // Only reached when no separator line matched, since a match always adds at least the
        // start 0.
        if (startPositions.size() == 0)
        {
            ParserLogger.writeToLog("Column start positions marked based on column header width");

            for (int i = 0; i < columns.size(); i++)
            {
                startPositions.add(columns.get(i).getStartPosition());
            }
        }

        return startPositions;
    }

    /**
     * Returns the offset just after the header text when all column names appear in order,
     * separated only by whitespace. Otherwise it returns the offset where the first column's name
     * begins, or -1 if that name is absent.
     */
    private int findTableStartPosition(String input, ArrayList<Column> columns)
    {
        int startPosition = -1;
        StringBuilder columnFormat = formColumnFormat(columns);
        EscapeSpecialCharactersInColumnFormat(columnFormat);

        Pattern columnPattern = Pattern.compile(columnFormat.toString(), Pattern.DOTALL);

        Matcher columnMatcher = columnPattern.matcher(input);

        if (columnMatcher.find())
        {
            ParserLogger.writeToLog("Column format regex matched in input");
            startPosition = columnMatcher.end();
        }
        else
        {
            ParserLogger.writeToLog("Column format regex did not match in input. So taking from first column");
            startPosition = input.indexOf(columns.get(0).getColumnName());
        }

        return startPosition;
    }

    /**
     * Builds a regex of the column names in template order, each followed by optional whitespace
     * so the header may be broken by spaces or line breaks; names Name and Qty give Name\s*Qty\s*.
     */
    private StringBuilder formColumnFormat(ArrayList<Column> columns)
    {
        StringBuilder columnFormat = new StringBuilder();

        for (int i = 0; i < columns.size(); i++)
        {
            columnFormat.append(columns.get(i).getColumnName());
            columnFormat.append("\\s*");
        }

        ParserLogger.writeToLog("Column Format: " + columnFormat);
        return columnFormat;
    }

    /**
     * Every "(" and ")" is escaped. Other regex metacharacters pass through unchanged.
     */
    private void EscapeSpecialCharactersInColumnFormat(StringBuilder columnFormat)
    {
        // Each search resumes two places past the replaced bracket to step over the inserted
        // backslash. This turns "Amount (USD)" into "Amount \(USD\)" without escaping the same
        // bracket twice.
        int index = 0;

        index = columnFormat.indexOf("(");
        while (index != -1)
        {
            columnFormat.replace(index, index + 1, "\\(");
            index = columnFormat.indexOf("(", index + 2);
        }

        index = columnFormat.indexOf(")");
        while (index != -1)
        {
            columnFormat.replace(index, index + 1, "\\)");
            index = columnFormat.indexOf(")", index + 2);
        }
    }
}

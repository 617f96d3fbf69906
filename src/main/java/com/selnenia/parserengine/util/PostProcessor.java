/*
 * Expands compact port-list text into a comma-separated list of single port names. process hands
 * EXPAND-tagged text to expand, which strips status words and splits on commas while keeping
 * bracketed groups whole. expand then turns each range into names through GetPortNames. Within one
 * call, the last prefix found and a flag set after a bracketed group carry from item to item, so
 * later bare numbers can take an earlier prefix. Any other tag returns the text unchanged.
 */
package com.selnenia.parserengine.util;

import com.selnenia.dto.PostProcessTags;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostProcessor {
    public List<String> expand(String portRange) {

        // Status words and the non-word characters after them are removed, so "Active Gi1/0/1"
        // becomes "Gi1/0/1".
        Pattern patt = Pattern.compile("Active\\W*|Inactive\\W*|Non-candidate\\W*");
        Matcher activeMatcher = patt.matcher(portRange);

        if (activeMatcher.find()) {
            portRange = portRange.replaceAll("Active\\W*|Inactive\\W*|Non-candidate\\W*", "");
        }
        Pattern pattern = Pattern.compile("\\D+");
        // Prefix markers. find takes the leftmost match, so "Gi1/0/1" yields prefix "Gi" and
        // "1/g3" yields "1/g".
        String regex = "/xg|/g|/e|e|g|Fo|Te|Gi|Fa";
        Pattern portPattern = Pattern.compile(regex);

        // Set by a "g(" or "e(" range, or by a slash-free item containing "g". From then on,
        // all-digit items and items with a bracket are named with the current prefix.
        boolean isBracketsFound = false;
        List<String> ports = new ArrayList<String>();
        String[] split = portRange.split(",");
        String prefix = "";
        for (int i = 0; i < split.length; i++) {
            String currentPort = "";
            if (split[i].contains("(")) {
                // Rejoins pieces until one holds ")", so "g(1-3,5)", split into "g(1-3" and "5)",
                // becomes one item again.
                while (!split[i].contains(")")) {
                    currentPort = currentPort + split[i] + ",";
                    i++;
                }
                currentPort = currentPort + split[i];
            } else {
                currentPort = split[i];
            }
            // Items with no prefix marker that have neither ")" nor "-", or that contain "ch" or
            // "Po", land here. They are kept only if all digits and after a bracketed group: in
            // "g(1-3),5" the "5" becomes "g5".
            if (!currentPort.contains("/xg") && !currentPort.contains("/g") && !currentPort.contains("/e") && !currentPort.contains("e") && !currentPort.contains("g") && !currentPort.contains("Fo") && !currentPort.contains("Te") && !currentPort.contains("Gi") && !currentPort.contains("Fa") && !currentPort.contains("g(") && (!currentPort.contains(")") && !currentPort.contains("-") || currentPort.contains("ch") || currentPort.contains("Po"))) {
                Matcher matcher = pattern.matcher(currentPort);
                if (!matcher.find() && isBracketsFound) {
                    ports.add(prefix + currentPort);
                }
            } else {
                // A space after the comma is not part of the prefix or the port names.
                currentPort = currentPort.trim();
                Matcher matcher = portPattern.matcher(currentPort);
                String startPort = "";
                String endPort = "";
                if (matcher.find()) {
                    prefix = currentPort.substring(0, matcher.end());
                }
                // A comma here can only come from a rejoined bracketed group. For "g(1-3,5)" the
                // prefix is "g", so brackets and prefix are stripped from each item: "1-3" gives
                // g1, g2, g3 and "5" gives g5.
                if (currentPort.contains(",")) {
                    String rangeSplit[] = currentPort.split(",");
                    for (int j = 0; j < rangeSplit.length; j++) {
                        rangeSplit[j] = rangeSplit[j].replaceAll("\\(", "");
                        rangeSplit[j] = rangeSplit[j].replaceAll("\\)", "");
                        rangeSplit[j] = rangeSplit[j].replaceAll(prefix, "");
                        if (rangeSplit[j].contains("-")) {
                            String[] parts = rangeSplit[j].split("-");
                            if (parts[0].contains(prefix)) {
                                String[] tempRangeSplit = parts[0].split(prefix);
                                startPort = tempRangeSplit[1].replaceAll("\\(", "");
                                endPort = parts[1].replaceAll("\\)", "");
                            } else {
                                startPort = parts[0].replaceAll("\\(", "");
                                endPort = parts[1].replaceAll("\\)", "");
                            }
                            // A non-numeric bound makes Integer.parseInt throw
                            // NumberFormatException, which process catches.
                            ports.addAll(GetPortNames(prefix, Integer.parseInt(startPort), Integer.parseInt(endPort)));
                        } else {
                            ports.add(prefix + rangeSplit[j]);
                        }
                    }
                } else if (currentPort.contains("-")) {
                    String rangeSplit[] = currentPort.split("-");
                    // A range crossing from "/g" to "/xg" runs up to 48 on the first side and from
                    // 1 on the second: "1/g47-1/xg2" gives 1/g47, 1/g48, 1/xg1, 1/xg2.
                    if (rangeSplit[0].contains("/g") && rangeSplit[1].contains("/xg")) {
                        String[] tempRangeSplit0 = rangeSplit[0].split("/g");
                        String[] tempRangeSplit1 = rangeSplit[1].split("/xg");

                        ports.addAll(GetPortNames(tempRangeSplit0[0] + "/g", Integer.parseInt(tempRangeSplit0[1].trim()), 48));
                        ports.addAll(GetPortNames(tempRangeSplit1[0].trim() + "/xg", 1, Integer.parseInt(tempRangeSplit1[1])));
                    } else if (rangeSplit[0].contains("g(")) {
                        isBracketsFound = true;
                        String[] tempRangeSplit0 = rangeSplit[0].split("g\\(");
                        String[] tempRangeSplit1 = rangeSplit[1].split("\\)");
                        ports.addAll(GetPortNames(prefix, Integer.parseInt(tempRangeSplit0[1].trim()), Integer.parseInt(tempRangeSplit1[0].trim())));
                    } else if (rangeSplit[0].contains("e(")) {
                        isBracketsFound = true;
                        String[] tempRangeSplit0 = rangeSplit[0].split("e\\(");
                        String[] tempRangeSplit1 = rangeSplit[1].split("\\)");
                        ports.addAll(GetPortNames(prefix, Integer.parseInt(tempRangeSplit0[1].trim()), Integer.parseInt(tempRangeSplit1[0].trim())));
                    } else if (rangeSplit[0].contains("/xg")) {
                        String[] tempRangeSplit0 = rangeSplit[0].split("/xg");
                        String[] tempRangeSplit1 = rangeSplit[1].split("/xg");
                        ports.addAll(GetPortNames(prefix, Integer.parseInt(tempRangeSplit0[1].trim()), Integer.parseInt(tempRangeSplit1[1].trim())));
                    } else if (rangeSplit[0].contains("/g")) {
                        String[] tempRangeSplit0 = rangeSplit[0].split("/g");
                        String[] tempRangeSplit1 = rangeSplit[1].split("/g");
                        ports.addAll(GetPortNames(prefix, Integer.parseInt(tempRangeSplit0[1].trim()), Integer.parseInt(tempRangeSplit1[1].trim())));
                    } else if (rangeSplit[0].contains("/e")) {
                        String[] tempRangeSplit0 = rangeSplit[0].split("/e");
                        String[] tempRangeSplit1 = rangeSplit[1].split("/e");
                        ports.addAll(GetPortNames(prefix, Integer.parseInt(tempRangeSplit0[1].trim()), Integer.parseInt(tempRangeSplit1[1].trim())));
                    } else if (rangeSplit[1].contains(")")) {
                        String[] tempRangeSplit1 = rangeSplit[1].split("\\)");
                        ports.addAll(GetPortNames(prefix, Integer.parseInt(rangeSplit[0]), Integer.parseInt(tempRangeSplit1[0])));
                    } else if (rangeSplit[0].toLowerCase().contains("te") || rangeSplit[0].toLowerCase().contains("gi") || rangeSplit[0].toLowerCase().contains("fo")) {
                        String[] tempRangeSplit0 = rangeSplit[0].split("/");
                        ports.addAll(GetPortNames(tempRangeSplit0[0] + "/" + tempRangeSplit0[1] + "/", Integer.parseInt(tempRangeSplit0[2].trim()), Integer.parseInt(rangeSplit[1].trim())));
                    } else {
                        // Plain ranges such as "3-5" find no marker, so they use the prefix kept
                        // from an earlier item.
                        ports.addAll(GetPortNames(prefix, Integer.parseInt(rangeSplit[0].trim()), Integer.parseInt(rangeSplit[1].trim())));
                    }
                } else {
                    // Single items: under the flag a bracket is dropped, so "5)" becomes "g5" and
                    // "g(7" becomes "g7"; anything else is kept trimmed.
                    if (currentPort.contains("g") && !currentPort.contains("/")) {
                        isBracketsFound = true;
                    }
                    if (currentPort.contains(")") && isBracketsFound) {
                        String tempSplit[] = currentPort.split("\\)");
                        ports.add("g" + tempSplit[0]);
                    } else if (currentPort.contains("(") && isBracketsFound) {
                        String tempSplit[] = currentPort.split("\\(");
                        ports.add(tempSplit[0] + tempSplit[1]);
                    } else {
                        ports.add(currentPort.trim());
                    }
                }
            }
        }
        return ports;
    }

	/**
	 * Appends each number from start to end inclusive to the prefix, so ("Gi1/0/", 1, 4) gives
	 * four names; a start above end gives an empty list.
	 */
	private List<String> GetPortNames(String portNamePrefix, int start, int end)
    {
        List<String> portNameList = new ArrayList<String>();

        for (int i = start; i <= end; i++)
        {
            portNameList.add(portNamePrefix + i);
        }

        return portNameList;
    }
    
    public String process(PostProcessTags postProcessTag, String text)
    {
        try {
            /**
             * To check whether given post processor is EXPAND
             */
            if (postProcessTag.getType().toString().equalsIgnoreCase(PostProcessTags.POST_PROCESSOR_TYPES.EXPAND.toString())) {
                /**
                 * Making the call to expand, if post processor is EXPAND
                 */
                List<String> expandedData = expand(text);
                StringBuilder processedOutput = new StringBuilder();
                for (String s : expandedData) {
                    processedOutput.append(s + ",");
                }
                // An empty expansion returns the input rather than "".
                return
                        (processedOutput.length() == 0 ? text : processedOutput.substring(0, processedOutput.length() - 1));
            } else {
                return text;
            }
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught; the input is returned as it came.
            ParserLogger.writeToLog("Error while processing the column value: " + text + e.getMessage());
            return text;
        }
    }
}

/*
 * Lists the tag kinds a template uses, gives each a display label, and maps stored integers back
 * to kinds.
 */
package com.selnenia.common;

/**
 * 
 * This contains enumeration of the types of TAGs used in the document
 * 
 */
public enum TagTypes {

	UNKNOWN, FIXED, OBJECT,ATTRIBUTE,TABLE;
    
    @Override
	public String toString() {
        switch (this) {
            case ATTRIBUTE:
                return "Attribute";
            case OBJECT:
                return "Object";
            case FIXED:
                return "Fixed Text";
            case TABLE:
            	return "Table";
            case UNKNOWN:
            	return "Unknown";
            default:
                return "";
        }
    }
    
    public static TagTypes getTagType(int value)
    {
    	// Looks up by declaration order, so 0 gives UNKNOWN and 3 gives ATTRIBUTE; an out-of-range
    	// value throws ArrayIndexOutOfBoundsException.
    	return values()[value];
    }
    
    
    
}

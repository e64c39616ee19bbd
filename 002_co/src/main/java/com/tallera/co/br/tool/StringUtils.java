/*
 * Offers small string helpers: an empty check, two marker-to-escape replacers and a lenient
 * integer parser.
 */
package com.tallera.co.br.tool;

import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Only null or "" count as blank; a string of spaces returns false.
	 */
	public static boolean isBlank(String str) {
		if (str == null) return true;
		if ("".equals(str)) return true;
		return false;
	}

    /**
     * Turns *sq* into backslash-quote, *dq* into backslash-double-quote, and *rn* into backslash,
     * CR, backslash, LF; Data must be non-null.
     */
    public static String ctrlToData(String Data) {
    	Data = Data.replace("*sq*", "\\'");
    	Data = Data.replace("*dq*", "\\"+ "\"");
    	Data = Data.replace("*rn*", "\\" + "\r\\" + "\n");
    
        return Data;
    }    

    /**
     * Unlike ctrlToData, quotes come back bare, and *rn* becomes the four literal characters
     * backslash r backslash n.
     */
    public static String ctrlToData2(String Data) {
    	Data = Data.replace("*sq*", "'");
    	Data = Data.replace("*dq*", "\"");
    	Data = Data.replace("*rn*", "\\" + "r\\" + "n");
    
        return Data;
    }    

	/**
	 * Returns 0 for null, empty, non-numeric or out-of-int-range text; "+12" gives 12, while "-"
	 * passes isInt but fails parseInt and so yields 0.
	 */
	public static int toInt(String str) {
		if (str == null) return 0;
		if ("".equals(str)) return 0;
		if (StringUtils.isInt(str)) {
			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}


	/**
	 * Matches an optional sign followed by any number of digits, so "" and a lone "-" also match;
	 * isInt needs a non-null argument.
	 */
	private static Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
	public static boolean isInt(String str) {    
	    return pattern.matcher(str).matches();
	}
}

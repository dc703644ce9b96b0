/*
 * Parses a decimal int, returning 0 for null, empty or unparsable text.
 */
package com.aldebex.hidenotificationsonthelockscreen.utils;

public class ParseUtils {
	public static int parseInt(String str){
		int res = 0;
		if (str != null && !str.isEmpty()){
			try{
				res = Integer.parseInt(str);
			}catch(NumberFormatException e){
				res = 0;
			}
		}
		return res;
	}
}

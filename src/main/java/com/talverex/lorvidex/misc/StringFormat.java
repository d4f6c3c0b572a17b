/*
 * Collects two static text helpers that keep no state; the private constructor prevents instances.
 */
package com.talverex.lorvidex.misc;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Text helpers: splitting on a literal separator and filling "{0} of {1}" style patterns.
 */
public final class StringFormat {

	private StringFormat() {
	}

	/**
	 * Splits text at every occurrence of separator (taken literally). Empty trailing parts are
	 * dropped, so "a\nb\n" gives {"a", "b"} and "" gives no parts at all.
	 */
	public static String[] split(String text, String separator) {
		ArrayList<String> result = new ArrayList<String>();
		if ((text != null) && (text.length() != 0)) {
			// A null or empty separator cannot split anything, so the whole text becomes the one
			// part.
			if ((separator == null) || (separator.length() == 0)) {
				result.add(text);
			} else {
				int start = 0;
				int i;
				// Each match ends a part and the search resumes after the separator. For example,
				// "a,,b" with "," gives {"a", "", "b"}, keeping inner empty parts.
				while ((i = text.indexOf(separator, start)) != -1) {
					result.add(text.substring(start, i));
					start = i + separator.length();
				}
				result.add(text.substring(start));
				// Only trailing empty parts are dropped. So "\n\n" yields no parts, while ",a"
				// keeps its leading empty part.
				while ((result.size() > 0) && (result.get(result.size() - 1).length() == 0)) {
					result.remove(result.size() - 1);
				}
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Fills a pattern such as "{0} of {1}": {0} becomes text and {1} the total written with
	 * valueFormat (a java.text.DecimalFormat pattern). A bad valueFormat throws
	 * IllegalArgumentException.
	 */
	public static String format(String pattern, String text, double total, String valueFormat) {
		String tmpTotal = new DecimalFormat(valueFormat).format(total);
		// Every occurrence of each marker is replaced. Because {0} is replaced first, a "{1}"
		// inside text also becomes the total.
		return pattern.replace("{0}", text).replace("{1}", tmpTotal);
	}
}

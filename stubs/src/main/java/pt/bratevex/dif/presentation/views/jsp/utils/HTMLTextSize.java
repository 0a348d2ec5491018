// Stand-in for the absent DIF host framework: the width a text takes on a page.
package pt.bratevex.dif.presentation.views.jsp.utils;

/**
 * Estimates the width in pixels a text takes in the pages' font (a 12px sans-serif), from the
 * widths of its characters by class: narrow, wide, capitals and digits, and the others.
 */
public class HTMLTextSize {

	private static final String NARROW = "iIjlft.,;:'|!()[]{} ";
	private static final String WIDE = "mwMW@%";

	/**
	 * @param text the text (null for none)
	 * @return its width in pixels
	 */
	public static long getWidth(String text) {
		long width = 0;
		if (text != null)
			for (char c : text.toCharArray())
				width += NARROW.indexOf(c) >= 0 ? 4 : WIDE.indexOf(c) >= 0 ? 11 : Character.isUpperCase(c) || Character.isDigit(c) ? 8 : 7;
		return width;
	}
}

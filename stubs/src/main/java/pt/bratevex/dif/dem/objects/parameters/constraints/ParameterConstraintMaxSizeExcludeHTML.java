// Stand-in for the absent DIF host framework: the constraint "maxsizeexcludehtml" (a longest rich text).
package pt.bratevex.dif.dem.objects.parameters.constraints;

/**
 * The constraint "maxsizeexcludehtml": the text of a rich text value, without its markup, has at most the number of
 * characters configured (an entity such as {@code &amp;} counts as one character).
 */
public class ParameterConstraintMaxSizeExcludeHTML extends ParameterConstraintMaxSize {

	@Override
	protected String text(Object value) {
		return value.toString().replaceAll("<[^>]*>", "").replaceAll("&[#a-zA-Z0-9]+;", "_");
	}
}

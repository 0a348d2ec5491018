// Stand-in for the absent DIF host framework: the rendering mode of a page.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * The rendering mode of the page a tag is rendered in. The stand-in has one mode, plain HTML,
 * so the descriptor carries no settings.
 */
public class WebUIModeDescriptor {}

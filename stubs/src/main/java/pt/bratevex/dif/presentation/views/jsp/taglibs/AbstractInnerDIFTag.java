// Stand-in for the absent DIF host framework: base of the tags written inside another tag of the page.
package pt.bratevex.dif.presentation.views.jsp.taglibs;

/**
 * Base of the tags written inside another tag of the page (a form, a panel...).
 */
public abstract class AbstractInnerDIFTag extends AbstractDIFTag {

	private static final long serialVersionUID = 1L;
}

// Stand-in for the absent DIF host framework: the state of the page the tags are rendered in.
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributions;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;

/**
 * The state of the page the tags are rendered in, shared by all its tags: the contributions
 * (scripts and styles), the next tab index and the help items. It is kept as a request
 * attribute; whoever renders the page writes {@link #getContributions()} in it.
 */
public class Document {

	/** The request attribute that holds the page's document. */
	public static final String			REQUEST_ATTRIBUTE	= "dif.document";

	private final DocumentContributions	contributions		= new DocumentContributions();
	private final List<HelpItem>		helpItems			= new ArrayList<HelpItem>();
	private int							tabIndex			= 0;

	/**
	 * @param request
	 *            the request of the page
	 * @return the page's document, created on first use
	 */
	public static Document getDocument(ServletRequest request) {
		Document document = (Document) request.getAttribute(REQUEST_ATTRIBUTE);
		if (document == null) {
			document = new Document();
			request.setAttribute(REQUEST_ATTRIBUTE, document);
		}
		return document;
	}

	/**
	 * @param helpItem
	 *            the help item to add to the page
	 */
	public void addHelpItem(HelpItem helpItem) {
		helpItems.add(helpItem);
	}

	public DocumentContributions getContributions() {
		return contributions;
	}

	public List<HelpItem> getHelpItems() {
		return helpItems;
	}

	/**
	 * @return the next tab index of the page (1, 2, 3...)
	 */
	public int getTabIndex() {
		return ++tabIndex;
	}
}

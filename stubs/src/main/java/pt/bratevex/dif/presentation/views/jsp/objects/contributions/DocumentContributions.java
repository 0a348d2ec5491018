// Stand-in for the absent DIF host framework: the scripts and styles collected for a page.
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The contributions (scripts and styles) collected for a page. A contribution with an id is kept
 * once.
 */
public class DocumentContributions {

	private final List<AbstractDocumentContribution> contributions = new ArrayList<AbstractDocumentContribution>();

	/**
	 * @param contribution
	 *            the contribution to add (ignored when one with its id is there)
	 */
	public void addContribution(AbstractDocumentContribution contribution) {
		if (contribution == null)
			return;
		if (contribution.getId() != null)
			for (AbstractDocumentContribution existing : contributions)
				if (contribution.getId().equals(existing.getId()))
					return;
		contributions.add(contribution);
	}

	/**
	 * @param other
	 *            the contributions to add
	 */
	public void addContributions(DocumentContributions other) {
		if (other != null)
			for (AbstractDocumentContribution contribution : other.contributions)
				addContribution(contribution);
	}

	/**
	 * @return the HTML of all contributions, by order and then by the order they were added
	 */
	public String getHTML() {
		List<AbstractDocumentContribution> sorted = new ArrayList<AbstractDocumentContribution>(contributions);
		sorted.sort(Comparator.comparingInt(AbstractDocumentContribution::getOrder));
		StringBuilder html = new StringBuilder();
		for (AbstractDocumentContribution contribution : sorted)
			html.append(contribution.getHTML());
		return html.toString();
	}
}

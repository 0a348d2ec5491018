// Stand-in for the absent DIF host framework: an uploaded document parameter.
package pt.bratevex.dif.dem.objects.parameters.types;

import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

/**
 * An uploaded document parameter: the request holds the document itself.
 */
public class DocumentParameter extends AbstractParameter<DocumentRepositoryEntry> {

	@Override
	protected DocumentRepositoryEntry convert(Object value) throws ParameterException {
		if (value instanceof DocumentRepositoryEntry) {
			return (DocumentRepositoryEntry) value;
		}
		throw new ParameterException("The value is not a document", null, null);
	}
}

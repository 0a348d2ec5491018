// Stand-in for the absent DIF host framework: the constraint "maxfilesize" (a largest uploaded document).
package pt.bratevex.dif.dem.objects.parameters.constraints;

import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;

/**
 * The constraint "maxfilesize": the uploaded document has at most the number of kilobytes (1024 bytes) configured
 * (the unit the project gives sizes in, e.g. "maxfilesize=10240" for 10 MB).
 */
public class ParameterConstraintMaxFileSize extends AbstractParameterConstraint {

	@Override
	public String getErrorMessage() {
		return "The file must have at most " + configuration + " KB";
	}

	@Override
	public boolean validate(Object value) {
		try {
			byte[] bytes = ((DocumentRepositoryEntry) value).getBytes();
			return bytes == null || bytes.length <= Long.parseLong(configuration) * 1024;
		} catch (DocumentRepositoryException e) {
			return false;
		}
	}
}

package pt.bratevex.comquest.business.api.exceptions;

/**
 * Thrown when a definition class (integrator, profile, filter, generator, LOV) lacks the annotation that
 * gives its definition id.
 */
public class DefinitionClassNotAnnotated extends Exception {

	private static final long serialVersionUID = 1L;

	public DefinitionClassNotAnnotated(String message) {
		super(message);
	}
}

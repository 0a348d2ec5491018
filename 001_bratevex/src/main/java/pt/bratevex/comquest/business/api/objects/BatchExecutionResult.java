package pt.bratevex.comquest.business.api.objects;

import java.util.Map;

/**
 * The result of a batch run over a target's list: how many items were generated and the errors
 * met, per business instance.
 */
public class BatchExecutionResult {

	private Map<?, Exception> errors;
	private Long generated;
	/** T when more errors happened than the ones kept */
	private boolean moreErrorsOccurred;

	public BatchExecutionResult(Long generated, Map<?, Exception> errors, boolean moreErrorsOccurred) {
		this.generated = generated;
		this.errors = errors;
		this.moreErrorsOccurred = moreErrorsOccurred;
	}

	public Map<?, Exception> getErrors() {
		return errors;
	}

	public Long getGenerated() {
		return generated;
	}

	public boolean isMoreErrorsOccurred() {
		return moreErrorsOccurred;
	}
}

/*
 * Holds one rule validation error for display: the failing question dependency, its message, and
 * values copied from the rule's question at construction. The constructor fills in the question id
 * and title, the page title and position, and a hierarchical sort key, so later reads need no
 * navigation. Each field also has a setter that overwrites it on its own.
 */
package pt.bratevex.comquest.entities.calcfields;

import pt.bratevex.comquest.model.data.QuestionDependency;

public class RuleErrorDescriptor {

	private String	errorDescription;
	private Long	id;
	private Long	questionID;
	private String	questionOrder;
	private Long	questionPagePosition;
	private String	questionPageTitle;
	private String	questionTitle;
	private QuestionDependency	rule;

	public RuleErrorDescriptor(QuestionDependency rule, String errorDescription) {

		// The rule must be non-null, with a question that has a page; the constructor dereferences
		// both directly.
		id = rule.getId();
		this.rule = rule;
		questionID = rule.getQuestion().getId();
		// A child question shows its parent's title in a grey span, then a line break and an
		// indented »» before its own title. A top-level question shows only its title.
		questionTitle = rule.getQuestion().getQuestion() == null ? rule.getQuestion().getTitle() : "<span class=\"gray\">" + rule.getQuestion().getQuestion().getTitle() + "</span>"
				+ "<br/>&nbsp;&nbsp;&nbsp;&nbsp;\u00bb\u00bb " + rule.getQuestion().getTitle();
		// Page title and position come from the question's own page, even for a child question.
		questionPageTitle = rule.getQuestion().getQuestionPage().getTitle();
		questionPagePosition = rule.getQuestion().getQuestionPage().getPosition();
		this.errorDescription = errorDescription;
		
		// The order key reuses QuestionHierarchicalOrderCalc, reaching the question through the
		// dependency's question path. Entries can then be sorted by page, parent and position, as
		// in 001|002|005.
		this.questionOrder = new QuestionHierarchicalOrderCalc(QuestionDependency.FK().question().path()).getValue(rule, null);

	}

	public String getErrorDescription() {

		return errorDescription;

	}

	public void setErrorDescription(String errorDescription) {

		this.errorDescription = errorDescription;

	}

	public Long getId() {

		return id;

	}

	public void setId(Long id) {

		this.id = id;

	}

	public Long getQuestionID() {

		return questionID;

	}

	public void setQuestionID(Long questionID) {

		this.questionID = questionID;

	}
	
	public String getQuestionOrder() {
		
		
		return questionOrder;
		
	}
	
	public void setQuestionOrder(String questionOrder) {
		
		this.questionOrder = questionOrder;
		
	}

	public Long getQuestionPagePosition() {

		return questionPagePosition;

	}

	public void setQuestionPagePosition(Long questionPagePosition) {

		this.questionPagePosition = questionPagePosition;

	}

	public String getQuestionPageTitle() {

		return questionPageTitle;

	}

	public void setQuestionPageTitle(String questionPageTitle) {

		this.questionPageTitle = questionPageTitle;

	}

	public String getQuestionTitle() {

		return questionTitle;

	}

	public void setQuestionTitle(String questionTitle) {

		this.questionTitle = questionTitle;

	}

	public QuestionDependency getRule() {

		return rule;

	}

	public void setRule(QuestionDependency rule) {

		this.rule = rule;

	}

}

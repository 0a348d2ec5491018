/*
 * Lists the questions a question dependency refers to, in one of two forms chosen by the calc
 * field ID. For dependantQuestionsDescription, entries are sorted by their top-level question's
 * position and then by their own position, and their titles are joined with <br/>. For any other
 * ID, question ids are kept in collection order and joined with commas.
 */
package pt.bratevex.comquest.entities.calcfields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.comquest.model.data.QuestionDepQuestion;
import pt.bratevex.comquest.model.data.QuestionDependency;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.CollectionUtils;

public class QuestionDependencyDependenciesCalcField extends AbstractCalcField {

    public String getOrderByField() {
	    // No ordering attribute is offered for this field.
	    return null;
    }

	@Override
    public String getValue(Object record, String calcFieldID) {

	    QuestionDependency questionDependency = (QuestionDependency)record;

	    List<String> dependentQuestions = new ArrayList<String>();

	    // Copied into a new list so that sorting never reorders the dependency's own collection.
	    List<QuestionDepQuestion> list = new ArrayList<QuestionDepQuestion>(questionDependency.getQuestionDepQuestions());

	    if ("dependantQuestionsDescription".equals(calcFieldID)) {

	    	Collections.sort(list, new Comparator<QuestionDepQuestion>() {

				@Override
				public int compare(QuestionDepQuestion questionDep1, QuestionDepQuestion questionDep2) {

					Question questionDep1ParentQuestion = questionDep1.getQuestion().getQuestion();
					Question questionDep2ParentQuestion = questionDep2.getQuestion().getQuestion();

					// A child question ranks under its parent's position; a top-level question
					// uses its own. A child at position 2 under parent 5 gets main position 5,
					// tying with the top-level question at 5.
					Long mainPosition1 = (questionDep1ParentQuestion == null) ? questionDep1.getQuestion().getPosition() : questionDep1ParentQuestion.getPosition();
					Long mainPosition2 = (questionDep2ParentQuestion == null) ? questionDep2.getQuestion().getPosition() : questionDep2ParentQuestion.getPosition();

					// Compare the main question positions
					int result = mainPosition1.compareTo(mainPosition2);

					// In case these positions are equal, we check their child questions
					if (result == 0) {

						// On a tie, their own positions decide: parent 5 against its child at
						// position 2 compares 5 with 2, so the child comes first.
						return questionDep1.getQuestion().getPosition().compareTo(questionDep2.getQuestion().getPosition());

					}

					return result;

				}
			});

	    }
	    
	    for (QuestionDepQuestion questionDepQuestion : list) {

	        if ("dependantQuestionsDescription".equals(calcFieldID)) {
	        	
		        dependentQuestions.add(questionDepQuestion.getQuestion().getTitle());

	        }
	        else {

	        	// Any other calc field ID yields raw question ids in unsorted iteration order.
	        	dependentQuestions.add(questionDepQuestion.getQuestion().getId().toString());
	        	
	        }

	    }

	    if ("dependantQuestionsDescription".equals(calcFieldID)) {

	    	return CollectionUtils.listToSeparatedString(dependentQuestions, "<br/>");

	    }
	    else {
	    	
		    return CollectionUtils.listToCommaSeparatedString(dependentQuestions);

	    }
	    
    }

}

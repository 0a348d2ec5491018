package pt.bratevex.comquest.business.presentation.taglibs.objects;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.comquest.model.data.Answer;
import pt.bratevex.comquest.model.data.Question;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * The state of one answer of a form question: the stored answer and, when the form is bound to a
 * stage, the value its parameter holds in the request.
 */
public class QuestionState {

	private final Answer		answer;
	private final IDIFContext	context;
	private final String		formName;
	private final IParameter<?>	parameter;
	private final Question		question;

	/**
	 * @param question
	 *            the question
	 * @param answer
	 *            its stored answer (or a new one)
	 * @param parameter
	 *            the stage parameter of the answer (null when there is none)
	 * @param context
	 *            the request context (null outside a stage)
	 * @param formName
	 *            the name of the form, the prefix of its parameter IDs
	 */
	public QuestionState(Question question, Answer answer, IParameter<?> parameter, IDIFContext context, String formName) {
		this.question = question;
		this.answer = answer;
		this.parameter = parameter;
		this.context = context;
		this.formName = formName;
	}

	public Long getQuestionID() {
		return question.getId();
	}

	/**
	 * A CheckList has one check per option, submitted as "<form>_question_<id>_<option index>_<answer
	 * ID>"; its value is the text of the checked options joined by "|||", as it is stored.
	 * 
	 * @return the value in the request when there is one, else the stored value
	 */
	public String getValue() throws ParameterException {
		if (context != null && QuestionTypes.CHECK_LIST.equals(question.getType()) && StringUtils.isNotBlank(question.getTypeConfig())) {
			String answerID = answer.getSurveyInstanceId() == null ? "" : StringUtils.nvl(StringUtils.toStringOrNull(answer.getId()), "");
			List<String> checkedOptions = new ArrayList<String>();
			boolean submitted = false;
			int index = 1;

			for (String option : question.getTypeConfig().split("\\|\\|\\|")) {
				Object value = context.getRequest().getParameter(formName + CustomFormInstance.QUESTION_PARAMETER_ID_PREFIX + question.getId() + "_" + index++ + "_" + answerID);
				submitted = submitted || value != null;
				if (value != null && ("true".equalsIgnoreCase(value.toString()) || "on".equalsIgnoreCase(value.toString())))
					checkedOptions.add(option.split("###")[0]);
			}
			if (submitted)
				return CollectionUtils.listToSeparatedString(checkedOptions, "|||");
		} else if (context != null && parameter != null)
			return parameter.getValueAsString(context);

		return answer.getValue();
	}
}

package pt.bratevex.comquest.business.presentation.taglibs.objects;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.utils.common.StringUtils;

/**
 * Numbers the pages and questions of a form. Each indent level is a controller of its own that
 * knows its parent, so a number can be shown with its parents' numbers (e.g. "2.b"). A level
 * counts on from where it was left; a new indent level starts counting from the beginning.
 */
public class CustomFormAutoNumberController {

	/** The placeholder of the number in the HTML template. */
	public static final String				NUMBER_TEMPLATE_PLACEHOLDER	= "${number}";

	/** The template used when the form has none: the number followed by a dot. */
	private static final String				DEFAULT_NUMBER_TEMPLATE		= NUMBER_TEMPLATE_PLACEHOLDER + ". ";

	private boolean							active						= true;
	private int								currentNumber				= 0;
	private boolean							doNotGenerateNumbers		= false;
	private String							numberHTMLTemplate			= null;
	private AutoNumberType					numberType					= AutoNumberType.NUMBERS;
	private CustomFormAutoNumberController	parent						= null;
	/** Numbers kept per question ID, shared by all the levels of one form. */
	private Map<Long, Integer>				rememberedNumbers			= new HashMap<Long, Integer>();

	/**
	 * @return the current number of this level, after its parents' numbers when asked
	 */
	private String getCurrentNumberFormated(boolean showParent) {
		String number = numberType.format(currentNumber);

		if (showParent && parent != null)
			number = parent.getCurrentNumberFormated(true) + "." + number;

		return number;
	}

	/**
	 * Moves to the next number of this level and writes it in the number type and HTML template.
	 * When numbers are not generated (static numbering) the stored number is returned as it was
	 * stored.
	 * 
	 * @param showParent
	 *            T to write the parents' numbers before this level's number
	 * @param staticNumber
	 *            the number stored when the form was statically numbered
	 * @return the formatted number, or "" when numbering is not active
	 */
	public String getNextNumberFormatedInType(boolean showParent, String staticNumber) {
		if (!active)
			return "";
		if (doNotGenerateNumbers)
			return StringUtils.nvl(staticNumber, "");

		currentNumber++;
		String template = StringUtils.isBlank(numberHTMLTemplate) ? DEFAULT_NUMBER_TEMPLATE : numberHTMLTemplate;

		return template.replace(NUMBER_TEMPLATE_PLACEHOLDER, getCurrentNumberFormated(showParent));
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * @return a controller one level deeper, counting from the beginning in the same number type
	 */
	public CustomFormAutoNumberController nextIndentLevel() {
		CustomFormAutoNumberController child = new CustomFormAutoNumberController();

		child.parent = this;
		child.active = active;
		child.doNotGenerateNumbers = doNotGenerateNumbers;
		child.numberHTMLTemplate = numberHTMLTemplate;
		child.numberType = numberType;
		child.rememberedNumbers = rememberedNumbers;

		return child;
	}

	/**
	 * @param levels
	 *            the number of levels to go up (null counts as one); the top level is never left
	 * @return the controller of the level reached, which goes on counting where it was left
	 */
	public CustomFormAutoNumberController previousIndentLevel(Long levels) {
		CustomFormAutoNumberController controller = this;

		for (long level = levels == null ? 1L : levels; level > 0 && controller.parent != null; level--)
			controller = controller.parent;

		return controller;
	}

	/**
	 * The first call for an ID keeps the current number; later calls put it back, so a question
	 * repeated (e.g. once per generated block) is numbered the same way each time.
	 * 
	 * @param id
	 *            the question ID
	 */
	public void rememberOrRestoreCurrentNumberForID(Long id) {
		if (rememberedNumbers.containsKey(id))
			currentNumber = rememberedNumbers.get(id);
		else
			rememberedNumbers.put(id, currentNumber);
	}

	/**
	 * @param number
	 *            the number the next call to getNextNumberFormatedInType gives
	 */
	public void resetNumberTo(int number) {
		currentNumber = number - 1;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @param doNotGenerateNumbers
	 *            T when the form uses the numbers stored by the static numbering
	 */
	public void setDoNotGenerateNumbers(boolean doNotGenerateNumbers) {
		this.doNotGenerateNumbers = doNotGenerateNumbers;
	}

	/**
	 * @param numberHTMLTemplate
	 *            the HTML that writes a number, with the ${number} placeholder (blank for
	 *            "${number}. ")
	 */
	public void setNumberHTMLTemplate(String numberHTMLTemplate) {
		this.numberHTMLTemplate = numberHTMLTemplate;
	}

	public void setNumberType(AutoNumberType numberType) {
		this.numberType = numberType == null ? AutoNumberType.NUMBERS : numberType;
	}
}

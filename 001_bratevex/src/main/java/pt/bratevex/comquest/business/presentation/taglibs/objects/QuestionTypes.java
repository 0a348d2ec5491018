/*
 * Defines fixed string names for the kinds of question as public constants, so other code can
 * refer to them instead of repeating the literals.
 */
package pt.bratevex.comquest.business.presentation.taglibs.objects;

public class QuestionTypes {

    /**
     * "Check" and "CheckList" are distinct values, as are "Radio" and "RadioGroup".
     */
    public final static String CHECK = "Check";
    public final static String CHECK_LIST = "CheckList";
    public final static String COMBOBOX = "ComboBox";
    public final static String DATE = "Date";
    public final static String RADIO = "Radio";
    public final static String RADIO_GROUP = "RadioGroup";
    public final static String NUMBER = "Number";
    public final static String TEXT = "Text";
    public final static String STATIC_HTML = "StaticHTML";
    public final static String GROUP = "Group";
    /**
     * "File" and "Files" differ only by the trailing letter, so matching them must be exact.
     */
    public final static String FILE = "File";
    public final static String FILES = "Files";
    public final static String TABLE = "Table";
    public final static String RICHTEXT = "RichText";
}

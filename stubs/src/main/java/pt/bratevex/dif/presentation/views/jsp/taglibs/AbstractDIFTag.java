// Stand-in for the absent DIF host framework: base of the tags, over javax.servlet.jsp.
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributions;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIJavascriptAPI;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Base of the tags. {@link #doStartTag()} and {@link #doEndTag()} call the tag's
 * {@link #customDoStartTag()} and {@link #customDoEndTag()}, then {@link #cleanUp()} so a reused
 * tag starts clean. The stage instance whose page is rendered is the request attribute
 * {@link #STAGE_INSTANCE_ATTRIBUTE}; the page's shared state is its {@link Document}.
 * <p>
 * A tag's messages are the classpath properties files beside the tag class and its super classes,
 * "&lt;ClassName&gt;_&lt;language&gt;.properties" over "&lt;ClassName&gt;.properties" (UTF-8).
 */
public abstract class AbstractDIFTag extends BodyTagSupport implements IDIF2TagExecutionContext {

	/** The request attribute that holds the stage instance whose page is rendered. */
	public static final String								STAGE_INSTANCE_ATTRIBUTE	= "dif.stageInstance";

	private static final WebUIHTMLGenerator					HTML_GENERATOR				= new WebUIHTMLGenerator();
	private static final Map<String, Map<String, String>>	MESSAGES_CACHE				= new ConcurrentHashMap<String, Map<String, String>>();
	private static final long								serialVersionUID			= 1L;

	private Document										localDocument;
	private final WebUIModeDescriptor						modeDescriptor				= new WebUIModeDescriptor();

	/**
	 * @param tagClass
	 *            the tag class
	 * @param language
	 *            the language code
	 * @return the tag's messages in the language (message key to text)
	 */
	public static Map<String, String> getTagMessages(Class<?> tagClass, String language) {
		String cacheKey = tagClass.getName() + "#" + language;
		Map<String, String> messages = MESSAGES_CACHE.get(cacheKey);
		if (messages == null) {
			messages = new HashMap<String, String>();
			if (tagClass.getSuperclass() != null && AbstractDIFTag.class.isAssignableFrom(tagClass.getSuperclass()))
				messages.putAll(getTagMessages(tagClass.getSuperclass(), language));
			messages.putAll(readMessages(tagClass, tagClass.getSimpleName() + ".properties"));
			messages.putAll(readMessages(tagClass, tagClass.getSimpleName() + "_" + language + ".properties"));
			MESSAGES_CACHE.put(cacheKey, messages);
		}
		return messages;
	}

	/**
	 * @return the generator of the tags' HTML
	 */
	public static WebUIHTMLGenerator getWebUIHTMLGenerator() {
		return HTML_GENERATOR;
	}

	private static Map<String, String> readMessages(Class<?> tagClass, String resourceName) {
		Map<String, String> messages = new HashMap<String, String>();
		try (InputStream in = tagClass.getResourceAsStream(resourceName)) {
			if (in != null) {
				Properties properties = new Properties();
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				for (String key : properties.stringPropertyNames())
					messages.put(key, properties.getProperty(key));
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the messages " + resourceName + " of " + tagClass.getName(), e);
		}
		return messages;
	}

	/**
	 * @param helpItem
	 *            the help item to add to the page
	 */
	public void addHelpItem(HelpItem helpItem) {
		getDocumentTag().addHelpItem(helpItem);
	}

	/**
	 * Returns the tag's attributes to their defaults; called after each rendering.
	 */
	protected void cleanUp() {
		setId(null);
	}

	/**
	 * Renders the end of the tag. Does nothing by default.
	 */
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException,
			UnsupportedEncodingException, DataSetException, WorkflowException {
		// nothing by default
	}

	/**
	 * Renders the start of the tag.
	 *
	 * @return {@link #EVAL_BODY_BUFFERED}, so the body is kept for the end of the tag
	 */
	public int customDoStartTag() throws JspException {
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			customDoEndTag();
		} catch (JspException e) {
			throw e;
		} catch (Exception e) {
			throw new JspException(e);
		} finally {
			cleanUp();
		}
		return EVAL_PAGE;
	}

	@Override
	public int doStartTag() throws JspException {
		return customDoStartTag();
	}

	@Override
	public DocumentContributions getContributions() {
		return getDocumentTag().getContributions();
	}

	/**
	 * @return the session of the signed-in user
	 */
	public IDIFSession getDIFSession() {
		return getStageInstance().getContext().getSession();
	}

	/**
	 * @return the page's shared state
	 */
	public Document getDocumentTag() {
		if (pageContext != null)
			return Document.getDocument(pageContext.getRequest());
		if (localDocument == null)
			localDocument = new Document();
		return localDocument;
	}

	/**
	 * @return the help category of the page (the stage's id)
	 */
	public String getHelpCategory() {
		return getStageInstance().getID();
	}

	@Override
	public String getLanguage() {
		return getStageInstance().getContext().getLanguage();
	}

	/**
	 * @param id
	 *            the parameter id
	 * @return the stage's parameter with the id, or null
	 */
	public IParameter<?> getParameter(String id) {
		return getStageInstance().getParameters().getStageParameters().getParameter(id);
	}

	@Override
	public IStageInstance getStageInstance() {
		return pageContext == null ? null : (IStageInstance) pageContext.getRequest().getAttribute(STAGE_INSTANCE_ATTRIBUTE);
	}

	/**
	 * @return the message, or the key when the tag has no such message
	 */
	@Override
	public String getTagMessage(String key) {
		String message = getTagMessages(getClass(), getLanguage()).get(key);
		return message == null ? key : message;
	}

	@Override
	public WebUIJavascriptAPI getWebUIJavascriptAPI() {
		return WebUIJavascriptAPI.getInstance();
	}

	@Override
	public WebUIModeDescriptor getWebUIModeDescriptor() {
		return modeDescriptor;
	}

	/**
	 * @param html
	 *            the HTML to write to the page
	 */
	protected void write(String html) throws JspException {
		try {
			pageContext.getOut().print(html);
		} catch (IOException e) {
			throw new JspException("Could not write to the page!", e);
		}
	}
}

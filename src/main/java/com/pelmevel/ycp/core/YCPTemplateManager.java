package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Finds the output templates of the APIs.
 */
public class YCPTemplateManager
{
	private static final YCPTemplateManager instance = new YCPTemplateManager();

	public static YCPTemplateManager getInstance()
	{
		return instance;
	}

	/**
	 * The output template of an API: the one set on the context for it, else the class path
	 * resource /template/api/&lt;ApiName&gt;.xml (read anew on each call, so the caller may change
	 * it), else null. The input document and the last argument are not used here; the callers
	 * pass null for the latter.
	 */
	public YFCDocument getAPITemplate(YFSContext ctx, String sApiName, YFCDocument inDoc, String sNotUsed)
	{
		// A template set on the context wins over the class path one.
		YFCDocument templDoc = ctx.getApiTemplate(sApiName);
		if (templDoc != null)
			return templDoc;
		// The leading slash makes the path absolute from the class path root, not relative to this
		// package.
		try (InputStream in = YCPTemplateManager.class.getResourceAsStream("/template/api/" + sApiName + ".xml")) {
			if (in == null)
				return null;
			return YFCDocument.getDocumentFor(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		catch (IOException e) {
			YFCException ex = new YFCException(e, "YCP0049_TEMPLATE_NOT_READ");
			ex.setAttribute("ApiName", sApiName);
			throw ex;
		}
	}

	/**
	 * Sets the template of an API on the context for the entity API it calls, so that the
	 * entity API writes its output by it. Nothing is set when the API has no template.
	 */
	public void setEntityTemplate(YFSContext ctx, String sApiName, YFCDocument inDoc, String sEntityApiName)
	{
		YFCDocument templDoc = getAPITemplate(ctx, sApiName, inDoc, null);
		if (templDoc != null)
			ctx.setApiTemplate(sEntityApiName, templDoc);
	}
}

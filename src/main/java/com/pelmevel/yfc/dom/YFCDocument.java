/*
 * Wraps a DOM Document for building, parsing and printing XML. Parser and transformer failures are
 * rethrown as YFCException with a code, keeping the original exception as cause. Elements made by
 * createElement belong to this document; elements from another document must be copied in with
 * importNode.
 */
package com.pelmevel.yfc.dom;

import com.pelmevel.yfc.util.YFCException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A thin wrapper over an org.w3c.dom Document.
 */
public class YFCDocument
{
	private final Document oDoc;

	/**
	 * Package-private, so outside code gets documents only from the static factories.
	 */
	YFCDocument(Document oDoc)
	{
		this.oDoc = oDoc;
	}

	public static YFCDocument createDocument()
	{
		try {
			return new YFCDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
		}
		catch (Exception e) {
			throw new YFCException(e, "UnhandledException");
		}
	}

	public static YFCDocument createDocument(String sRootTag)
	{
		YFCDocument doc = createDocument();
		// A DOM document takes a single root, so this works only on the fresh, empty document.
		doc.appendChild(doc.createElement(sRootTag));
		return doc;
	}

	public static YFCDocument getDocumentFor(String sXML)
	{
		try {
			return new YFCDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(sXML))));
		}
		catch (Exception e) {
			// Malformed or empty input ends here as YFC0001_INVALID_XML.
			throw new YFCException(e, "YFC0001_INVALID_XML");
		}
	}

	public YFCElement getDocumentElement()
	{
		Element root = oDoc.getDocumentElement();
		// A document from createDocument() has no root yet, hence the null.
		return root == null ? null : new YFCElement(root);
	}

	public YFCElement createElement(String sTag)
	{
		return new YFCElement(oDoc.createElement(sTag));
	}

	public YFCElement appendChild(YFCElement elem)
	{
		oDoc.appendChild(elem.getDOMElement());
		return elem;
	}

	public YFCElement importNode(YFCElement elem, boolean bDeep)
	{
		// The copy belongs to this document but is not attached; the caller still has to append
		// it.
		return new YFCElement((Element) oDoc.importNode(elem.getDOMElement(), bDeep));
	}

	public String getString()
	{
		return toXMLString(oDoc);
	}

	@Override
	public String toString()
	{
		return getString();
	}

	static String toXMLString(Node node)
	{
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// The indent-amount key sets two spaces per level on transformers that read it.
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(out));
			// trim drops the line break that the indenting leaves at the end.
			return out.toString().trim();
		}
		catch (Exception e) {
			throw new YFCException(e, "UnhandledException");
		}
	}
}

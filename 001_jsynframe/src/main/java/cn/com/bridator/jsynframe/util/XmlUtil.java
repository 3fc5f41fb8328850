package cn.com.bridator.jsynframe.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers. Each method accepts null and then returns null.
 */
public class XmlUtil
{
	/**
	 * Returns the root element of the document.
	 */
	public static Element getFirstElement(Document document)
	{
		return document == null ? null : document.getDocumentElement();
	}

	/**
	 * Returns the first direct child element with that name, or null when there is none.
	 */
	public static Element getSubElement(Element parent, String name)
	{
		if (parent == null)
		{
			return null;
		}
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name))
			{
				return (Element) node;
			}
		}
		return null;
	}

	public static String getTextContent(Element element)
	{
		return element == null ? null : element.getTextContent();
	}
}

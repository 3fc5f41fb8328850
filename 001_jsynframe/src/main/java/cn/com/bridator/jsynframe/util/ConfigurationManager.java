/*
 * Loads jsynframe.xml from the classpath once, on first use of the class, parses it into a DOM
 * document and keeps it in static fields. The four database getters read children of the database
 * element found under XmlUtil.getFirstElement of that document, and getElement looks up any other
 * child name there. A missing file or a parse failure throws a RuntimeException from the static
 * initializer, so the class cannot be used at all.
 */
package cn.com.bridator.jsynframe.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ConfigurationManager {

	private static final String PROPERTIES_FILE_NAME = "jsynframe.xml";
	
	private static final String XML_DATABASE           = "database";
	private static final String XML_DATABASE_DRIVER   = "database_driver";
	private static final String XML_DATABASE_URL       = "database_url";
	private static final String XML_DATABASE_USERNAME  = "database_username";
	private static final String XML_DATABASE_PASSWORD  = "database_password";
	
	private static Document xmldocument;
	private static Element databaseXmlElement;
	
	static 
	{
		InputStream inputStream = ConfigurationManager.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE_NAME);
			
		if (inputStream == null) 
		{
			throw new RuntimeException(PROPERTIES_FILE_NAME + " not found.");
		} 
		else 
		{
			// Try-with-resources on the existing stream closes it once parsing ends, whether or
			// not parsing succeeds.
			try (inputStream)
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				xmldocument = db.parse(inputStream);
				// Cached once here, so each database getter searches only this element.
				databaseXmlElement = XmlUtil.getSubElement(XmlUtil.getFirstElement(xmldocument), XML_DATABASE);
			} 
			catch (IOException e)
			{
				throw new RuntimeException(e);
			} 
			catch (ParserConfigurationException e)
			{
				throw new RuntimeException(e);
			}
			catch (SAXException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	public static String getDatabaseDriverName()
	{
		// An absent child yields an empty string rather than null; the other three getters do the
		// same.
		Element element = XmlUtil.getSubElement(databaseXmlElement, XML_DATABASE_DRIVER);
		if(element == null)
		{
			return "";
		}
		else
		{
			return element.getTextContent();
		}
	}

	public static String getDatabaseUrl()
	{
		Element element = XmlUtil.getSubElement(databaseXmlElement, XML_DATABASE_URL);
		if(element == null)
		{
			return "";
		}
		else
		{
			return element.getTextContent();
		}
	}

	public static String getDatabaseUserName()
	{
		Element element = XmlUtil.getSubElement(databaseXmlElement, XML_DATABASE_USERNAME);
		if(element == null)
		{
			return "";
		}
		else
		{
			return element.getTextContent();
		}
	}

	public static String getDatabasePassword()
	{
		Element element = XmlUtil.getSubElement(databaseXmlElement, XML_DATABASE_PASSWORD);
		if(element == null)
		{
			return "";
		}
		else
		{
			return element.getTextContent();
		}
	}
	
	/**
	 * Starts from the document's first element on every call rather than from a cached element.
	 */
	public static Element getElement(String subElementName)
	{
		return XmlUtil.getSubElement(XmlUtil.getFirstElement(xmldocument), subElementName);
	}
}

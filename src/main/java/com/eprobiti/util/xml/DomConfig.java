/*
 * Reads four integer settings from an XML file and supplies the XML helpers shared with DomPool
 * and PTools. The constructor only stores the path; the getters return 0 until accessChildElement
 * has parsed the file.
 */
package com.eprobiti.util.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 系统配置（conf/property.xml）：首页每栏条数、列表每页条数、重装间隔（分钟）、滚动条数
 */
public class DomConfig
{
	private String strFile;
	private int iHomepagenum=0;
	private int iCategorynum=0;
	private int iRefresh=0;
	private int iScrollnum=0;

	public DomConfig(String file)
	{
		strFile = file;
	}

	/**
	 *读取配置文件
	 */
	public void accessChildElement() throws IOException
	{
		// A missing tag throws NullPointerException and non-numeric text NumberFormatException;
		// fields assigned before the failure keep their new values.
		Element root = readRoot(strFile);
		iHomepagenum = Integer.parseInt(getChild(root,"homepagenum"));
		iCategorynum = Integer.parseInt(getChild(root,"categorynum"));
		iRefresh = Integer.parseInt(getChild(root,"refresh"));
		iScrollnum = Integer.parseInt(getChild(root,"scrollnum"));
	}

	//读XML文件的根元素
	public static Element readRoot(String file) throws IOException
	{
		// Parser configuration and SAX errors are wrapped, so callers handle a single IOException
		// type.
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)).getDocumentElement();
		}
		catch(ParserConfigurationException e){ throw new IOException(e); }
		catch(SAXException e){ throw new IOException(e); }
	}

	//子元素的文本
	static String getChild(Element root,String tag)
	{
		// Takes the first element with that tag at any depth below root; its text is trimmed.
		return root.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	public int getHomepagenum(){ return iHomepagenum; }
	public int getCategorynum(){ return iCategorynum; }
	public int getRefresh(){ return iRefresh; }
	public int getScrollnum(){ return iScrollnum; }
}

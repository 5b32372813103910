/*
 * Reads six text settings for a TRS connection pool from an XML file through DomConfig's helpers.
 * The getters return "" until accessChildElement has run; a missing tag there throws
 * NullPointerException from DomConfig.getChild.
 */
package com.eprobiti.util.xml;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * TRS连接池配置（conf/pool.xml）：池名、库名、主机、端口、用户、口令
 */
public class DomPool
{
	private String strFile;
	private String strPoolName="",strDatabase="",strHost="",strPort="",strUser="",strPassword="";

	public DomPool(String file)
	{
		strFile = file;
	}

	/**
	 *读取配置文件
	 */
	public void accessChildElement() throws IOException
	{
		// A parse failure surfaces as IOException before any field changes.
		Element root = DomConfig.readRoot(strFile);
		strPoolName = DomConfig.getChild(root,"poolname");
		strDatabase = DomConfig.getChild(root,"database");
		strHost = DomConfig.getChild(root,"hostname");
		strPort = DomConfig.getChild(root,"port");
		strUser = DomConfig.getChild(root,"user");
		strPassword = DomConfig.getChild(root,"password");
	}

	public String getTrsPoolName(){ return strPoolName; }
	public String getTrsDabaseName(){ return strDatabase; }
	public String getTrsHostname(){ return strHost; }
	public String getTrsPort(){ return strPort; }
	public String getTrsUser(){ return strUser; }
	public String getTrsPassword(){ return strPassword; }
}

/*
 * Holds one channel-tree node in first-child/next-sibling form: son is the first child and next
 * the following sibling, so a parent's children are reached by walking next from son.
 * PTools.readNode fills the package-private fields from XML attributes, and getTopictext expands
 * the topic words into an or-joined search over field names read from a file.
 */
package com.calbedor.channel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 栏目树的一个节点：第一个儿子、下一个兄弟及栏目属性（名称、显示名、是否发布、是否去重、检索词）
 */
public class ChannelData
{
	/**
	 * Stays 0 only until PTools.readNode sets it from the id attribute; ChannelTree matches nodes
	 * on its decimal string.
	 */
	Integer channelID = new Integer(0);
	String strName = "";
	String strSname = "";
	String strRelease = "";
	String strSim = "";
	String strTopic = "";
	ChannelData son = null;
	ChannelData next = null;

	public ChannelData getSon(){ return son; }
	public ChannelData getNext(){ return next; }
	public Integer getchannelID(){ return channelID; }
	public String getchannelName(){ return strName; }
	public String getSname(){ return strSname; }
	//"1"显示，"0"隐藏
	public String getRelease(){ return strRelease; }
	//"1"去掉相似信息
	public String getSim(){ return strSim; }

	/**
	 *栏目检索词生成检索式：每个词在field.txt所列的每个字段中检索（字段=词），用or连接
	 *@param fieldFile 字段文件，每行一个字段名
	 *@return 检索式，无检索词时为""
	 */
	public String getTopictext(String fieldFile) throws IOException
	{
		Vector vField = new Vector();
		BufferedReader inFile = new BufferedReader(new InputStreamReader(new FileInputStream(fieldFile),"UTF-8"));
		String line;
		while((line = inFile.readLine()) != null)
		{
			if(!line.trim().equals("")) vField.addElement(line.trim());
		}
		inFile.close();
		String strText = "";
		// Whitespace splits the words, so "甲  乙" gives two words; with no topic the loop never
		// runs and "" is returned.
		StringTokenizer words = new StringTokenizer(strTopic);
		while(words.hasMoreTokens())
		{
			String word = words.nextToken();
			// The output is word-major: fields urltitle and content with words 甲 and 乙 give
			// urltitle=甲 or content=甲 or urltitle=乙 or content=乙.
			for(int i=0;i<vField.size();i++)
			{
				if(!strText.equals("")) strText = strText + " or ";
				strText = strText + vField.elementAt(i) + "=" + word;
			}
		}
		return strText;
	}
}

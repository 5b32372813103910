/*
 * Builds channel trees from XML files, empties a temporary folder once it holds too many files,
 * and splices table and image items into article text. readTrees parses through
 * DomConfig.readRoot, uses the first element named after each requested type as a root, and
 * readNode recurses over child elements to link sons and siblings; the trees go into a new WCLData
 * keyed by type. insertTable1 and insertImage1 share insertItems, differing in marker name and the
 * text wrapped around each item.
 */
package com.calbedor.channel;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import com.eprobiti.util.xml.DomConfig;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 栏目文件的读取，临时文件夹的清理，表格和图片放入正文
 */
public class PTools
{
	/**
	 *读栏目文件（conf/Catainfo.xml或conf/<地址>.xml）：catalog、srcname、topic三棵树
	 */
	public static WCLData readDom(String file) throws IOException
	{
		return readTrees(file,new String[]{"catalog","srcname","topic"});
	}

	/**
	 *读页面项目文件（conf/showitem.xml）：pageitem树
	 */
	public static WCLData readPageItemDom(String file) throws IOException
	{
		return readTrees(file,new String[]{"pageitem"});
	}

	//每类一棵树：该类名的元素为根，其下的元素为子栏目
	private static WCLData readTrees(String file,String[] types) throws IOException
	{
		org.w3c.dom.Document doc = DomConfig.readRoot(file).getOwnerDocument();
		WCLData data = new WCLData();
		for(int i=0;i<types.length;i++)
		{
			// A type absent from the file is skipped, so getChannelTree later returns null for it.
			Element element = (Element)doc.getElementsByTagName(types[i]).item(0);
			if(element==null) continue;
			ChannelTree tree = new ChannelTree();
			tree.root = readNode(element);
			data.channelMap.mapTree.put(types[i],tree);
		}
		return data;
	}

	//元素的属性为栏目属性，子元素为儿子
	private static ChannelData readNode(Element element)
	{
		ChannelData node = new ChannelData();
		// Every element needs a numeric id attribute: a missing one reads as "" and
		// Integer.valueOf throws.
		node.channelID = Integer.valueOf(element.getAttribute("id"));
		node.strName = element.getAttribute("name");
		node.strSname = element.getAttribute("sname");
		node.strRelease = element.getAttribute("release");
		node.strSim = element.getAttribute("sim");
		node.strTopic = element.getAttribute("topic");
		ChannelData last = null;
		for(Node child=element.getFirstChild();child!=null;child=child.getNextSibling())
		{
			// Text and comment nodes are skipped; any element, whatever its tag, becomes a child
			// channel, linked in document order through last.
			if(!(child instanceof Element)) continue;
			ChannelData son = readNode((Element)child);
			if(last==null) node.son = son;
			else last.next = son;
			last = son;
		}
		return node;
	}

	/**
	 *文件夹中的文件多于max个时，删除其中所有文件
	 */
	public static void deleteAllFile(String folder,int max)
	{
		File[] files = new File(folder).listFiles();
		// A missing folder gives null and nothing happens; with max 2, two files stay and a third
		// triggers deletion of all of them. Subfolders are kept.
		if(files==null || files.length<=max) return;
		for(int i=0;i<files.length;i++)
		{
			if(files[i].isFile()) files[i].delete();
		}
	}

	/**
	 *表格放入正文：每项"n:表格"替换正文中的标记[TABLEn]，正文中无标记的接在正文后
	 */
	public static String insertTable1(String text,Vector tables)
	{
		return insertItems(text,tables,"TABLE","","");
	}

	/**
	 *图片放入正文：每项"n:文件名"成为<img src=temp/文件名>，替换正文中的标记[IMAGEn]，无标记的接在正文后
	 */
	public static String insertImage1(String text,Vector images,String folder)
	{
		return insertItems(text,images,"IMAGE","<img src=temp/",">");
	}

	private static String insertItems(String text,Vector items,String mark,String head,String tail)
	{
		for(int i=0;i<items.size();i++)
		{
			String item = (String)items.elementAt(i);
			// Each item must contain a colon, or substring throws; "2:<t2>" gives marker [TABLE2]
			// and item <t2>.
			int k = item.indexOf(':');
			String strMark = "[" + mark + item.substring(0,k) + "]";
			String strItem = head + item.substring(k+1) + tail;
			// Every occurrence of the marker is replaced; with no marker the item is appended, so
			// "a[TABLE2]b" with items 1 and 2 gives "a<t2>b<t1>".
			if(text.indexOf(strMark)>=0) text = text.replace(strMark,strItem);
			else text = text + strItem;
		}
		return text;
	}
}

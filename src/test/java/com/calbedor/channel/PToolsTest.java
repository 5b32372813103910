/*
 * Each test writes its input files into a JUnit temporary folder that is removed after the test.
 */
package com.calbedor.channel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 栏目模型：按id取栏目、检索词生成检索式、表格和图片放入正文、清理临时文件夹
 */
public class PToolsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void channelTreeFindsNodesAndBuildsSearchExpression() throws Exception
	{
		File cata = folder.newFile("cata.xml");
		// The double space between the topic words and the blank line in field.txt check that
		// empty entries are ignored.
		Files.writeString(cata.toPath(),"<channels><topic id=\"0\"><channel id=\"5\"><channel id=\"7\" sname=\"七\" topic=\"甲  乙\"/></channel></topic></channels>");
		File field = folder.newFile("field.txt");
		Files.writeString(field.toPath(),"urltitle\n\ncontent\n");
		ChannelTree tree = PTools.readDom(cata.getPath()).getMapChannelTree().getChannelTree("topic");
		assertEquals("七",tree.getNode("7").getSname());
		assertNull(tree.getNode("8"));
		assertEquals("urltitle=甲 or content=甲 or urltitle=乙 or content=乙",tree.getNode("7").getTopictext(field.getPath()));
		// Node 5 has no topic attribute, so its topic is "" and the expression is empty.
		assertEquals("",tree.getNode("5").getTopictext(field.getPath()));
	}

	@Test
	public void tablesAndImagesGoWhereMarkedOrAfterText()
	{
		// Item 2 replaces its marker in place; item 1 has no marker and is appended.
		String text = PTools.insertTable1("a[TABLE2]b",new Vector(Arrays.asList("1:<t1>","2:<t2>")));
		assertEquals("a<t2>b<t1>",text);
		text = PTools.insertImage1("[IMAGE1]c",new Vector(Arrays.asList("1:9_1.gif")),"temp");
		assertEquals("<img src=temp/9_1.gif>c",text);
	}

	@Test
	public void tempFolderIsEmptiedOnlyWhenOverTheLimit() throws Exception
	{
		folder.newFile("1.gif");
		folder.newFile("2.gif");
		// Two files against limit 2 are kept; against limit 1 the same two exceed it and all are
		// deleted.
		PTools.deleteAllFile(folder.getRoot().getPath(),2);
		assertEquals(2,folder.getRoot().list().length);
		PTools.deleteAllFile(folder.getRoot().getPath(),1);
		assertEquals(0,folder.getRoot().list().length);
	}
}

/*
 * Maps a tree type name such as "topic" to its ChannelTree; a type that was not loaded yields
 * null.
 */
package com.calbedor.channel;

import java.util.HashMap;

/**
 * 按类型存放栏目树
 */
public class ChannelMap
{
	HashMap mapTree = new HashMap();

	public ChannelTree getChannelTree(String type)
	{
		return (ChannelTree)mapTree.get(type);
	}
}

/*
 * Wraps the root of one channel tree and finds nodes by id with a depth-first search.
 */
package com.calbedor.channel;

/**
 * 一类栏目（catalog、srcname、topic、pageitem）的树，根的id为0
 */
public class ChannelTree
{
	ChannelData root = null;

	public ChannelData getRoot(){ return root; }

	/**
	 *取id为此值的栏目，找不到时为null
	 */
	public ChannelData getNode(String id)
	{
		return findNode(root,id);
	}

	//在node及其兄弟、子孙中查找
	private ChannelData findNode(ChannelData node,String id)
	{
		// Each sibling is checked, then its subtree, then the next sibling; ids compare as
		// strings, so "07" misses 7.
		for(;node!=null;node=node.next)
		{
			if(node.channelID.toString().equals(id)) return node;
			ChannelData found = findNode(node.son,id);
			if(found!=null) return found;
		}
		return null;
	}
}

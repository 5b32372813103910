/*
 * Carries the ChannelMap that PTools.readTrees fills with one tree per type found.
 */
package com.calbedor.channel;

/**
 * 一个栏目配置文件读出的全部栏目树
 */
public class WCLData
{
	ChannelMap channelMap = new ChannelMap();

	public ChannelMap getMapChannelTree(){ return channelMap; }
}

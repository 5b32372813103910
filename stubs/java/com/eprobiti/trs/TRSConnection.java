/*
 * 替身（stand-in）：TRS服务器及其客户端在此不可得。本类不是TRS的客户端，而是经H2自带的TCP服务器
 * 连到那里的内存库 mem:trs（由 stubs/start-trs.sh 启动并载入样例数据），供 TRSResultSet 检索。
 */
package com.eprobiti.trs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class TRSConnection
{
	//H2服务器上的库名；IFEXISTS：未载入数据的服务器拒绝连接
	static final String DATABASE = "mem:trs;IFEXISTS=TRUE";

	Connection conn = null;

	/**
	 *连接H2的TCP服务器
	 */
	public void connect(String host,String port,String user,String password) throws SQLException
	{
		org.h2.Driver.load();
		conn = DriverManager.getConnection("jdbc:h2:tcp://"+host+":"+port+"/"+DATABASE,user,password);
	}

	/**
	 *检查连接是否可用：断开的连接抛出异常
	 */
	public String getConfig() throws SQLException
	{
		if(conn==null || !conn.isValid(5)) throw new SQLException("connection is not open");
		return conn.getMetaData().getURL();
	}

	public void close() throws SQLException
	{
		if(conn!=null) conn.close();
	}
}

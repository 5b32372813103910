/*
 * 替身（stand-in）：TRS连接池。不预先建立连接，每次 getTRSConnection 新开一个连到H2的 TRSConnection。
 */
package com.eprobiti.trs;

import java.sql.SQLException;

public class TRSPool
{
	private String strHost,strPort,strUser,strPassword;

	public TRSPool(String name,String host,String port,String user,String password,int size)
	{
		strHost = host;
		strPort = port;
		strUser = user;
		strPassword = password;
	}

	/**
	 *取一个已连接的TRSConnection
	 */
	public TRSConnection getTRSConnection() throws SQLException
	{
		TRSConnection trscon = new TRSConnection();
		trscon.connect(strHost,strPort,strUser,strPassword);
		return trscon;
	}
}

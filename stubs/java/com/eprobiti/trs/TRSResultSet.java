/*
 * 替身（stand-in）：TRS检索结果集。把检索式（field=value，and、or、括号）译成H2上的SQL，值都作参数：
 * 数字或带引号的值为等于，不带引号的词为包含（LIKE）。库名即表名，"LIFO"为后入库的（urlid大的）在前。
 * 字段名不分大小写。表格、图片等多值字段存为H2的数组列，图片类型在列 <字段名>TYPE 中。
 */
package com.eprobiti.trs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TRSResultSet
{
	//检索式的单元：括号、等号、带引号的值、词
	private static final Pattern TOKEN = Pattern.compile("\\(|\\)|=|'[^']*'|[^\\s()=]+");
	private static final String NAME = "[A-Za-z_][A-Za-z0-9_]*";

	private TRSConnection trscon = null;
	private PreparedStatement stmt = null;
	private ResultSet rs = null;
	//检索式中的检索词，供标红
	private Vector vWords = new Vector();

	public void setConnection(TRSConnection con)
	{
		trscon = con;
	}

	/**
	 *按检索式检索库db，sort为"LIFO"时后入库的在前；其余参数不用
	 */
	public void executeSelect(String db,String expression,String sort,String s1,String s2,int i1,int i2,boolean b) throws SQLException
	{
		close();
		Vector params = new Vector();
		vWords = new Vector();
		String sql = "SELECT * FROM " + name(db) + " WHERE " + where(expression,params);
		if("LIFO".equalsIgnoreCase(sort)) sql = sql + " ORDER BY URLID DESC";
		stmt = trscon.conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		for(int i=0;i<params.size();i++) stmt.setObject(i+1,params.elementAt(i));
		rs = stmt.executeQuery();
	}

	//检索式译成WHERE子句，值放入params
	private String where(String expression,Vector params) throws SQLException
	{
		Vector tokens = new Vector();
		Matcher m = TOKEN.matcher(expression);
		while(m.find()) tokens.addElement(m.group());
		StringBuffer sql = new StringBuffer();
		for(int i=0;i<tokens.size();i++)
		{
			String token = (String)tokens.elementAt(i);
			if(token.equals("(") || token.equals(")")) sql.append(token);
			else if(token.equalsIgnoreCase("and") || token.equalsIgnoreCase("or")) sql.append(" ").append(token.toUpperCase()).append(" ");
			else
			{
				if(i+2>=tokens.size() || !tokens.elementAt(i+1).equals("=")) throw new SQLException("bad expression: "+expression);
				String value = (String)tokens.elementAt(i+2);
				i = i+2;
				if(value.length()>1 && value.startsWith("'") && value.endsWith("'"))
				{
					sql.append(name(token)).append("=?");
					params.addElement(value.substring(1,value.length()-1));
				}
				else if(value.matches("-?[0-9]+"))
				{
					sql.append(name(token)).append("=?");
					params.addElement(Long.valueOf(value));
				}
				else
				{
					sql.append(name(token)).append(" LIKE ?");
					params.addElement("%"+value+"%");
					vWords.addElement(value);
				}
			}
		}
		return sql.toString();
	}

	//表名、字段名只允许标识符
	private String name(String s) throws SQLException
	{
		if(s==null || !s.matches(NAME)) throw new SQLException("bad name: "+s);
		return s;
	}

	public long getRecordCount() throws SQLException
	{
		rs.last();
		long n = rs.getRow();
		rs.beforeFirst();
		return n;
	}

	/**
	 *移到第n条（从0起）
	 */
	public boolean moveTo(int from,long n) throws SQLException
	{
		return rs.absolute((int)n+1);
	}

	public boolean moveNext() throws SQLException
	{
		return rs.next();
	}

	public int getInt(String field) throws SQLException
	{
		return rs.getInt(field);
	}

	public String getString(String field) throws SQLException
	{
		String s = rs.getString(field);
		return s==null ? "" : s;
	}

	/**
	 *取字段值，检索词以colour色标出
	 */
	public String getString(String field,String colour) throws SQLException
	{
		String s = getString(field);
		for(int i=0;i<vWords.size();i++)
		{
			String word = (String)vWords.elementAt(i);
			s = s.replace(word,"<font color="+colour+">"+word+"</font>");
		}
		return s;
	}

	//多值字段的第n个值
	private Object entry(String field,int n) throws SQLException
	{
		return ((Object[])rs.getArray(field).getArray())[n];
	}

	public InputStream getBinaryStream(String field,int n) throws SQLException
	{
		return new ByteArrayInputStream((byte[])entry(field,n));
	}

	public String getContentType(String field,int n) throws SQLException
	{
		return (String)entry(field+"TYPE",n);
	}

	//缓冲与读取字段的设置不影响结果：此处总是读整条记录
	public void setBufferSize(int i1,int i2)
	{
	}

	public void setReadOptions(int i,String fields,String s)
	{
	}

	public void close() throws SQLException
	{
		if(rs!=null) rs.close();
		if(stmt!=null) stmt.close();
		rs = null;
		stmt = null;
	}
}

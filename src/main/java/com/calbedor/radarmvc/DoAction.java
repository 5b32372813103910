/*
 * Builds the data for several news pages and one record-detail page, then forwards each request to
 * a JSP. Each do* method resolves configuration paths under strpath and reuses what is cached in
 * the ServletContext (the DomConfig, the channel tree and the page-item tree), loading it on first
 * use. doImport, doScroll and doWith also let a per-client text file, named by the remote address,
 * override page size and reload settings. getConnection must run before any query, because it is
 * the call that puts sDataName and sTrsUserName into the request; each method then runs TRS
 * searches, fills CataBean/DataBean arrays and request attributes, closes the result set and
 * connection, and forwards. The three getNavigation* methods build the HTML pager, and analyse and
 * changeByte post-process text on the way out.
 */
package com.calbedor.radarmvc;

import com.eprobiti.trs.TRSConnection;
import com.eprobiti.trs.TRSPool;
import com.eprobiti.trs.TRSResultSet;
import com.eprobiti.util.xml.DomConfig;
import com.eprobiti.util.xml.DomPool;
import com.calbedor.channel.ChannelData;
import com.calbedor.channel.ChannelMap;
import com.calbedor.channel.ChannelTree;
import com.calbedor.channel.PTools;
import com.calbedor.channel.WCLData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Has no fields; all state shared between requests lives in ServletContext attributes (domconfig,
 * wcData, pageData, trspoolcfg, trschange, trspool), and per-request results travel as request
 * attributes.
 */
public class DoAction
{
	/**
	 *字符替换成HTML格式, 含\n替换成换行（新段落）
	 *@param pStr 被分析字段
	 *@return 返回替换后的页面字符
	 */
	public String analyse(String pStr)
	{
		// Builds the result one character at a time, so "a\nb" becomes "a<br><br>b"; all other
		// characters, including '\r' and any markup, pass through unchanged.
		String sReturn = new String("");

		// A null pStr throws NullPointerException here; an empty string skips the loop and returns
		// an empty string.
		int nLen = pStr.length();
		String pChar;
		int i;

		for(i=0; i< nLen ;i++)
		{
			// Each step compares a one-character substring, so in a "\r\n" pair the '\r' is copied
			// to the output just before the two breaks.
			pChar = pStr.substring(i, i+1);

			if(pChar.compareTo("\n")==0) sReturn = sReturn + "<br><br>";
			else sReturn = sReturn + pChar;
		}
		return sReturn;
	}

	/**
	 *编码转换（直接返回原字符串）
	 *@param pStr 被分析字段
	 *@return 返回页面字符
	 */
    public String changeByte(String pStr)
	{
	  // Identity function; every title, name, source and label in this class passes through it, so
	  // a change here changes all of them at once.
	  return pStr;
	}


	/**
	 *生成处理“今日要闻”相关栏目的页面
	 */
	public void doImport(String strpath,ServletContext context,HttpServletRequest request,HttpServletResponse response)
    throws ServletException,IOException
	{
		//定义属性
		String strtype = "import";
		// Collects HTML anchor fragments from the scroll query; it stays empty if that query finds
		// nothing or fails before the first link.
		String scrollnews = "";
		// Holds the requested page of headline records; when the headline query finds nothing or
		// fails, its data array is not filled here.
		CataBean importdata = new CataBean();
		String strNavigate = "";
		// callday counts all records with otherflag=0, and ctoday counts those that also have
		// importflag=1; each stays 0 if its own query throws.
		int callday=0;
		int ctoday=0;
   		String filepool="";
   		String filecata="";
   		String filediytxt="";
   		String fileshow="";
   		String fileprop="";
   		// The client's IP address is used as the file name of its personal settings file under
   		// users/.
   		String sUserFile=request.getRemoteAddr();
		WCLData wcData = null;
		WCLData pageData = null;
		TRSConnection trscon = null;
		TRSResultSet cluster = null;
		String sScriptName = request.getRequestURI();
   		String sRemoteHost = request.getServerName();
   		String strurl = "";
   		int ipagesum = 0;

   		// pool.xml holds the connection settings, Catainfo.xml the channel tree, showitem.xml the
   		// page sections and property.xml the site defaults.
   		filepool = strpath + File.separator + "conf" + File.separator + "pool.xml";
   		filecata = strpath + File.separator + "conf" + File.separator + "Catainfo.xml";
   		filediytxt = strpath + File.separator + "users" + File.separator + sUserFile + ".txt";
   		fileshow = strpath + File.separator + "conf" + File.separator + "showitem.xml";
   		fileprop = strpath + File.separator + "conf" + File.separator + "property.xml";
   		//读取系统配置文件
		DomConfig domConfig = null;
		// property.xml is parsed once per context and then reused from the cache, so later edits
		// to the file are not seen until the attribute is removed.
		if(context.getAttribute("domconfig")==null)
	   	{
	   		domConfig = new DomConfig(fileprop);
	   		domConfig.accessChildElement();
	   		context.setAttribute("domconfig",domConfig);
	   	}
	   	else domConfig = (DomConfig)context.getAttribute("domconfig");
	   	// Site defaults: iHeadNum items per headline block, iPageSize records per list page,
	   	// iReload as the reload value later multiplied by 60, and iScrollSum as the upper limit on
	   	// scroll links.
	   	int iHeadNum = domConfig.getHomepagenum();
	   	int iPageSize = domConfig.getCategorynum();
	   	int iReload = domConfig.getRefresh();
	   	int iScrollSum = domConfig.getScrollnum();

	   	// Optional per-client overrides: the first three non-blank lines replace iHeadNum,
	   	// iPageSize and iReload, in that order, and later lines are ignored. A missing file or a
	   	// non-numeric line ends the read silently, and values parsed before the failure are kept.
	   	try (BufferedReader inFile = new BufferedReader( new InputStreamReader( new FileInputStream(filediytxt),"UTF-8") )) {
			//读取自定义项目
			String line = new String();
			int i;
			i=1;
			while((line = inFile.readLine()) != null)
			{
				line = line.trim();
				if(!line.equalsIgnoreCase(""))
				{
					if(i==1)
					{
						iHeadNum = Integer.parseInt(line);
					}
					if(i==2)
					{
						iPageSize = Integer.parseInt(line);
					}
					if(i==3)
					{
						iReload = Integer.parseInt(line);
					}
					// Only non-blank lines advance the counter, so blank lines between values do
					// not shift which setting a value fills.
					i=i+1;
				}
			}
		} catch(Exception e){}

		// 读入目录树
		try {
			// Both trees are read once and cached under wcData and pageData; any failure while
			// reading them stops the request with a ServletException.
			wcData = (WCLData)context.getAttribute("wcData");
			if(wcData==null)
			{
				wcData = PTools.readDom(filecata);
				context.setAttribute("wcData",wcData);
			}
			pageData = (WCLData)context.getAttribute("pageData");
			if(pageData==null)
			{
				pageData = PTools.readPageItemDom(fileshow);
				context.setAttribute("pageData",pageData);
			}
		} catch(Exception e){
		  throw new ServletException("read catainfo error");
		}
	    Calendar cal = Calendar.getInstance();
	   	int refresh,pg;
	   	// refresh and pg are parsed outside any try, so a non-numeric value throws
	   	// NumberFormatException out of this method, and a missing one defaults to 0.
	   	if(  request.getParameter("refresh") == null ) { refresh = 0; }
		else  { refresh = Integer.parseInt( request.getParameter("refresh") ); }
		if(  request.getParameter("pg") == null ) { pg = 0; }
		else  { pg = Integer.parseInt( request.getParameter("pg") ); }
		int iyear,imonth,iday;
		iyear=cal.get(Calendar.YEAR);
		imonth=cal.get(Calendar.MONTH)+1;
		iday=cal.get(Calendar.DAY_OF_MONTH);
		String strdate = "urltime='"+iyear+"."+imonth+"."+iday+"'";
		sScriptName = "http://"+sRemoteHost +":"+request.getServerPort() + sScriptName;
		if(refresh==1)
		{
			sScriptName =sScriptName + "?type="+strtype + "&refresh=1" + "&pg="+pg;
		}
		else
		{
			sScriptName =sScriptName + "?type="+strtype + "&pg="+pg;
		}
		request.setAttribute("sScriptName",sScriptName);
		// The reload value is published in seconds-style form: an iReload of 5 becomes the string
		// "300".
		request.setAttribute("refresh",new Integer(iReload*60).toString());


		//创建连接
		trscon=getConnection(context,filepool,request);
		if(trscon==null)
		{
			throw new ServletException("conn database error");
		}
		String sDataName = (String)request.getAttribute("sDataName");
		String sAttribute  = (String)request.getAttribute("sTrsUserName");
        //第一部分 滚动item
        try
        {
			//检索滚动记录
			String strsql = "scrollflag=0 and otherflag=0";
			// The scroll query selects records with scrollflag=0 and otherflag=0; this one result
			// set object is reused by every later select in the method, so it is only closed at
			// the end.
			cluster = new TRSResultSet();
			cluster.setConnection(trscon);
			cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
			int i = (int) cluster.getRecordCount();
	   	    cluster.setBufferSize(128,20);
	   	    // The field list named here covers each field read in the loop below.
	   	    cluster.setReadOptions(115,"urlid,urlname,urltitle,urltopic",null);
            scrollnews = "";
	   	    if(i>0)
	   	    {
	   			//循环遍历结果集
	   			int scrollid;
	   	    	String strtitle;
	   	    	// i is reset to count emitted links; the loop stops after iScrollSum links or at
	   	    	// the last record, so 12 matches with iScrollSum 5 give five links. An exception
	   	    	// is only printed, and scrollnews keeps the links built before it.
	   	    	i = 0;
	   	    	cluster.moveTo(0,0);
		   		while(true)
				{
					scrollid = cluster.getInt("urlid");
					strtitle = cluster.getString("urltitle");
	                // Title fallback repeated throughout the class: a literal "$title" means no
	                // title, so urltopic is tried, and a literal "$topic" there as well gives the
	                // fixed untitled text.
	                if(strtitle.equalsIgnoreCase("$title"))
		   			{
		   				strtitle = cluster.getString("urltopic");
		   				if(strtitle.equalsIgnoreCase("$topic"))
		   				{
		   					strtitle = "无标题";
		   				}
		   			}
	                // Each link opens localview.jsp for that urlid in a new window, so these ids
	                // feed doLocalView.
	                scrollnews = scrollnews + "&nbsp;·<a href=localview.jsp?id="+ scrollid +" target=_blank class=under>"+strtitle+"</a>";
	                i = i+1;
		   			if(!cluster.moveNext() || i>=iScrollSum) break;
		   		}
	   	    }
       }catch(Exception eee){eee.printStackTrace();}
	   //对滚动item数据做编码转换
	   scrollnews = changeByte(scrollnews);

       //第二部分 读出相应索引
       ChannelMap channelp=pageData.getMapChannelTree();
	   // Scans the top-level page items for a released entry (release "1") named as the scroll
	   // section; from here on iScrollSum is reused as a 0/1 flag and the configured limit is
	   // overwritten.
	   ChannelTree pageTree = channelp.getChannelTree("pageitem");
	   ChannelData ppageData = pageTree.getRoot(),pageSon=null;
	   iScrollSum=0;
	   pageSon=ppageData.getSon();
	   while(pageSon!=null)
	   {
	       if(pageSon.getRelease().equalsIgnoreCase("1") && pageSon.getchannelName().equalsIgnoreCase("滚动显示"))
	       {
	       	 //显示栏目标志
	       	 iScrollSum =1;
		     break;
	       }
	       pageSon=pageSon.getNext();
	   }//while
	   // When the scroll section is not released, the attribute is set to null rather than left
	   // unset or empty.
	   if(iScrollSum==1)
	   {
	   	   request.setAttribute("scrollnews",scrollnews);
	   }
	   else  request.setAttribute("scrollnews",null);



        //第三部分：今日要闻数据

        try
        {
			// Both counts reuse the result set from the scroll query; if that object was never
			// created, each count falls back to 0 through its own catch.
			String strsql = "otherflag=0";
			try
			{
				cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
				callday = (int) cluster.getRecordCount();
			}catch(Exception e){callday = 0;}

			strsql = "importflag=1 and otherflag=0";
			try
			{
				cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
				ctoday = (int) cluster.getRecordCount();
			}catch(Exception e){ctoday = 0;}
            request.setAttribute("callday",new Integer(callday).toString());
            request.setAttribute("ctoday",new Integer(ctoday).toString());
			int i= ctoday;
            // Ceiling division: 23 headlines with iPageSize 10 give 3 pages. A page size of 0 from
            // the user file throws ArithmeticException here, which the catch below swallows, so
            // the page has no data and pagesum stays 0.
            ipagesum = (i%iPageSize==0)?(i/iPageSize):(i/iPageSize+1);

	   	    cluster.setBufferSize(128,20);
	   	    cluster.setReadOptions(115,"urlid,urlname,urltitle,urltopic,sitename,urltime",null);
	   	    if(i>0)
	   	    {
                // Records left from the start of page pg, capped at one page: with 23 records,
                // page size 10 and pg 2, 23 - 20 leaves 3 entries.
                i = i - pg * iPageSize;
				if(i>iPageSize)
   	                i = iPageSize;
   	    		// If pg is at or past the page count, i is zero or negative, so the allocation or
   	    		// the first store throws and the catch below leaves the page empty.
   	    		importdata.data = new DataBean[i];
   	    		importdata.setMore("DoForm?type="+strtype);
   	    		importdata.setCata(changeByte("今日要闻"));
	   			//循环遍历结果集
	   			int icount = 0;
	   	    	String strtitle;
	   	    	// Positions the result set at offset pg * iPageSize, e.g. offset 20 for pg 2 with
	   	    	// page size 10, so the loop reads exactly that page.
	   	    	cluster.moveTo(0, pg * iPageSize);
		   		while(true)
				{
					importdata.data[icount] = new DataBean();
					importdata.data[icount].setUrlid(cluster.getInt("urlid"));
					strtitle = cluster.getString("urltitle");
		   			if(strtitle.equalsIgnoreCase("$title"))
		   			{
		   				strtitle = cluster.getString("urltopic");
		   				if(strtitle.equalsIgnoreCase("$topic"))
		   				{
		   					strtitle = "无标题";
		   				}
		   			}
		   			importdata.data[icount].setUrltitle(changeByte(strtitle));
					importdata.data[icount].setUrlname(changeByte(cluster.getString("urlname")));
					importdata.data[icount].setSource(changeByte(cluster.getString("sitename")));
					importdata.data[icount].setUrltime(cluster.getString("urltime"));
					icount = icount + 1;
		   			if(!cluster.moveNext() || icount >= i) break;
		   		}//while
		   		// The pager is only built when at least one headline exists; otherwise strNavigate
		   		// stays empty.
		   		strNavigate = getNavigationImport(pg,ipagesum,iPageSize);
 	   	    }
        }catch(Exception e){}
        request.setAttribute("importdata",importdata);
        request.setAttribute("strNavigate",strNavigate);
        //当前选择页面
        request.setAttribute("pagesum",new Integer(ipagesum).toString());
        request.setAttribute("pg",new Integer(pg).toString());

		//关闭连接
		try
		{
			// The result set is closed before the connection, each in its own try, so a failure
			// closing one still lets the other close.
			try
			{
               if(cluster != null) cluster.close();
	   	    }catch(Exception e){}
	   	    try
	   	    {
	   	       if(trscon != null) trscon.close();
	   	    }catch(Exception e){}
	   	}catch(Exception e){}
		//执行跳转语句

		strurl = "import.jsp";
		// encodeURL lets the servlet container add a session id to the path when the client does
		// not use cookies.
		request.getRequestDispatcher(response.encodeURL(strurl)).forward(request,response);
	}

    /**
	 *生成单条信息的详细页面
	 */
	public void doLocalView(String strpath,ServletContext context,HttpServletRequest request,HttpServletResponse response)
    throws ServletException,IOException
	{
		//定义属性
		DataBean data = new DataBean();
		// simdata stays null when no similar records are found or the lookup fails before they are
		// collected.
		DataBean[] simdata = null;
   		String filepool="";
   		String fileimage="";
		TRSConnection trscon = null;
		TRSResultSet cluster = null;
		String id="",content="";
   		String strurl = "";
   		filepool = strpath + File.separator + "conf" + File.separator + "pool.xml";
   		// Directory for the image files this request extracts; the path ends with a separator
   		// because file names are appended directly.
   		fileimage = strpath + File.separator + "temp" + File.separator;
   		if(  request.getParameter("id") == null ) { id="0"; }
		else id = request.getParameter("id");
		//id用于检索式和文件名，只允许数字
		if(!id.matches("[0-9]+")) id="0";

		//创建连接
		trscon=getConnection(context,filepool,request);
		if(trscon==null)
		{
			throw new ServletException("conn database error");
		}
		String sDataName = (String)request.getAttribute("sDataName");
		String sAttribute  = (String)request.getAttribute("sTrsUserName");


        try
        {
        	// After the digit check the clause is always urlid= followed by a number; any failure
        	// while reading the record goes to the catch at the end, leaving data with only the
        	// fields set before it.
        	String strsql = "urlid="+ id;
			cluster = new TRSResultSet();
			cluster.setConnection(trscon);
			cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
			int icount = (int) cluster.getRecordCount();
	   	    cluster.setBufferSize(128,20);
	   	    cluster.setReadOptions(115,"urlname,sitename,urltitle,urltime,urltopic,catalog1,content,tableflag,imageflag,urltable,urlimage",null);
			cluster.moveTo(0,0);
	   		String strtitle;
	   		strtitle = cluster.getString("urltitle");
	   		if(strtitle.equalsIgnoreCase("$title"))
	   		{
	   				strtitle = cluster.getString("urltopic");
	   				if(strtitle.equalsIgnoreCase("$topic"))
	   				{
	   					strtitle = "无标题";
	   				}
	   		}
	   		data.setUrltitle(changeByte(strtitle));
	   		data.setCatalog(changeByte(cluster.getString("catalog1")));
	   		data.setSource(changeByte(cluster.getString("sitename")));
	   		data.setUrlname(changeByte(cluster.getString("urlname")));
	   		data.setUrltime(cluster.getString("urltime"));
	   		//正文部分
	   		content = cluster.getString("content","red");
	   		//取出表格和图片
	   		InputStream inputStream=null;
	   		BufferedReader reader=null;
	   		FileOutputStream fout=null;
	   		int imgid=0;
	   		int flagcount=0;
		   	// vtable and vimage collect entries of the form "n:payload" with n counting from 1;
		   	// they are handed to PTools.insertTable1 and PTools.insertImage1 after extraction.
		   	Vector vtable = new Vector();
		   	String stable="",strtemp="";
		   	String sImage = new String("");
		   	Vector vimage = new Vector();
		   	String ext;
		   	String filename;
		   	// Copy buffer used for each image stream.
		   	byte[] byt = new byte[8192];
			//从信息记录中取表格内容
	   		try
		   	{
		   		// TableFlag gives the number of table attachments. Each is read as GBK text with
		   		// its lines joined without separators, wrapped in center tags and numbered, so the
		   		// second table becomes "2:<center>...</center>". A failure in tables or images is
		   		// swallowed, and content is still built from what was gathered.
		   		flagcount = cluster.getInt("TableFlag");
		   		for(int nindex=0;nindex<flagcount;nindex++)
		   			{
		   				stable = "";
		   				inputStream = cluster.getBinaryStream("URLTable",nindex);
				        // Table text is decoded as GBK, while the per-client settings files
				        // elsewhere are read as UTF-8.
				        reader = new BufferedReader(new InputStreamReader(inputStream,"GBK"));
				        while ((strtemp=reader.readLine())!=null)
				        {
				        	stable = stable+strtemp;
				        }
					    reader.close();
				        inputStream.close();
				        //放入居中显示结构内并作为一个索引体
				        stable="<center>"+stable+"</center>";
				        stable = new Integer(nindex+1).toString()+":"+stable;
	     				vtable.addElement(stable);
		       		}
	   			// imgid runs 1, 2, 3 in step with nindex + 1. PTools.deleteAllFile runs on the
	   			// temp directory before any image of this request is written there.
	   			imgid=1;
	 			//删除所有的文件
	   			PTools.deleteAllFile(fileimage,500);

		   		flagcount = cluster.getInt("ImageFlag");
		   		for(int nindex=0;nindex<flagcount;nindex++)
		   		{
		   			ext = cluster.getContentType("URLImage",nindex);
		   	        // Only these three content types are mapped. Any other type has a dot put in
		   	        // front of its subtype (after the slash), e.g. image/png gives ".png".
		   	        if(ext.equalsIgnoreCase("application/octet-stream"))	ext=".gif";
		   	        if(ext.equalsIgnoreCase("image/gif"))	ext=".gif";
		   	        if(ext.equalsIgnoreCase("image/jpeg"))	ext=".jpg";
		   	        if(ext.charAt(0)!='.') ext = "." + ext.substring(ext.indexOf('/')+1);
		   	        // Image files are named by record id and image number: the second image of
		   	        // record 42 with type image/jpeg is written as 42_2.jpg in the temp directory.
		   	        filename = fileimage + id + "_" + new Integer(imgid).toString() + ext;
		   	        inputStream = cluster.getBinaryStream("URLImage",nindex);
			        fout = new FileOutputStream(filename);
			        int nread;
  			        while ((nread = inputStream.read(byt))!=-1)
			        {
    		            fout.write(byt,0,nread);
			        }
			        fout.close();
			        inputStream.close();
			        // Only the bare file name goes into vimage, prefixed with its 1-based index,
			        // e.g. "2:42_2.jpg"; insertImage1 receives the directory separately.
			        sImage = id + "_" + new Integer(imgid).toString() + ext;
			        //加上序号作为一个索引体
			        sImage = new Integer(nindex+1).toString()+":"+sImage;
     				vimage.addElement(sImage);
			        imgid=imgid+1;
		   		}
			 }catch(Exception e){}
			 //字符处理!!
			 content = analyse(content); //格式处理

			 // analyse has already run on the stored text, so only its newlines became breaks; the
			 // tables and images inserted now are left as PTools returns them.
			 content = PTools.insertTable1(content,vtable);//表格处理

			 content = PTools.insertImage1(content,vimage,fileimage);//图片处理

			 data.setContent(content);
			 //关闭
	   	     cluster.close();
	   	     //相似信息
	   	     strsql = "simflag=" + id + " and otherflag=0" ;
			 // The detail result set was closed just before; this new one finds similar records,
			 // meaning those whose simflag equals this record's id and that have otherflag=0.
			 cluster = new TRSResultSet();
			 cluster.setConnection(trscon);
			 cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
			 icount = (int) cluster.getRecordCount();
	   	     cluster.setBufferSize(128,20);
	   	     cluster.setReadOptions(115,"urlname,sitename,urltitle,urltime,urltopic,urlid",null);
		  	 // simdata is sized to the full match count with no cap, and the loop runs until
		  	 // moveNext reports no further record.
		  	 if(icount>0)
	   	     {
	   			 //循环遍历结果集
	   			 simdata = new DataBean[ icount];
	   			 icount = 0;
	   			 cluster.moveTo(0,0);
		   		 while(true)
				 {
					simdata[icount] = new DataBean();
					strtitle = cluster.getString("urltitle");
	                if(strtitle.equalsIgnoreCase("$title"))
		   			{
		   				strtitle = cluster.getString("urltopic");
		   				if(strtitle.equalsIgnoreCase("$topic"))
		   				{
		   					strtitle = "无标题";
		   				}
		   			}
		   			simdata[icount].setUrltitle(changeByte(strtitle));
					simdata[icount].setUrlid(cluster.getInt("urlid"));
					simdata[icount].setUrlname(changeByte(cluster.getString("urlname")));
					simdata[icount].setSource(changeByte(cluster.getString("sitename")));
					simdata[icount].setUrltime(cluster.getString("urltime"));
					icount = icount + 1;
		   			if(!cluster.moveNext()) break;
		   		}//while
		     }
		  	 cluster.close();

        }catch(Exception e){}

		// Whatever the try above managed to fill is published; on an early failure data is partly
		// set and simdata is null or has empty slots, and the page is still forwarded.
		request.setAttribute("data",data);
        request.setAttribute("simdata",simdata);
		//关闭连接
		try
		{
			try
			{
               // On the normal path this result set was already closed above; an exception from
               // closing it again is ignored.
               if(cluster != null) cluster.close();
	   	    }catch(Exception e){}
	   	    try
	   	    {
	   	       if(trscon != null) trscon.close();
	   	    }catch(Exception e){}
	   	}catch(Exception e){}
		//执行跳转语句

		strurl = "localview.jsp";
		request.getRequestDispatcher(response.encodeURL(strurl)).forward(request,response);
	}


    /**
	 *生成处理“滚动显示”相关栏目的页面
	 */
	public void doScroll(String strpath,ServletContext context,HttpServletRequest request,HttpServletResponse response)
    throws ServletException,IOException
	{
		//定义属性
		String strtype = "scroll";
		// Unlike doImport and doWith, this method reads neither the channel tree nor the page-item
		// tree; it needs only the configuration, the user overrides and a connection.
		CataBean scrolldata = new CataBean();
		String strNavigate = "";
		int callday=0;
		int ctoday=0;
   		String filepool="",filediytxt="",fileprop="";
   		String sUserFile = request.getRemoteAddr();
		TRSConnection trscon = null;
		TRSResultSet cluster = null;
		String sScriptName = request.getRequestURI();
   		String sRemoteHost = request.getServerName();
   		String strurl = "";
   		int ipagesum = 0;

   		filepool = strpath + File.separator + "conf" + File.separator + "pool.xml";
   		filediytxt = strpath + File.separator + "users" + File.separator + sUserFile + ".txt";
   		fileprop = strpath + File.separator + "conf" + File.separator + "property.xml";
   		//读取系统配置文件
		DomConfig domConfig = null;
		if(context.getAttribute("domconfig")==null)
	   	{
	   		domConfig = new DomConfig(fileprop);
	   		domConfig.accessChildElement();
	   		context.setAttribute("domconfig",domConfig);
	   	}
	   	else domConfig = (DomConfig)context.getAttribute("domconfig");
	   	int iHeadNum = domConfig.getHomepagenum();
	   	int iPageSize = domConfig.getCategorynum();
	   	int iReload = domConfig.getRefresh();
	   	int iScrollSum = domConfig.getScrollnum();

	   	// The same three-line per-client override file as in doImport, with the same silent
	   	// handling of a missing file or bad number.
	   	try (BufferedReader inFile = new BufferedReader( new InputStreamReader( new FileInputStream(filediytxt),"UTF-8") )) {
			//读取自定义项目
			String line = new String();
			int i;
			i=1;
			while((line = inFile.readLine()) != null)
			{
				line = line.trim();
				if(!line.equalsIgnoreCase(""))
				{
					if(i==1)
					{
						iHeadNum = Integer.parseInt(line);
					}
					if(i==2)
					{
						iPageSize = Integer.parseInt(line);
					}
					if(i==3)
					{
						iReload = Integer.parseInt(line);
					}
					i=i+1;
				}
			}
		} catch(Exception e){}

	    Calendar cal = Calendar.getInstance();
	   	int refresh,pg;
	   	if(  request.getParameter("refresh") == null ) { refresh = 0; }
		else  { refresh = Integer.parseInt( request.getParameter("refresh") ); }
		if(  request.getParameter("pg") == null ) { pg = 0; }
		else  { pg = Integer.parseInt( request.getParameter("pg") ); }
		int iyear,imonth,iday;
		iyear=cal.get(Calendar.YEAR);
		imonth=cal.get(Calendar.MONTH)+1;
		iday=cal.get(Calendar.DAY_OF_MONTH);
        // Today's date as urltime='year.month.day' with unpadded parts: the fifth of March is
        // written with month 3 and day 5. Here it limits the listed records to the current day.
        String strdate = "urltime='"+iyear+"."+imonth+"."+iday+"'";
		// The self URL carries type=scroll and the current page, and adds refresh=1 only if it
		// came in.
		sScriptName = "http://"+sRemoteHost +":"+request.getServerPort() + sScriptName;
		if(refresh==1)
		{
			sScriptName =sScriptName + "?type="+strtype + "&refresh=1" + "&pg="+pg;
		}
		else
		{
			sScriptName =sScriptName + "?type="+strtype  + "&pg="+pg;
		}
		request.setAttribute("sScriptName",sScriptName);
		request.setAttribute("refresh",new Integer(iReload*60).toString());


		//创建连接
		trscon=getConnection(context,filepool,request);
		if(trscon==null)
		{
			throw new ServletException("conn database error");
		}
		String sDataName = (String)request.getAttribute("sDataName");
		String sAttribute  = (String)request.getAttribute("sTrsUserName");
        try
        {
         //检索所有记录
			String strsql = "otherflag=0";
	   	    // callday counts every record with otherflag=0; ctoday narrows that to today's scroll
	   	    // records and is the count the page and the pager are built from.
	   	    cluster = new TRSResultSet();
	   	    cluster.setConnection(trscon);
			try
			{
				cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
				callday = (int) cluster.getRecordCount();
			}catch(Exception e){callday = 0;}
			//检索今日记录
			strsql = strdate + " and scrollflag=0 and otherflag=0" ;
			// Each count has its own try, so a failing today query still leaves callday set.
			try
			{
				cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
				ctoday = (int) cluster.getRecordCount();
			}catch(Exception e){ctoday = 0;}
            request.setAttribute("callday",new Integer(callday).toString());
            request.setAttribute("ctoday",new Integer(ctoday).toString());
			int i= ctoday;

            //所有页面数
            ipagesum = (i%iPageSize==0)?(i/iPageSize):(i/iPageSize+1);

	   	    // Paging follows doImport: ceiling division for the page count, and a page size of 0
	   	    // or a pg past the end throws into the catch below, leaving scrolldata without data.
	   	    cluster.setBufferSize(128,20);
	   	    cluster.setReadOptions(115,"urlid,urlname,urltitle,urltopic,sitename,urltime",null);
	   	    if(i>0)
	   	    {
                i = i - pg * iPageSize;
				if(i>iPageSize)
   	                i = iPageSize;

   	    		scrolldata.data = new DataBean[i];
   	    		scrolldata.setMore("DoForm?type="+strtype);
   	    		// The section label is the same literal doImport uses for its headline page.
   	    		scrolldata.setCata(changeByte("今日要闻"));
	   			//循环遍历结果集
	   			int icount = 0;
	   	    	String strtitle;
	   	    	// Starts at offset pg * iPageSize within today's scroll records.
	   	    	cluster.moveTo(0, pg * iPageSize);
		   		while(true)
				{
					scrolldata.data[icount] = new DataBean();
					scrolldata.data[icount].setUrlid(cluster.getInt("urlid"));
					strtitle = cluster.getString("urltitle");
		   			if(strtitle.equalsIgnoreCase("$title"))
		   			{
		   				strtitle = cluster.getString("urltopic");
		   				if(strtitle.equalsIgnoreCase("$topic"))
		   				{
		   					strtitle = "无标题";
		   				}
		   			}
		   			scrolldata.data[icount].setUrltitle(changeByte(strtitle));
					scrolldata.data[icount].setUrlname(changeByte(cluster.getString("urlname")));
					scrolldata.data[icount].setSource(changeByte(cluster.getString("sitename")));
					scrolldata.data[icount].setUrltime(cluster.getString("urltime"));
					icount = icount + 1;
		   			if(!cluster.moveNext() || icount >= i) break;
		   		}//while
		   		// Links produced by getNavigationScroll point back here with type=scroll.
		   		strNavigate = getNavigationScroll(pg,ipagesum,iPageSize);
 	   	    }
        }catch(Exception e){}
        request.setAttribute("scrolldata",scrolldata);
        request.setAttribute("strNavigate",strNavigate);
        request.setAttribute("pagesum",new Integer(ipagesum).toString());
        request.setAttribute("pg",new Integer(pg).toString());

		//关闭连接
		try
		{

			// Same close order as the other methods: result set first, then connection, failures
			// ignored.
			try
			{
               if(cluster != null) cluster.close();
	   	    }catch(Exception e){}
	   	    try
	   	    {
	   	       if(trscon != null) trscon.close();
	   	    }catch(Exception e){}
	   	}catch(Exception e){}
		//执行跳转语句

		strurl = "scroll.jsp";
		// encodeURL may add a session id to the path before the forward to scroll.jsp.
		request.getRequestDispatcher(response.encodeURL(strurl)).forward(request,response);
	}


	/**
	 *生成处理“一般栏目”相关页面
	 */
   public void doWith(String strpath,ServletContext context,HttpServletRequest request,HttpServletResponse response)
   throws ServletException,IOException
   {
	//定义属性
	String id="",strtype="";
	String scrollnews = "";
	CataBean importdata = new CataBean();
	// With id 0 it holds one CataBean per shown sub-channel; for any other id it holds a single
	// bean for that channel.
	CataBean catadata[] = null;
	String strNavigate = "";
	// allday and today count all records and those on the requested date for the overview; callday
	// and ctoday do the same under one channel's search clause.
	int allday=0;
	int today=0;
	int callday=0;
	int ctoday=0;
	// iuse becomes 1 when a single channel is listed with iall=1 but has nothing on its date; the
	// list then drops the date filter and is capped at 20 records.
	int iuse=0;
   	String filepool="";
   	String filefield="";
   	String filecata="";
   	String filediy="";
   	String filediytxt="";
   	String fileshow="";
   	String fileprop="";
   	String sUserFile=request.getRemoteAddr();
	WCLData wcData = null;
	WCLData pageData = null;
	WCLData diyData = null;
	TRSConnection trscon = null;
	TRSResultSet cluster = null;
	String sScriptName = request.getRequestURI();
   	String sRemoteHost = request.getServerName();
   	// Set to 1 when the headline section is released in the page-item tree.
   	int ishowimport=0;
   	String strstyle = "";
   	String strurl = "";
   	filepool = strpath + File.separator + "conf" + File.separator + "pool.xml";
   	// field.txt is passed to getTopictext, and a non-empty result is used as the channel's search
   	// clause.
   	filefield = strpath + File.separator + "conf" + File.separator + "field.txt";

   	filecata = strpath + File.separator + "conf" + File.separator + "Catainfo.xml";
   	// Per-client channel selection under conf/, named by IP address; when it exists, only channels
   	// it marks as released are shown on the overview.
   	filediy = strpath + File.separator + "conf" + File.separator + sUserFile + ".xml";
   	filediytxt = strpath + File.separator + "users" + File.separator + sUserFile + ".txt";
   	fileshow = strpath + File.separator + "conf" + File.separator + "showitem.xml";
   	fileprop = strpath + File.separator + "conf" + File.separator + "property.xml";


   	//读取系统配置文件
	DomConfig domConfig = null;
	if(context.getAttribute("domconfig")==null)
   	{
   		domConfig = new DomConfig(fileprop);
   		domConfig.accessChildElement();
   		context.setAttribute("domconfig",domConfig);
   	}
   	else domConfig = (DomConfig)context.getAttribute("domconfig");
   	int iHeadNum = domConfig.getHomepagenum();
   	int iPageSize = domConfig.getCategorynum();
   	int iReload = domConfig.getRefresh();
   	int iScrollSum = domConfig.getScrollnum();

   	try (BufferedReader inFile = new BufferedReader( new InputStreamReader( new FileInputStream(filediytxt),"UTF-8") )) {
		//读取自定义项目
		String s = new String();
		int i;
		i=1;
		while((s = inFile.readLine()) != null)
		{
			s = s.trim();
			if(!s.equalsIgnoreCase(""))
			{
				if(i==1)//今日要闻显示条数
				{
					iHeadNum = Integer.parseInt(s);
				}
				if(i==2)//信息列表页面显示记录数
				{
					iPageSize = Integer.parseInt(s);
				}
				if(i==3)//首页重装间隔时间
				{
					iReload = Integer.parseInt(s);
				}
				i=i+1;
			}
		}
	} catch(Exception e){}

    //读目录树
	try
	{
		wcData = (WCLData)context.getAttribute("wcData");
		if(wcData==null)
		{
			wcData = PTools.readDom(filecata);
			context.setAttribute("wcData",wcData);
		}
		pageData = (WCLData)context.getAttribute("pageData");
		if(pageData==null)
		{
			pageData = PTools.readPageItemDom(fileshow);
			context.setAttribute("pageData",pageData);
		}
	}catch(Exception e){
		throw new ServletException("read catainfo error");
    }

    //读出自定义目录树
	File fexist = new File(filediy);
	// diyData stays null when the per-client channel file does not exist, which keeps every
	// released channel on the overview.
	if(fexist.exists()) diyData = PTools.readDom(filediy);


    //取当前时间点 及上一天
    Calendar cal = Calendar.getInstance();
    int iall,refresh,pg,day;
    int iYear,iMonth,iDay;
   	// All parameters here are parsed outside any try, so a non-numeric value throws
   	// NumberFormatException out of the method; missing date parts default to today's date.
   	if(  request.getParameter("iall") == null ) { iall = 0; }
	else  { iall = Integer.parseInt( request.getParameter("iall") ); }
   	if(  request.getParameter("refresh") == null ) { refresh = 0; }
	else  { refresh = Integer.parseInt( request.getParameter("refresh") ); }
	
	if(  request.getParameter("pg") == null ) { pg = 0; }
	else  { pg = Integer.parseInt( request.getParameter("pg") ); }
	
	if(  request.getParameter("day") == null ) { day = 0; }
	else  { day = Integer.parseInt( request.getParameter("day") ); }
	
	if(  request.getParameter("iYear") == null ) { iYear = cal.get(Calendar.YEAR); }
	else  { iYear = Integer.parseInt( request.getParameter("iYear") ); }
	
	if(  request.getParameter("iMonth") == null ) { iMonth=cal.get(Calendar.MONTH)+1; }
	else  { iMonth = Integer.parseInt( request.getParameter("iMonth") ); }
	
	if(  request.getParameter("iDay") == null ) { iDay=cal.get(Calendar.DAY_OF_MONTH); }
	else  { iDay = Integer.parseInt( request.getParameter("iDay") ); }
	
	// id 0, the default, selects the overview of all sub-channels; type defaults to catalog and
	// chooses which tree of the channel map is used.
	if(  request.getParameter("id") == null ) { id="0"; }
	else id = request.getParameter("id");
	if(  request.getParameter("type") == null ) { strtype="catalog"; }
	else strtype = request.getParameter("type");

	int iyear,imonth,iday;
	iyear=iYear;
	imonth=iMonth;
	iday=iDay;
	// The requested date is stepped back day days: with iMonth 3, iDay 1 and day 1 it rolls to the
	// last day of February of that year, while iYear/iMonth/iDay keep the requested date.
	cal.set(Calendar.YEAR,iYear);
	cal.set(Calendar.MONTH,iMonth-1);
	cal.set(Calendar.DAY_OF_MONTH,iDay);
	for(int i=0;i<day;i++)
	{
      cal.add(Calendar.DATE,-1);
	  iyear=cal.get(Calendar.YEAR);
	  imonth=cal.get(Calendar.MONTH)+1;
	  iday=cal.get(Calendar.DAY_OF_MONTH);
	}
    // strdate uses the shifted date and drives the single-channel branch; strdaten uses the
    // unshifted date and drives the overview's today count.
    String strdate = "urltime='"+iyear+"."+imonth+"."+iday+"'";
    String strdaten =  "urltime='"+iYear+"."+iMonth+"."+iDay+"'";
	// type and id come from the query string and are URL-encoded in the self link; the other
	// parameters are already parsed ints.
	sScriptName = "http://"+sRemoteHost +":"+request.getServerPort() + sScriptName;
	if(refresh==1)
	{
		sScriptName =sScriptName + "?type="+encodeParam(strtype) + "&iall="+iall+"&id="+encodeParam(id) + "&refresh=1" + "&pg="+pg+"&day="+day+"&iYear="+iYear+"&iMonth="+iMonth+"&iDay="+iDay;
    }
	else
	{
		sScriptName =sScriptName + "?type="+encodeParam(strtype) + "&iall="+iall+"&id="+encodeParam(id) + "&pg="+pg+"&day="+day+"&iYear="+iYear+"&iMonth="+iMonth+"&iDay="+iDay;
	}
	request.setAttribute("sScriptName",sScriptName);
    request.setAttribute("refresh",new Integer(iReload*60).toString());


	//创建连接
	trscon=getConnection(context,filepool,request);
	// getConnection has to have run at this point, because the following lines read the data set
	// name it stored in the request.
	if(trscon==null)
	{
		throw new ServletException("conn database error");
	}
	String sDataName = (String)request.getAttribute("sDataName");
	String sAttribute  = (String)request.getAttribute("sTrsUserName");

        // Scroll links are built exactly as in doImport; printing the stack trace is the only
        // handling of a failure in this block.
        try
        {
			//检索滚动记录
			String strsql = "scrollflag=0 and otherflag=0";
			cluster = new TRSResultSet();
			cluster.setConnection(trscon);
			cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
			int i = (int) cluster.getRecordCount();
	   	    cluster.setBufferSize(128,20);
	   	    cluster.setReadOptions(115,"urlid,urlname,urltitle,urltopic",null);
            scrollnews = "";
	   	    if(i>0)
	   	    {
	   			//循环遍历结果集
	   			int scrollid;
	   	    	String strtitle;
	   	    	i = 0;
	   	    	cluster.moveTo(0,0);
		   		while(true)
				{
					scrollid = cluster.getInt("urlid");
					strtitle = cluster.getString("urltitle");
	                if(strtitle.equalsIgnoreCase("$title"))
		   			{
		   				strtitle = cluster.getString("urltopic");
		   				if(strtitle.equalsIgnoreCase("$topic"))
		   				{
		   					strtitle = "无标题";
		   				}
		   			}
	                scrollnews = scrollnews + "&nbsp;·<a href=localview.jsp?id="+ scrollid +" target=_blank class=under>"+strtitle+"</a>";
	                i = i+1;
		   			if(!cluster.moveNext() || i>=iScrollSum) break;
		   		}
	   	    }
	   	    // Headlines are fetched only on the overview (id 0) and are capped at iHeadNum
	   	    // entries.
	   	    if(id.equalsIgnoreCase("0"))
	   	    {
		   	    //检索记录
				strsql = "importflag=1 and otherflag=0";
				cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
				i = (int) cluster.getRecordCount();
		   	    cluster.setBufferSize(128,20);
		   	    cluster.setReadOptions(115,"urlid,urlname,urltitle,urltopic,sitename,urltime",null);
		   	    if(i>0)
		   	    {
		   	    	// The array length is min(count, iHeadNum): 3 matches with iHeadNum 8 give 3
		   	    	// entries, and the loop stops at the same bound.
		   	    	if(i>=iHeadNum) importdata.data = new DataBean[iHeadNum];
					else  importdata.data = new DataBean[i];
			   	    importdata.setMore("DoForm?type=import");
	   	    		importdata.setCata(changeByte("今日要闻"));

					//循环遍历结果集
		   			i = 0;
		   			String strtitle;
		   			cluster.moveTo(0,0);
		   			while(true)
					{
						importdata.data[i] = new DataBean();
						importdata.data[i].setUrlid(cluster.getInt("urlid"));
						strtitle = cluster.getString("urltitle");
			   			if(strtitle.equalsIgnoreCase("$title"))
			   			{
			   				strtitle = cluster.getString("urltopic");
			   				if(strtitle.equalsIgnoreCase("$topic"))
			   				{
			   					strtitle = "无标题";
			   				}
			   			}
			   			importdata.data[i].setUrltitle(changeByte(strtitle));
						importdata.data[i].setUrlname(changeByte(cluster.getString("urlname")));
						importdata.data[i].setSource(changeByte(cluster.getString("sitename")));
						importdata.data[i].setUrltime(cluster.getString("urltime"));
						i = i+1;
			   			if(!cluster.moveNext() || i>=iHeadNum) break;
			   		}//while
	   	    	}
		   	}
	    }catch(Exception eee){eee.printStackTrace();}

	   //对滚动item数据做编码转换
	   scrollnews = changeByte(scrollnews);

	   //第二部分 读出相应索引
	   ChannelMap channelp=pageData.getMapChannelTree();
	   ChannelTree pageTree = channelp.getChannelTree("pageitem");
	   ChannelData ppageData = pageTree.getRoot(),pageSon=null;
	   ChannelData chnSon = null;
	   // pData is the node for id in the tree named by type; its children drive the overview and
	   // the node itself drives the single-channel list.
	   ChannelMap channel=wcData.getMapChannelTree();
	   ChannelTree cTree = channel.getChannelTree(strtype);
	   ChannelData pData = cTree.getNode(id); //取出目前栏目
       ChannelMap channeldiy = null;
       if(diyData!=null) channeldiy = diyData.getMapChannelTree();
       ChannelTree channelTreediy = null;
       ChannelData chnSondiy = null;
	   // Same release scan as doImport, also noting the headline section; the loop stops at the
	   // scroll item, so a headline item listed after it is not seen.
	   iScrollSum=0;
	   pageSon=ppageData.getSon();
	   while(pageSon!=null)
	   {
	   	   if(pageSon.getRelease().equalsIgnoreCase("1") && pageSon.getchannelName().equalsIgnoreCase("今日要闻"))
	       {
	       	 //显示栏目标志
	       	 ishowimport =1;
	       }
	       if(pageSon.getRelease().equalsIgnoreCase("1") && pageSon.getchannelName().equalsIgnoreCase("滚动显示"))
	       {
	       	 //显示栏目标志
	       	 iScrollSum =1;
		     break;
	       }
	       pageSon=pageSon.getNext();
	   }//while
	   // Headlines are published only on the overview when their section is released; otherwise
	   // the attribute is null.
	   if(ishowimport ==1 && id.equalsIgnoreCase("0"))
	   {
	   	   request.setAttribute("importdata",importdata);
	   }
	   else request.setAttribute("importdata",null);
	   if(iScrollSum==1)
	   {
	   	   request.setAttribute("scrollnews",scrollnews);
	   }
	   else request.setAttribute("scrollnews",null);

	   if(id.equalsIgnoreCase("0"))
	   {
	   	   //（1）全部栏目
	   	   String strsql = "otherflag=0";
	   	   // Both overview counts share one try, so if the first query fails both are reported as
	   	   // 0.
	   	   try
	   	   {
		   	    cluster.executeSelect(sDataName,strsql,"LIFO","",null,0, 115,false);
		   	    allday = (int) cluster.getRecordCount();
		   	    // today uses strdaten, the requested date without the day offset.
		   	    strsql = strdaten + " and otherflag=0";
				cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
				today = (int) cluster.getRecordCount();
			}catch(Exception e){ allday=0; today=0;}

	   	    request.setAttribute("allday",new Integer(allday).toString());
	   	    request.setAttribute("today",new Integer(today).toString());
			//选择目录
	   	    int i;
	   	    // Two passes over the children: the first counts shown channels to size catadata, the
	   	    // second fills it, and both apply identical filters so the second pass's index stays
	   	    // within the array.
	   	    i=0;
	   	    //从配置文件里参问各子栏目
	   	    chnSon=pData.getSon();
	   	    while(chnSon!=null)//根据目录树和自定义目录信息来进行过滤
	   	    {
	   	    	// Children with release "0" are always skipped, whatever the per-client file says.
	   	    	if(chnSon.getRelease().equalsIgnoreCase("0")){ chnSon = chnSon.getNext();continue; }
                boolean bdiyset=true;
                //在自定义文件中读出
                if(diyData!=null)//当用户自定义栏目信息存在
                {
                	// With a per-client file, a channel is kept only if a first-level entry of the
                	// same name (ignoring case) in that file's tree for this type is released;
                	// without the file every released channel is kept.
                	bdiyset=false;
                	channelTreediy = channeldiy.getChannelTree(strtype);
                	chnSondiy = channelTreediy.getRoot();
                    chnSondiy = chnSondiy.getSon();//一级目录
                    while(chnSondiy!=null)
                    {
                        //判断同名
						if(chnSondiy.getchannelName().equalsIgnoreCase(chnSon.getchannelName()))
						{
							//同名
							if(chnSondiy.getRelease().equalsIgnoreCase("1"))
   				 	    	{
   				 	    		bdiyset=true;
   				 	    		break;
   				 	    	}
						}
		   				chnSondiy=chnSondiy.getNext();
                    }//while
                }//if
                //本栏目不存在
                if(bdiyset==false)
   				{
   					//取下一个
   					chnSon = chnSon.getNext();
   	    			continue;
   				}
   				i=i+1;

   	    		chnSon=chnSon.getNext();
	   	    }//while
	   	    // At least one slot is allocated, so with no shown channel catadata has length 1 and
	   	    // its only element stays null.
	   	    if(i<=0) i=1;

	   	    //处理数组
	   	    catadata = new CataBean[i];


	   	    i=0;
	   	    //从配置文件里参问各子栏目
	   	    chnSon=pData.getSon();
	   	    while(chnSon!=null)//根据目录树和自定义目录信息来进行过滤
	   	    {
	   	    	if(chnSon.getRelease().equalsIgnoreCase("0")){ chnSon = chnSon.getNext();continue; }
                boolean bdiyset=true;
                //在自定义文件中读出
                if(diyData!=null)//当用户自定义栏目信息存在
                {
                	bdiyset=false;
                	channelTreediy = channeldiy.getChannelTree(strtype);
                	chnSondiy = channelTreediy.getRoot();
                    chnSondiy = chnSondiy.getSon();//一级目录
                    while(chnSondiy!=null)
                    {
                        //判断同名
						if(chnSondiy.getchannelName().equalsIgnoreCase(chnSon.getchannelName()))
						{
							//同名
							if(chnSondiy.getRelease().equalsIgnoreCase("1"))
   				 	    	{
   				 	    		bdiyset=true;
   				 	    		break;
   				 	    	}
						}
		   				chnSondiy=chnSondiy.getNext();
                    }//while
                }//if
                //本栏目不存在
                if(bdiyset==false)
   				{
   					//取下一个
   					chnSon = chnSon.getNext();
   	    			continue;
   				}

	   	        //放数据
				int  icount;
				String strKey;

		    	//赋值
		    	catadata[i] = new CataBean();
		    	catadata[i].setCata(chnSon.getSname());
		    	// The "more" link opens this channel on its own page with iall=1, taking doWith's
		    	// single-channel branch.
		    	catadata[i].setMore("DoForm?type="+strtype+"&iall=1"+"&id="+chnSon.getchannelID().intValue());
		    	// The base clause depends on type; sim "1" adds simflag=0, and a non-empty channel
		    	// clause is put in front in parentheses, e.g. "(K) and custflag=0 and otherflag=0
		    	// and simflag=0".
		    	if(strtype.equalsIgnoreCase("catalog")) strstyle="custflag=0 and otherflag=0";
	   	    	if(strtype.equalsIgnoreCase("srcname"))     strstyle="srcflag=0 and otherflag=0";
	   	    	if(strtype.equalsIgnoreCase("topic")) strstyle="topicflag=0 and otherflag=0";
		    	if(chnSon.getSim().equalsIgnoreCase("1")) strstyle=strstyle+" and simflag=0";
	   	    	//where子句
 			    strKey = chnSon.getTopictext(filefield);
 			    if(!strKey.equalsIgnoreCase(""))
	   	        {
	   	        	strstyle = "(" + strKey + ") and " + strstyle;
		    	}
		    	strsql = strstyle;
		    	// A failed query for one channel leaves its CataBean without data, but i still
		    	// advances, so each counted channel keeps its slot in order.
		    	try
		    	{
		    		//检索子信息总数
					cluster.executeSelect(sDataName,strsql,"LIFO","",null,0, 115,false);
					icount = (int) cluster.getRecordCount();
			   	    cluster.setBufferSize(128,20);
			   	    cluster.setReadOptions(115,"urlid,urlname,urltitle,urltopic,sitename,urltime",null);
					//记录大于 规定每一条目下数目
					if(icount>0)
		   	    	{
		   	    		// Each channel shows at most iHeadNum items, the same limit as the
		   	    		// headline block.
		   	    		if(icount>=iHeadNum) catadata[i].data = new DataBean[iHeadNum];
						else  catadata[i].data = new DataBean[icount];
						String strtitle;
		   				icount = 0;
		   	    	    cluster.moveTo(0, 0);
		   	    	    while(true)
						{
							catadata[i].data[icount] = new DataBean();
							catadata[i].data[icount].setUrlid(cluster.getInt("urlid"));
							strtitle = cluster.getString("urltitle");
					   			if(strtitle.equalsIgnoreCase("$title"))
					   			{
					   				strtitle = cluster.getString("urltopic");
					   				if(strtitle.equalsIgnoreCase("$topic"))
					   				{
					   					strtitle = "无标题";
					   				}
					   			}
					   		catadata[i].data[icount].setUrltitle(changeByte(strtitle));
							catadata[i].data[icount].setUrlname(changeByte(cluster.getString("urlname")));
							catadata[i].data[icount].setSource(changeByte(cluster.getString("sitename")));
							catadata[i].data[icount].setUrltime(cluster.getString("urltime"));
							icount = icount+1;
				   			if(!cluster.moveNext() || icount>=iHeadNum) break;
				   		}//while
   	    			}
		    	}catch(Exception e){}
				//取下一个
				chnSon = chnSon.getNext();
   	    		i=i+1;
	   	    }//while
	   }
	   else
	   {
           // （2）取出某一栏目
           String strKey = pData.getTopictext(filefield);
           // Single-channel branch: counts all and dated records under the channel clause, then
           // lists one page of them.
           String strsql = "otherflag=0";
	       if(!strKey.equalsIgnoreCase(""))
	       {
	       		strsql = strsql + " and (" + strKey + ")";
		   }
	       try
	       {
		       	cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
		       	callday = (int) cluster.getRecordCount();
			}catch(Exception e){callday = 0;}

	       // ctoday uses strdate, the requested date shifted back by day days.
	       strsql = strdate + " and otherflag=0" ;
	       if(!strKey.equalsIgnoreCase(""))
	       {
	       		strsql = strsql + " and (" + strKey + ")";
		   }
		   try
		   {
			cluster.executeSelect(sDataName,strsql,"LIFO","",null,0,115,false);
			ctoday = (int) cluster.getRecordCount();
		   }catch(Exception e){ctoday = 0;}
 		   // When the date has nothing and iall=1 asks for all records, iuse switches the list to
 		   // undated mode.
 		   if(ctoday==0 && iall==1) iuse=1;

	       request.setAttribute("callday",new Integer(callday).toString());
		   request.setAttribute("ctoday",new Integer(ctoday).toString());
		   request.setAttribute("cpg",new Integer(pg).toString());
           catadata = new CataBean[1];
		   catadata[0] = new CataBean();
		   catadata[0].setCata(pData.getSname());
		   catadata[0].setMore("");
		   if(strtype.equalsIgnoreCase("catalog")) strstyle="custflag=0 and otherflag=0";
	   	   if(strtype.equalsIgnoreCase("srcname"))     strstyle="srcflag=0 and otherflag=0";
	   	   if(strtype.equalsIgnoreCase("topic")) strstyle="topicflag=0 and otherflag=0";

	   	   if(pData.getSim().equalsIgnoreCase("1")) strstyle=strstyle+" and simflag=0";

		   // In the normal mode the listed records are limited to the shifted date; in undated
		   // mode this filter is left out.
		   if(iuse==0)
		   {
		   	   strstyle = strstyle +" and " + strdate;
		   }

	       if(!strKey.equalsIgnoreCase(""))
	       {
	   	        strstyle = "(" + strKey + ") and " +strstyle;
	       }
	   	   try
	   	   {
	   	    	cluster.executeSelect(sDataName,strstyle,"LIFO","","",0, 115,false);
	   		//记录总数
				int icount = (int) cluster.getRecordCount();
	   		//总页数
	       		int ipagesum = (icount%iPageSize==0)?(icount/iPageSize):(icount/iPageSize+1);
	   	    	cluster.setBufferSize(128,20);
	   	    	cluster.setReadOptions(115,"urlid,urlname,urltitle,urltopic,sitename,urltime",null);
	   	    	if(icount>0)
	   	    	{
                    // Entries on page pg, capped at iPageSize, and in undated mode also at 20: 45
                    // records with page size 30 on pg 0 give 30, then 20.
                    icount = icount - pg * iPageSize;
					if(icount>iPageSize)
	   	                icount = iPageSize;

					if(iuse==1)
					{
						if(icount>=20) icount=20;
		   	    		catadata[0].data = new DataBean[icount];
					}
	   	    		else
	   	    		catadata[0].data = new DataBean[icount];
					String strtitle;
					int i=0;
		   	    	// Reading starts at offset pg * iPageSize; the loop stops after the capped
		   	    	// count or at the last record.
		   	    	cluster.moveTo(0, pg * iPageSize);
		   	    	while(true)
					{
						catadata[0].data[i] = new DataBean();
						catadata[0].data[i].setUrlid(cluster.getInt("urlid"));
						strtitle = cluster.getString("urltitle");
				   		if(strtitle.equalsIgnoreCase("$title"))
				   		{
				   			strtitle = cluster.getString("urltopic");
				   			if(strtitle.equalsIgnoreCase("$topic"))
				   			{
				   				strtitle = "无标题";
				   			}
				   		}
				   		catadata[0].data[i].setUrltitle(changeByte(strtitle));
						catadata[0].data[i].setUrlname(changeByte(cluster.getString("urlname")));
						catadata[0].data[i].setSource(changeByte(cluster.getString("sitename")));
						catadata[0].data[i].setUrltime(cluster.getString("urltime"));
						i = i+1;
			   			if(!cluster.moveNext() || i>=icount) break;
					}//while

 	   	    	}//if
 	   	    	else
 	   	    	{
 	   	    		// With no matching records, data is explicitly null, and the pager is still
 	   	    		// built and published.
 	   	    		catadata[0].data = null;
				}
				// getNavigation carries day, the date parts, iall, id and type into each link, so
				// paging keeps the same view and filters.
				strNavigate = getNavigation(pg,ipagesum,iPageSize,day,id,iYear,iMonth,iDay,iall,strtype);

				request.setAttribute("strNavigate",strNavigate);
				request.setAttribute("pagesum",new Integer( ipagesum ).toString());
				request.setAttribute("pg",new Integer( pg ).toString());
			}catch(Exception e){e.printStackTrace();}

	   }//if

	   //对页面间参数所赋值
	   request.setAttribute("id",id);
       // These attributes are set on both branches, after the branch-specific ones.
       request.setAttribute("catadata",catadata);

       request.setAttribute("iYear",new Integer(iYear).toString());
       request.setAttribute("iMonth",new Integer(iMonth).toString());
       request.setAttribute("iDay",new Integer(iDay).toString());
       request.setAttribute("day",new Integer(day).toString());



		//关闭连接
		try
		{
			try
			{
               if(cluster != null) cluster.close();
	   	    }catch(Exception e){}
	   	    try
	   	    {
	   	       if(trscon != null) trscon.close();
	   	    }catch(Exception e){}
	   	}catch(Exception e){}
		//选择跳转页面
       if(strtype.equalsIgnoreCase("catalog")) strurl="web_catalog.jsp";
       // Each of the three known types has its own JSP; the forward uses whichever one matched.
       if(strtype.equalsIgnoreCase("srcname")) strurl="web_source.jsp";
       if(strtype.equalsIgnoreCase("topic"))   strurl="web_topic.jsp";

	   //执行跳转语句
	   request.getRequestDispatcher(response.encodeURL(strurl)).forward(request,response);

   }


   //连接初始化
   public TRSConnection getConnection(ServletContext application,String sPoolPath,HttpServletRequest request)
   {
   		// Returns an open connection or null; along the way it stores sDataName and sTrsUserName
   		// in the request for the caller.
   		TRSConnection trscon=null;
   		String sTrsPoolName = new String("");
   		String sTrsHostName = new String("");
   		String sTrsUserName = new String("");
   		String sTrsPort = new String("");
   		String sTrsPassword = new String("");
   		String sDataName = new String("");
   		boolean bTrsChanged=false;

   		//检查是否改动

   		try
   		{
	   		// trschange is a context flag: absent or "true" means pool.xml must be read again, and
	   		// after a successful read it is set to "false" so later calls use the cached DomPool.
	   		String strTrs = (String)application.getAttribute("trschange");

   			if (strTrs == null) { bTrsChanged=true; }
   			else{
	   		 	if ( strTrs.compareTo("true")==0 ) bTrsChanged = true;
	   		 	else bTrsChanged = false;
			}
   		}catch( Exception e ){}

   		try
   		{
			//读xml
			DomPool domPool = null;

			if(bTrsChanged)
			{
				//开始读取配置文件
				try
				{
					domPool = new DomPool(sPoolPath);
					domPool.accessChildElement();
					sTrsPoolName = domPool.getTrsPoolName();
					sDataName = domPool.getTrsDabaseName();
					sTrsHostName = domPool.getTrsHostname();
					sTrsUserName = domPool.getTrsUser();
					sTrsPort = domPool.getTrsPort();
					sTrsPassword = domPool.getTrsPassword();

					// Both branches put the data set name and user name into the request; each do*
					// method reads sDataName from there after this call.
					request.setAttribute("sDataName",sDataName);
					request.setAttribute("sTrsUserName",sTrsUserName);

					//放入内存
					application.setAttribute("trspoolcfg",domPool);
					// Cleared only after the DomPool is cached, so a failed read leaves the flag
					// unchanged and the next request tries again; the failure itself returns null,
					// which the do* methods turn into a ServletException.
					application.setAttribute("trschange","false");
				}catch(Exception e){ return null;}

			}
			else
			{
				//读内存
		   		domPool = (DomPool)application.getAttribute("trspoolcfg");
				// If no DomPool is cached, the NullPointerException here is swallowed by the outer
				// catch, and null is returned.
				sTrsPoolName = domPool.getTrsPoolName();
				sDataName = domPool.getTrsDabaseName();
				sTrsHostName = domPool.getTrsHostname();
				sTrsUserName = domPool.getTrsUser();
				sTrsPort = domPool.getTrsPort();
				sTrsPassword = domPool.getTrsPassword();

				request.setAttribute("sDataName",sDataName);
				request.setAttribute("sTrsUserName",sTrsUserName);

			}


			//生成TRSPool对象。
	   		TRSPool trspool = null;

		   	//如果pool不存在
		   	if(application.getAttribute("trspool")==null)
		   	{
		   		//生成100个连接
		   		trspool = new TRSPool(sTrsPoolName,sTrsHostName,sTrsPort,sTrsUserName,sTrsPassword,100);
		   		// The pool is created once per context and then reused, even after pool.xml has
		   		// been read again.
		   		application.setAttribute("trspool",trspool);
		   	}
		   	else
		   	{
		   		//pool存在
			    trspool = (TRSPool) application.getAttribute("trspool");
		   	}
		   try
		   {
				//连接
		  		trscon = trspool.getTRSConnection();
		  		// A null from the pool falls back to a direct connection; a pooled connection is
		  		// probed with getConfig, and any exception moves to the rebuild path below.
		  		if( trscon == null )
		  		{
		  			 trscon = new TRSConnection();
			   		 trscon.connect(sTrsHostName,sTrsPort,sTrsUserName,sTrsPassword);
			   	}
			   	else{
         			//检查连接是否可用
         			trscon.getConfig();
			  	}
		  	}catch(Exception e)
	   	  	{
	   	  		try
	   		 	{
		   			//连接不可用 重新生成
		   			trspool = new TRSPool(sTrsPoolName,sTrsHostName,sTrsPort,sTrsUserName,sTrsPassword,100);
		  			// Rebuild path: the cached pool is replaced by a new one, one connection taken
		  			// from it is closed, and a direct connection is opened; any failure here
		  			// returns null.
		  			application.setAttribute("trspool",trspool);
					trscon = trspool.getTRSConnection();
					if(trscon!=null) trscon.close();
					trscon = new TRSConnection();
			  		trscon.connect(sTrsHostName,sTrsPort,sTrsUserName,sTrsPassword);
	   			}catch(Exception e2){return null;}
	   		}//catch
		}catch(Exception e){}
   		if(trscon == null)
  		{
  		         return null;
  		  }
  		return trscon;
   }

   //栏目导航条
   public String getNavigation(int pg,int n,int pPageSize,int iday,String id,int iYear,int iMonth,int iDay,int iall,String strtype)
   {
   	// Shows at most four zero-based pages, starting one before pg, with 1-based labels. For pg 5
   	// of 10, the output is: first-page link, previous (4), pages 4..7 labelled 5..8 with 6 in red,
   	// next (6), and a last-page link to 9. With n of 1 or less the result is "&nbsp;".
   	// 最多显示4页，除非碰到二端
   	int begin = pg - 1;
   	// A window of at most four zero-based pages starting one before pg, shown with 1-based labels;
   	// for pg 5 of 10 it lists pages 4..7 labelled 5..8 with 6 in red, and n of 1 or less returns
   	// "&nbsp;".
   	if (begin < 0) begin = 0;
   	// end is exclusive and clamped to n, so near the last page fewer numbers appear: n 5 and pg 4
   	// give begin 3 and end 5.
   	int end = begin + 4;
   	if (end > n) end = n;

   	// 判断是不是有前一页、 后一页
   	int prior = pg - 1;
   	int next = pg + 1;
   	// 合成超链结
   	String hrefHead = "<a href=DoForm?type="+encodeParam(strtype)+"&id="+encodeParam(id)+"&iall="+iall+"&day="+iday+"&iYear="+iYear+"&iMonth="+iMonth+"&iDay="+iDay+"&";
   	// Each link repeats the view's parameters, with type and id URL-encoded, and list carries the
   	// page size.
   	hrefHead = hrefHead +  "&list=" + pPageSize+  "&";
   	String hrefTail = "</a>";
   	String nonPage = "&nbsp;";
   	String endPage = hrefHead + "pg=" + (n-1) + ">&nbsp;&nbsp;末页&nbsp;&gt;&gt;" + hrefTail;
   	endPage = changeByte(endPage);
   	String firstPage = hrefHead + "pg=0" + ">&lt;&lt;&nbsp;起始页&nbsp;&nbsp;" + hrefTail;
   	firstPage = changeByte(firstPage);
   	String result = null;
   	// Checked after both edge links are built, so a single page returns only a blank.
   	if (n <= 1) return nonPage;

   	// The first-page link appears only when the window starts after page 0, and the last-page link
   	// only when it ends before n.
   	if (begin >= 1) result = firstPage;
   	else result = "";
   	// Any pg above 0 gets a previous link and any pg before n - 1 gets a next link, independent of
   	// the window edges.
   	if (prior >= 0)
   	{
   		result = result + hrefHead + "pg=" + prior
   		        + changeByte(">&lt;&nbsp;上一页&nbsp;&nbsp;")
   		        + hrefTail;
   	}
   	// 以文本显示当前页，并截超链结
   	for (int i1 = begin; i1 < end; i1++)
   	{
   		// The current page is shown as red text instead of a link.
   		if (i1 == pg)
   			result = result + "<font color=red>" + (i1 + 1) + " </font>";
   		else
   		{
   			result = result + hrefHead + "pg=" + i1 + ">"
   			        + (i1 + 1) + "&nbsp;" + hrefTail;
   		}
   	}
   	if (next < n)
   		result = result + hrefHead + "pg=" + next
   				+ changeByte(">&nbsp;&nbsp;下一页&nbsp;&gt;")
                + hrefTail;
   	if (end < n) result = result + endPage;
   	return result;
	}

	//今日要闻导航条
	public String getNavigationImport(int pg,int n,int pPageSize)
   	{
   	// 最多显示4页，除非碰到二端
   	int begin = pg - 1;
   	// Same window and link rules as getNavigation, but links carry only type=import, list and pg,
   	// and the labels do not pass through changeByte.
   	if (begin < 0) begin = 0;
   	int end = begin + 4;
   	if (end > n) end = n;

   	// 判断是不是有前一页、 后一页
   	int prior = pg - 1;
   	int next = pg + 1;
   	// 合成超链结
   	String hrefHead = "<a href=DoForm?type=import"+"&";
   	hrefHead = hrefHead +  "&list=" + pPageSize+  "&";
   	String hrefTail = "</a>";
   	String nonPage = "&nbsp;";
   	String endPage = hrefHead + "pg=" + (n-1) + ">&nbsp;&nbsp;末页&nbsp;&gt;&gt;" + hrefTail;
   	String firstPage = hrefHead + "pg=0" + ">&lt;&lt;&nbsp;起始页&nbsp;&nbsp;" + hrefTail;
   	String result = null;
   	if (n <= 1) return nonPage;

   	if (begin >= 1) result = firstPage;
   	else result = "";
   	if (prior >= 0)
   	{
   		result = result + hrefHead + "pg=" + prior
   		        + ">&lt;&nbsp;上一页&nbsp;&nbsp;"
   		        + hrefTail;
   	}
   	// 以文本显示当前页，并截超链结
   	for (int i1 = begin; i1 < end; i1++)
   	{
   		if (i1 == pg)
   			result = result + "<font color=red>" + (i1 + 1) + " </font>";
   		else
   		{
   			result = result + hrefHead + "pg=" + i1 + ">"
   			        + (i1 + 1) + "&nbsp;" + hrefTail;
   		}
   	}
   	if (next < n)
   		result = result + hrefHead + "pg=" + next
   				+ ">&nbsp;&nbsp;下一页&nbsp;&gt;"
                + hrefTail;
   	if (end < n) result = result + endPage;
   	return result;
	}

	//滚动导航条
	public String getNavigationScroll(int pg,int n,int pPageSize)
   	{
   	// 最多显示4页，除非碰到二端
   	int begin = pg - 1;
   	// Same window and link rules as getNavigation, but links carry only type=scroll, list and pg,
   	// and the labels do not pass through changeByte.
   	if (begin < 0) begin = 0;
   	int end = begin + 4;
   	if (end > n) end = n;

   	// 判断是不是有前一页、 后一页
   	int prior = pg - 1;
   	int next = pg + 1;
   	// 合成超链结
   	String hrefHead = "<a href=DoForm?type=scroll"+"&";
   	hrefHead = hrefHead +  "&list=" + pPageSize+  "&";
   	String hrefTail = "</a>";
   	String nonPage = "&nbsp;";
   	String endPage = hrefHead + "pg=" + (n-1) + ">&nbsp;&nbsp;末页&nbsp;&gt;&gt;" + hrefTail;
   	String firstPage = hrefHead + "pg=0" + ">&lt;&lt;&nbsp;起始页&nbsp;&nbsp;" + hrefTail;
   	String result = null;
   	if (n <= 1) return nonPage;

   	if (begin >= 1) result = firstPage;
   	else result = "";
   	if (prior >= 0)
   	{
   		result = result + hrefHead + "pg=" + prior
   		        + ">&lt;&nbsp;上一页&nbsp;&nbsp;"
   		        + hrefTail;
   	}
   	// 以文本显示当前页，并截超链结
   	for (int i1 = begin; i1 < end; i1++)
   	{
   		if (i1 == pg)
   			result = result + "<font color=red>" + (i1 + 1) + " </font>";
   		else
   		{
   			result = result + hrefHead + "pg=" + i1 + ">"
   			        + (i1 + 1) + "&nbsp;" + hrefTail;
   		}
   	}
   	if (next < n)
   		result = result + hrefHead + "pg=" + next
   				+ ">&nbsp;&nbsp;下一页&nbsp;&gt;"
                + hrefTail;
   	if (end < n) result = result + endPage;
   	return result;
   }

   //URL参数编码
   private String encodeParam(String s)
   {
   	try
   	{
   		// String.valueOf turns null into the text "null" before encoding, so a null input does not
   		// throw; spaces become '+' and non-ASCII text is percent-encoded as UTF-8.
   		return URLEncoder.encode(String.valueOf(s), "UTF-8");
   	}
   	catch (UnsupportedEncodingException e)
   	{
   		// UTF-8 is a charset every Java platform must support, so this empty-string fallback is
   		// not reached in practice.
   		return "";
   	}
   }


}

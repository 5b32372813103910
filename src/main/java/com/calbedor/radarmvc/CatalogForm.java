/*
 * Routes GET requests by the type parameter to one DoAction handler, passing the web app's real
 * root path, the servlet context, request and response. Unmatched or absent types fall through to
 * doWith, and any exception sends the user to err.jsp.
 */
package com.calbedor.radarmvc;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatalogForm  extends HttpServlet
{

	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException 
	{
		DoAction doact=new DoAction();
	  String strpath=request.getRealPath("");
	  String strtype=null;
	  boolean bdo=false;
	  // No type parameter means catalog, which matches no branch below and so reaches doWith.
	  if(request.getParameter("type")==null)
		strtype="catalog";
	  else
		strtype=request.getParameter("type");
	  try
		{
		  if(strtype.equalsIgnoreCase("import"))
		  {
		  	bdo=true;
			doact.doImport(strpath,getServletContext(),request,response);
		  }
		  // Matching ignores case, so type=Scroll sets bdo and calls doScroll, then doWith is
		  // skipped.
		  if(strtype.equalsIgnoreCase("scroll"))
		  {
		  	bdo=true;
	   		doact.doScroll(strpath,getServletContext(),request,response);
		  }
		  if(strtype.equalsIgnoreCase("localview"))
		  {
		  	bdo=true;
		  	doact.doLocalView(strpath,getServletContext(),request,response);	
		  }
		  if(!bdo)
		  {
		  	doact.doWith(strpath,getServletContext(),request,response);
		  }
		}
	   catch(Exception e)
		{
		  request.getRequestDispatcher(response.encodeURL("err.jsp?")).forward(request,response);
		}	
	}
	public void init()
	{
	  
	}
	public void performTask(HttpServletRequest request,HttpServletResponse response)
	{
	  
	}
	/** Returns java.lang.String Object
	 */
	public String getServletInfo() {
		return super.getServletInfo();
	}
}

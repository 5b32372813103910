<%@ include file="/WEB-INF/head.jspf" %>
<%
	//按栏目、来源、专题：id为0时为各栏目的最新信息，否则为一个栏目某一天的信息
	String id = (String)request.getAttribute("id");
	CataBean[] catadata = (CataBean[])request.getAttribute("catadata");
	java.util.Vector vBlock = new java.util.Vector();
	vBlock.addElement(request.getAttribute("importdata"));
	for(int j=0;catadata!=null && j<catadata.length;j++) vBlock.addElement(catadata[j]);
%>
<form action="DoForm">
<input type="hidden" name="type" value="<%=request.getParameter("type")==null ? "catalog" : request.getParameter("type")%>">
<input type="hidden" name="id" value="<%=id%>">
<input name="iYear" value="<%=request.getAttribute("iYear")%>" size="4">年
<input name="iMonth" value="<%=request.getAttribute("iMonth")%>" size="2">月
<input name="iDay" value="<%=request.getAttribute("iDay")%>" size="2">日，往前
<input name="day" value="<%=request.getAttribute("day")%>" size="2">天
<input type="submit" value="查看">
</form>
<% if("0".equals(id)){ %>
<p>共<%=request.getAttribute("allday")%>条信息，当日<%=request.getAttribute("today")%>条</p>
<% }else{ %>
<p>本栏目共<%=request.getAttribute("callday")%>条，当日<%=request.getAttribute("ctoday")%>条；第<%=showPage(request.getAttribute("cpg"))%>页，共<%=request.getAttribute("pagesum")%>页</p>
<% } %>
<% for(int j=0;j<vBlock.size();j++){ CataBean cb = (CataBean)vBlock.elementAt(j); %>
<%@ include file="/WEB-INF/block.jspf" %>
<% } %>
<% if(!"0".equals(id)){ %><p><%=request.getAttribute("strNavigate")%> 第<%=showPage(request.getAttribute("pg"))%>页</p><% } %>
</body>
</html>

<%@ include file="/WEB-INF/head.jspf" %>
<%
	//今日要闻、滚动新闻（scroll.jsp转来）的分页列表
	CataBean cb = (CataBean)request.getAttribute(request.getAttribute("scrolldata")!=null ? "scrolldata" : "importdata");
%>
<p>共<%=request.getAttribute("callday")%>条信息，本栏<%=request.getAttribute("ctoday")%>条；第<%=showPage(request.getAttribute("pg"))%>页，共<%=request.getAttribute("pagesum")%>页</p>
<%@ include file="/WEB-INF/block.jspf" %>
<p><%=request.getAttribute("strNavigate")%></p>
</body>
</html>

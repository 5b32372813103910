<%@ page contentType="text/html;charset=UTF-8" import="com.calbedor.radarmvc.*"%>
<%
	//一条信息的全文及相似信息；从滚动新闻直接打开时（无data）转到DoForm?type=localview
	DataBean data = (DataBean)request.getAttribute("data");
	if(data==null){
%><jsp:forward page="DoForm"><jsp:param name="type" value="localview"/></jsp:forward><%
	}
	CataBean cb = null;
	if(request.getAttribute("simdata")!=null){
		cb = new CataBean();
		cb.setCata("相似信息");
		cb.data = (DataBean[])request.getAttribute("simdata");
	}
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%=data.getUrltitle()%></title>
</head>
<body>
<h2><%=data.getUrltitle()%></h2>
<p><%=data.getCatalog()%> <%=data.getSource()%> <%=data.getUrltime()%> <a href="<%=data.getUrlname()%>" target="_blank">原文</a></p>
<div><%=data.getContent()%></div>
<%@ include file="/WEB-INF/block.jspf" %>
</body>
</html>

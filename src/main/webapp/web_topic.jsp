<jsp:forward page="web_catalog.jsp"/>

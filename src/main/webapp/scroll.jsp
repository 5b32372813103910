<jsp:forward page="import.jsp"/>

<%@ page contentType="text/html;charset=UTF-8"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>出错了</title>
</head>
<body>
<h2>出错了</h2>
<p>页面暂时不能显示：数据库连不上，或请求的参数有误。</p>
<p><a href="DoForm">返回首页</a></p>
</body>
</html>

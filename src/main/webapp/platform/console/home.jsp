<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<body>${html}</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>选择系统</title></head>
<body>
<h3>选择系统</h3>
<c:forEach items="${subsystemList}" var="subsystem">
	<p><a href="${pageContext.request.contextPath}/platform/console/saveCurrSys.htm?systemId=${subsystem.id}">${subsystem.name}</a></p>
</c:forEach>
<c:if test="${empty subsystemList}"><p>没有可用的系统</p></c:if>
<a href="${pageContext.request.contextPath}/logout">退出</a>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<html>
<head><title>${curSubsystem.name}</title></head>
<body>
<p>
	<img src="${ctx}${pictureLoad}" width="32" height="32" alt=""> ${curUser.name}
	| ${curSubsystem.name} <a href="${ctx}/platform/console/choiceSubSystem.htm">切换系统</a>
	| 未读消息 ${readMsg} | 未读邮件 ${outMailMsg}
	<c:if test="${showVer}">| <a href="${ctx}/platform/console/verInfo.htm">版本信息</a></c:if>
	| <a href="${ctx}${logout}">退出</a>
</p>
<form action="${ctx}/runAs.htm" method="post" onsubmit="return runAs(this.action, new URLSearchParams(new FormData(this)))">
	<input name="j_username" placeholder="账号"> <button>切换用户</button>
	<a href="${ctx}/runAsLogout.htm" onclick="return runAs(this.href)">切换回原用户</a>
</form>
<iframe src="${ctx}/platform/console/home.htm" width="100%" height="600"></iframe>
<script>
	function runAs(url, body) {
		fetch(url, {method: 'POST', body: body}).then(function (r) { return r.json(); }).then(function (result) {
			result.result == 1 ? location.reload() : alert(result.message);
		});
		return false;
	}
</script>
</body>
</html>

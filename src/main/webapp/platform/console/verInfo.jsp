<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>版本信息</title></head>
<body>
<p>版本信息：${vfyInfo}</p>
<p>发布版本：${vfyPubver}</p>
<p>内部版本：${vfyInnver}</p>
<p>发布日期：${pubData}</p>
<p>到期日期：${expData}</p>
</body>
</html>

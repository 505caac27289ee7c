<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>登录</title></head>
<body>
<form id="loginForm">
	<p>用户名 <input name="username"></p>
	<p>密码 <input name="password" type="password"></p>
	<p><label><input name="rememberme" type="checkbox">记住我</label></p>
	<p id="validCodeRow" hidden>验证码 <input name="validCode"> <img id="validCodeImg" alt="验证码"></p>
	<input name="kickout" type="hidden" value="false">
	<button>登录</button> <span id="message"></span>
</form>
<script>
	var form = document.getElementById('loginForm');
	// 结果1进入主页面，2询问是否踢出其他会话，其他显示消息
	function login(kickout) {
		form.kickout.value = kickout;
		fetch('login.htm', {method: 'POST', body: new URLSearchParams(new FormData(form))}).then(r => r.json()).then(result => {
			if (result.result == 1) {
				location.href = 'platform/console/main.htm';
			} else if (result.result == 2) {
				confirm(result.message) && login(true);
			} else {
				document.getElementById('message').textContent = result.message;
				if (result.variables.validCode) {
					document.getElementById('validCodeRow').hidden = false;
					document.getElementById('validCodeImg').src = 'validCode?' + Date.now();
				}
			}
		});
		return false;
	}
	form.onsubmit = () => login(false);
</script>
</body>
</html>

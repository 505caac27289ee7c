-- 密码为SHA-256：admin/admin123，user/user123
insert into ibps_party_user (id, account, name, password, super) values
	('1', 'admin', '超级管理员', '240be518fabd2724ddb6f04eeb1da5967448d7e831c08c8fa822809f74c720a9', true),
	('2', 'user', '普通用户', 'e606e38b0d8c19b24cf0ee3808183162ea7cd63ff7912dbb22b5e803286b4446', false);
insert into ibps_subsystem values ('1', '平台管理', 'platform', null), ('2', '办公系统', 'office', null), ('3', '报表', 'report', '2');
insert into ibps_party_role values ('1', '平台用户', '1');
insert into ibps_party_user_role values ('2', '1');
insert into ibps_desktop_mylayout values ('2', 'platform', '<h3>我的桌面</h3>'), ('1', 'platform', '<h3>管理员桌面</h3>');
insert into ibps_msg_inner values ('1', '欢迎', '2', false), ('2', '通知', '2', false), ('3', '旧消息', '2', true);
insert into ibps_out_mail values ('1', '周报', '2', false), ('2', '已读邮件', '2', true);

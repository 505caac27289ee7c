create table ibps_party_user (id varchar(64) primary key, account varchar(64) not null unique, name varchar(64), password varchar(64),
	status varchar(16) default 'actived' not null, photo varchar(255), super boolean default false not null);
create table ibps_subsystem (id varchar(64) primary key, name varchar(64), alias varchar(64), parent_id varchar(64));
create table ibps_party_role (id varchar(64) primary key, name varchar(64), subsystem_id varchar(64));
create table ibps_party_user_role (user_id varchar(64), role_id varchar(64));
create table ibps_desktop_mylayout (user_id varchar(64), system_alias varchar(64), html clob);
create table ibps_msg_inner (id varchar(64) primary key, subject varchar(255), receiver_id varchar(64), is_read boolean default false not null);
create table ibps_out_mail (id varchar(64) primary key, subject varchar(255), user_id varchar(64), is_read boolean default false not null);

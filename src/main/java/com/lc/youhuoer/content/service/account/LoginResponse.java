/*
 * Holds the account fields of a login-type response; formatResponse copies all four into a new
 * Account.
 */
package com.lc.youhuoer.content.service.account;

import com.lc.youhuoer.content.service.Response;

/** 登录 (注册, 换绑手机) 的应答: 会话的账号 */
public class LoginResponse extends Response {
	public String id;
	public String mobile;
	public int type;
	public String token;

	public Account formatResponse() {
		Account account = new Account();
		account.id = id;
		account.mobile = mobile;
		account.type = type;
		account.token = token;
		return account;
	}
}

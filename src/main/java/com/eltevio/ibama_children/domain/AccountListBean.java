/*
 * Holds a return message and code with a list of accounts.
 */
package com.eltevio.ibama_children.domain;

import java.util.List;

public class AccountListBean {

	public String retMsg;
	public String retCode;
	public List<AccountBean> users;

}

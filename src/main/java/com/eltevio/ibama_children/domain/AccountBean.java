/*
 * Holds one account record: ids, nickname, record time and sequence number.
 */
package com.eltevio.ibama_children.domain;

public class AccountBean {

	public int id;
	public String accountid;
	public String nickname;
	public String record_time;
	public int sequancenum;
	public String deviceid;

}

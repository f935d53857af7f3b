/*
 * Holds the top-level reply for a user health query: a text return code, a text message and a list
 * of users. Each element of users is a UserHealthDataDetailBean. All fields are public with no
 * accessors, so users stays null unless it is assigned.
 */
package com.eltevio.ibama_children.domain;

import java.io.Serializable;
import java.util.List;

public class UserhealthDataBean implements Serializable {
	/**
	 * retCode : 0
	 * retMsg : 获取用户信息成功！
	 * users : [{"id":6,"sequancenum":1,"nickname":"","bracelet":{"braceletid":"100001","steps":[{"sumstep":100,"recordtime":1700004380},{"sumstep":200,"recordtime":1700006210},{"sumstep":300,"recordtime":1700008820},{"sumstep":400,"recordtime":1700017260}],"sleeptime":[{"avgts":85,"avgls":26,"recordtime":"2014-02-14","getuptime":"2014-02-14 07=13:13","insleeptime":"2014-02-14 06=13:13"},{"avgts":30,"avgls":75,"recordtime":"2014-02-13","getuptime":"2014-02-13 07=24:43","insleeptime":"2014-02-13 06=14:43"}]},"heartrate":{"braceletid":"100001","heartrate":100,"minrate":70,"maxrate":120,"avghr":87.98,"recordtime":2223232323},"accountid":"100001222","deviceid":"asdasd","record_time":"1418801559831"}]
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text, as in the sample "0", so callers must compare it as a string.
	 */
	public String retCode;
	public String retMsg;
	public List<UserHealthDataDetailBean> users;
}

/*
 * Checks strings against fixed mobile-number and e-mail patterns with matches(), so the whole
 * string must fit; null gives false rather than an exception.
 */
package com.eltevio.ibama_children.utils;

import java.util.regex.Pattern;

public class IsPhoneNum {

	/** 手机号：1 开头，第二位 3~9，共 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 邮箱：名称@域名.后缀 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 判断手机号码是否合法
	 */
	public static boolean checkMobileNumber(String mobileNumber) {
		return mobileNumber != null && MOBILE.matcher(mobileNumber).matches();
	}

	/**
	 * 判断邮箱是否合法
	 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}

/*
 * Hashes a string to a lowercase hex MD5 digest through Commons Codec.
 */
package com.eltevio.ibama_children.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Utils {

	/**
	 * 字符串（UTF-8）的 MD5，32 位小写十六进制。密码都以此形式提交和保存。
	 */
	public static String getMD5(String str) {
		return DigestUtils.md5Hex(str);
	}
}

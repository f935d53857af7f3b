/*
 * Builds a short signature by concatenating the partner key, time and user id, hashing the result
 * with MD5, hex-encoding it with commons-codec and keeping the middle 16 characters. main prints
 * one signature for sample values.
 */
package com.eltevio.ibama_children.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

public class SignTest {
	public static String getSign(String t_partner_key, String t_atime, String t_user_id) throws NoSuchAlgorithmException{
		String t_key = t_partner_key + t_atime + t_user_id;
		MessageDigest md5 = MessageDigest.getInstance("MD5"); // md5加密
		// getBytes uses the platform default charset, so non-ASCII input can hash differently
		// between platforms.
		md5.update(t_key.getBytes()); // 传递进行加密的字符串的内容
		 byte[] arr=md5.digest();
		 String md5Str =new String(new Hex().encode(arr));
		 
		 String t_sign = "";
		 // The 32-character hex digest is cut to characters 8 through 23.
		 t_sign = md5Str.substring(8, 24);
		 return t_sign;
	}
	public static void main(String[] args) {
		try {
			String t_partner_key = "PARTNER_KEY_PLACEHOLDER";
			String t_atime = "1467098815";
			String t_user_id = "A800130";
			String t_sign = SignTest.getSign(t_partner_key, t_atime, t_user_id);
			System.out.println(t_sign);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
}

/*
 * Computes an MD5 digest of a string's UTF-8 bytes as hex text.
 */
package com.garvavia.medit.min.pad.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class Md5 {

	/**
	 * 返回字符串UTF-8字节的MD5，32位小写十六进制
	 */
	public String getMD5ofStr(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff turns the signed byte into 0 to 255, and %02x keeps a leading
				// zero, so byte 0x0a gives 0a and the result is always 32 characters.
				builder.append(String.format("%02x", digest[i] & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

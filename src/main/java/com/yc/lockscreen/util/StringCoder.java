/*
 * Encodes a string reversibly by adding key bytes to its bytes and writing each sum as "%" plus
 * decimal digits. decode subtracts the same key bytes at the same positions, so both sides must
 * use the same default charset.
 */
package com.yc.lockscreen.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringCoder {
	public final static String KEY = "www.xm.com";
	public static final Pattern PATTERN = Pattern.compile("%(\\d*)");
	
	/**
	 * 每个字节加上密钥对应字节后以 "%数字" 形式拼接
	 * 
	 * @param src 原字符串
	 * @return 编码后的字符串
	 */
	public static String encode(String src){
		StringBuilder sb = new StringBuilder();
		byte[] data = src.getBytes();
		byte[] keys = KEY.getBytes();
		for (int i = 0; i < data.length; i++) {
			// The sum is an int, so it can go beyond the byte range; for example, data byte 97
			// plus key byte 119 is written as "%216".
			int n = data[i] + keys[i % keys.length];
			sb.append("%" + n);
		}
		return sb.toString();
	}
	
	/**
	 * Returns true only when the whole string is a single "%" followed by digits.
	 */
	public static boolean isEncrypt(String src){
		Matcher m = PATTERN.matcher(src);
		return m.matches();
	}
	
	public static String decode(String src){
		Matcher m = PATTERN.matcher(src);
		List<Integer> list = new ArrayList<Integer>();
		while(m.find()){
			try {
				int n = Integer.parseInt(m.group(1));
				list.add(n);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		byte[] data = new byte[list.size()];
		byte[] keys = KEY.getBytes();
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (list.get(i) - keys[i % keys.length]);
		}
		return new String(data);
	}
}

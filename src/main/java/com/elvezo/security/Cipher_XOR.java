/*
 * Masks a string by XORing every byte with each key character in turn. parse applies the same key
 * characters in reverse order, which undoes compose because XOR with a byte is its own inverse.
 */
package com.elvezo.security;

import java.io.UnsupportedEncodingException;

public class Cipher_XOR {
	private static final String key = "23dadd758cdb";
	
	
	private static String pass(byte k, String parseString) {
		byte[] inBuff = null;
		try {
			// ISO-8859-1 maps each char to one byte, so the length stays the same.
			inBuff = parseString.getBytes("ISO-8859-1");
			for (int i = 0; i < inBuff.length; i++) {
				inBuff[i] ^= k;
			}

			return new String(inBuff,"ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String compose(String code) {
		String tcode = code;
		for (int i = 0; i < key.length(); i++) {
			byte k = (byte) key.charAt(i);
			tcode = pass(k, tcode);
		}
		return tcode;
	}
	public static String parse(String code) {
		String tcode = code;
		for (int i = key.length(); i > 0; i--) {
			byte k = (byte) key.charAt(i-1);
			tcode = pass(k, tcode);
		}
		return tcode;
	}

	
}

package com.dalrera.cryptu;

/**
 * Base 64 decoding of the standard alphabet (A-Z, a-z, 0-9, + and /) with = padding.
 */
public class Base64 {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Decodes the input into bytes, each from 0 to 255. flags is kept for the caller's form; 0 is
	 * the default.
	 */
	public static int[] decode(String input, int flags) {
		String s = input.trim();
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == '=') {
			end--;
		}
		int[] out = new int[end * 6 / 8];
		int bits = 0;
		int count = 0;
		int idx = 0;
		for (int i = 0; i < end; i++) {
			int v = ALPHABET.indexOf(s.charAt(i));
			if (v < 0) {
				throw new IllegalArgumentException("bad base-64 character: " + s.charAt(i));
			}
			bits = (bits << 6) | v;
			count += 6;
			if (count >= 8) {
				count -= 8;
				out[idx++] = (bits >> count) & 0xff;
			}
		}
		return out;
	}
}

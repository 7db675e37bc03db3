package com.dalrera.cryptu;

import java.util.Map;

/**
 * Class member functions with names/arguments same to native functions, used for decryption.
 */
public class CryptUNative {

	private static final String TAG = "CryptUNative";

	public CryptUNative(){
	}

	static {
		System.loadLibrary("cryptu-jni");
	}

	public native String encryptString(String buff);

	public native byte[] decryptString(String buff);

	public String encryptStringNative(Map<String, String> params){
		StringBuilder sb = new StringBuilder();
		boolean insertSeparator = false;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (insertSeparator) {
				sb.append(";");
			}
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			insertSeparator = true;
		}
		String in = sb.toString();
		String result = encryptString(in);
		return result;
	}

	/**
	 * Decrypts provided string natively, prints it and returns the length of the decrypted data.
	 */
	public String decryptStringNative(String s){
		byte[] result = decryptString(s);
		String ss = new String(result);
		System.out.println("######### SS: " + ss);
		return "" + result.length;

	}

}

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
		return encryptString(sb.toString());
	}

	/**
	 * Decrypts provided string natively, prints it and returns the length of the decrypted data.
	 */
	public String decryptStringNative(String s){
		byte[] result = decryptString(s);
		System.out.println("######### SS: " + new String(result));
		return "" + result.length;

	}

}

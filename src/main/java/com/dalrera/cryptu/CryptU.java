package com.dalrera.cryptu;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CryptU {

	private static final int HEX_3 = 0x03;
	private static final int HEX_F = 0x0f;
	private static final int HEX_3F = 0x3f;
	private static final int MAX_UNSIGNED_SHORT = 65535;
	private static final char PAIR_SEPARATOR = '\r';
	private static final char VALUE_SEPARATOR = '\t';

	// Default XOR key used when no password is given
	private static int[] defaultPWD = {0x00};

	private static final int[] BASE64TAB = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};

	public static void main(String[] args) {
		ToCryptHelper helper = new ToCryptHelper();
		helper.add("TEST_KEY", "TEST_VALUE");
		String enc = helper.encrypt();
		System.out.println("#########" + enc);
	}

	public static ToCryptHelper toCryptHelper(){
		return new ToCryptHelper();
	}
	
	/**
	 * Encrypts params using the pswd provided in method.
	 * 
	 * @return url-safe Base64 encoded string (provided with \r and \t characters) encrypted with pswd
	 */
	public static String encrypt(Map<String, String> params, int[] pswd) {

		return urlsafeEncodeBase64(encode(params, pswd));
	}

	/**
	 * Decodes the url-safe Base64 value, decrypts it with pswd and prints the result.
	 */
	public static void decode(String value, int[] pswd){
		int[] encodedBytes = Base64.decode(replaceDecodeUrlChars(value), 0);
		int[] decryptedInts = decryptData(encodedBytes, pswd == null? defaultPWD : pswd);
		byte[] tempArr = new byte[decryptedInts.length];
		for (int i = 0; i < tempArr.length; i++){
			tempArr[i] = (byte)decryptedInts[i];
		}
		String result = new String(tempArr, StandardCharsets.UTF_8);
		System.out.println("########### RESULT: " + result);
	}

	/**
	 * Encodes params map into list of integers, one for each UTF-8 byte of the original string.
	 *
	 * @param params Map containing config parameters
	 *
	 * @return encoded integers containing key-value pairs and encoded 'RANDOMIZER' based on timestamp value
	 */
	public static int[] encode(Map<String, String> params, int[] pswd) {

		String result = "";
		params.put("RANDOMIZER", String.valueOf(System.currentTimeMillis()));
		for (Map.Entry<String, String> entry : params.entrySet()) {
			result = entry.getValue() + result;
			result = VALUE_SEPARATOR + result;
			result = entry.getKey().toUpperCase(Locale.US) + result;
			result = PAIR_SEPARATOR + result;
		}

		int crc = getCRC(result);
		byte[] tempArr = ("_CRC" + VALUE_SEPARATOR + crc + result).getBytes(StandardCharsets.UTF_8);
		int[] tempIntArr = new int[tempArr.length];
		for (int i = 0; i < tempArr.length; i++){
			tempIntArr[i] = tempArr[i] & 0xff;
		}
		return cryptData(tempIntArr, pswd == null? defaultPWD : pswd);
	}

	/**
	 * Encrypts params using the default password.
	 *
	 * @return url-safe Base64 encoded string (provided with \r and \t characters) encrypted with the default password
	 */
	public static String encrypt(Map<String, String> params) {

		return encrypt(params, null);
	}

	/**
	 * Xors each pair of bytes in input arrays (aData and aKey)
	 */
	private static int[] cryptData(int[] aData, int[] aKey) {

		int idxKey = 0;
		int[] result = new int[aData.length];
		result[0] = aData[0];
		// first element is left unencrypted
		for (int i = 1; i < aData.length; i++) {
			result[i] = aData[i] ^ aKey[idxKey];
			idxKey++;
			if (idxKey >= aKey.length) {
				idxKey = 0;
			}
		}
		return result;
	}

	/**
	 * Xors each pair of bytes in input arrays (aData and aKey)
	 */
	private static int[] decryptData(int[] aData, int[] aKey) {

		int idxKey = 0;
		int[] result = new int[aData.length];
		result[0] = aData[0];
		// first element is left unencrypted
		for (int i = 1; i < aData.length; i++) {
			result[i] = aData[i] ^ aKey[idxKey];
			idxKey++;
			if (idxKey >= aKey.length) {
				idxKey = 0;
			}
		}
		return result;
	}

	/**
	 * Returns CRC count of input string. If result is bigger than 65535 then modulo is applied up
	 * to ensure it is from region 0 - 65535.
	 */
	private static int getCRC(String input) {

		int sumCRCCount = 0;

		if (input != null) {
			for (int i = 0; i < input.length(); i++) {
				int charInt = input.charAt(i);
				sumCRCCount += charInt;
				if (sumCRCCount > MAX_UNSIGNED_SHORT) {
					sumCRCCount = sumCRCCount % MAX_UNSIGNED_SHORT;
				}
			}
		}
		return sumCRCCount;
	}

	/**
	 * Encodes input byte array to url-safe base 64 string containing only a-z, A-Z. 0-9, -, _ and @
	 */
	private static String urlsafeEncodeBase64(int[] aInBytes) {

		return encodeBase64(aInBytes).replace('+', '-').replace('/', '_').replace('=', '@');
	}

	/**
	 * Turns url-safe characters back into standard base 64 ones.
	 */
	private static String replaceDecodeUrlChars(String value) {

		return value.replace('-', '+').replace('_', '/').replace('@', '=');
	}

	/**
	 * Encodes input byte array to base 64 string containing only a-z, A-Z. 0-9, / and +
	 */
	public static String encodeBase64(int[] aInBytes) {
		int[] bin = new int[3];
		int idx = 0;
		int remaining = aInBytes.length % 3;
		int bytesOut;
		if (remaining == 0) {
			bytesOut = (aInBytes.length / 3) * 4;
		} else {
			bytesOut = ((aInBytes.length + 3 - remaining) / 3) * 4;
		}
		int[] aOut = new int[bytesOut];
		for (int i = 0; i < aInBytes.length - remaining; i += 3) {
			bin[0] = aInBytes[i];
			bin[1] = aInBytes[i + 1];
			bin[2] = aInBytes[i + 2];
			aOut[idx] = BASE64TAB[bin[0] / 4 & HEX_3F];
			aOut[idx + 1] = BASE64TAB[(bin[0] & HEX_3) * 16 | (bin[1] / 16 & HEX_F)];
			aOut[idx + 2] = BASE64TAB[(bin[1] & HEX_F) * 4 | (bin[2] / 64 & HEX_3)];
			aOut[idx + 3] = BASE64TAB[bin[2] & HEX_3F];
			idx += 4;
		}
		if (remaining == 1) {
			bin[0] = aInBytes[aInBytes.length - 1];
			bin[1] = 0;
			aOut[bytesOut - 4] = BASE64TAB[bin[0] / 4 & HEX_3F];
			aOut[bytesOut - 3] = BASE64TAB[(bin[0] & HEX_3) * 16 | (bin[1] / 16 & HEX_F)];
			aOut[bytesOut - 2] = '=';
			aOut[bytesOut - 1] = '=';

		} else if (remaining == 2) {
			bin[0] = aInBytes[aInBytes.length - 2];
			bin[1] = aInBytes[aInBytes.length - 1];
			bin[2] = 0;
			aOut[bytesOut - 4] = BASE64TAB[bin[0] / 4 & HEX_3F];
			aOut[bytesOut - 3] = BASE64TAB[(bin[0] & HEX_3) * 16 | (bin[1] / 16 & HEX_F)];
			aOut[bytesOut - 2] = BASE64TAB[((bin[1] & HEX_F) * 4) | (bin[2] / 64 & HEX_3)];
			aOut[bytesOut - 1] = '=';
		}
		char[] tempCharArr = new char[aOut.length];
		for (int i = 0; i < aOut.length; i++){
			tempCharArr[i] = (char)aOut[i];
		}
		return new String(tempCharArr);
	}

	/**
	 * Helps in encrypting map of parameters.
	 * <pre>
	 * Usage:
	 * String result = CryptU.toCryptHelper()
	 *     .add("PARAM_1", "VAL_1")
	 *     .add("PARAM_2", "VAL_2")
	 *     .add("PARAM_3", "VAL_3")
	 *     .encrypt();
	 * </pre>
	 */
	public static final class ToCryptHelper {

		private Map<String, String> params = new LinkedHashMap<>();
		private int[] pswd = null;

		/**
		 * Add parameter with provided name and value to the helper.
		 */
		public ToCryptHelper add(String name, String value) {

			if (value != null && value.length() > 0) {
				params.put(name, value);
			}

			return this;
		}

		public ToCryptHelper setPswd(int[] value){
			pswd = value;
			return this;
		}

		/**
		 * Encrypts the collected parameters in java.
		 *
		 * @return encrypted {@link String}
		 *
		 */
		public String encrypt() {
			return CryptU.encrypt(new HashMap<>(params), pswd);
		}

		/**
		 * Decrypts the provided string using JNI.
		 *
		 * @return length of the decrypted data as {@link String}
		 *
		 */
		public String decrypt(String s) {
			CryptUNative cryptNative = new CryptUNative();
			return cryptNative.decryptStringNative(s);
		}

		public int[] encode(){
			return CryptU.encode(new HashMap<>(params), pswd);
		}

		/**
		 * For debugging purposes.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("CryptU {");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue();
				if (value == null ) {
					value = "null";
				}
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(value);
				sb.append(", ");
			}
			sb.append("}");
			return sb.toString();
		}

	}
}

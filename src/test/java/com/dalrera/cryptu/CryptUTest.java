/*
 * Tests CryptU's parameter encoding by reading results back through CryptU.decode, which prints
 * the decoded text instead of returning it. Each test points System.out at an in-memory buffer,
 * and decoded strips the printed framing. The plain text is a series of entries separated by
 * carriage returns, each entry being a key, a tab and a value. The tests check the Java helper and
 * the native encoder against that same decoder.
 */
package com.dalrera.cryptu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Plain JVM tests: the native library loads into one class loader only, so none run under Robolectric. */
public class CryptUTest {

	/**
	 * The key that decodes output from a helper that never had setPswd called.
	 */
	private static final int[] DEFAULT_KEY = { 0x00 };

	/**
	 * The real stream, kept so restore can put it back after each test.
	 */
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void capture() {
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	@Test
	public void mainPrintsAnEncodedSampleThatDecodesBack() {
		CryptU.main(new String[0]);
		com.dalrera.cryptu.Test.main(new String[0]);
		// Removes the runs of hash marks that frame the printed value, leaving only the encoded
		// string.
		String encoded = takePrinted().replace("#########", "").trim();
		// The encoded form contains only letters, digits, underscore, at sign and hyphen.
		assertTrue(encoded.matches("[A-Za-z0-9_@-]+"));
		// The sample's last entry must be TEST_KEY, preceded by the carriage return that separates
		// entries.
		assertTrue(decoded(encoded, DEFAULT_KEY).endsWith("\rTEST_KEY\tTEST_VALUE"));
	}

	@Test
	public void decodeGivesBackEachParameterWithCrcAndRandomizer() {
		int[] key = { 0x15, 0x2A, 0x07 };
		// Keys come back upper-cased, so uid is read as UID. Non-ASCII text, as in the CITY value,
		// must survive the round trip.
		Map<String, String> pairs = pairs(decoded(CryptU.toCryptHelper().setPswd(key).add("uid", "abc").add("EMPTY", "").add("CITY", "Zürich €").encrypt(), key));
		assertEquals("abc", pairs.get("UID"));
		assertEquals("Zürich €", pairs.get("CITY"));
		// The count fixes the whole set of entries, so any entry that encrypt adds or drops
		// changes it.
		assertEquals(4, pairs.size());
		assertTrue(pairs.get("RANDOMIZER").matches("\\d+"));

		// No setPswd here, so the output must decode with DEFAULT_KEY.
		String text = decoded(CryptU.toCryptHelper().add("METHOD", "ALIVE").add("COUNT", "12").encrypt(), DEFAULT_KEY);
		pairs = pairs(text);
		assertEquals("ALIVE", pairs.get("METHOD"));
		assertEquals("12", pairs.get("COUNT"));
		// _CRC is the sum of the character values from the first carriage return to the end, taken
		// modulo 65535. For example, a sum of 70000 gives 4465. The first entry, before that
		// carriage return, is not counted.
		int crc = 0;
		for (char c : text.substring(text.indexOf('\r')).toCharArray()) {
			crc += c;
		}
		assertEquals(String.valueOf(crc % 65535), pairs.get("_CRC"));
	}

	@Test
	public void nativeSideUndoesAndMatchesTheJavaScheme() {
		String encrypted = CryptU.toCryptHelper().add("METHOD", "INSTALL").encrypt();
		// The helper's decrypt returns the length of the decoded text as a string, which must
		// equal the length that the Java decode printed.
		String length = CryptU.toCryptHelper().decrypt(encrypted);
		assertEquals(String.valueOf(decoded(encrypted, DEFAULT_KEY).length()), length);

		// Insertion order is kept, so the native output's order of A and then B can be predicted.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("A", "1");
		params.put("B", "two");
		// The native encoder writes key=value pairs joined by semicolons, a layout unlike the
		// helper's, but under the same outer encoding.
		assertEquals("A=1;B=two", decoded(new CryptUNative().encryptStringNative(params), DEFAULT_KEY));
	}

	/**
	 * Empties the buffer first so that only this decode's output is read. It then removes the
	 * RESULT prefix and the single trailing newline that println adds.
	 */
	private String decoded(String value, int[] key) {
		takePrinted();
		CryptU.decode(value, key);
		return takePrinted().replaceFirst("^########### RESULT: ", "").replaceFirst("\n$", "");
	}

	private static Map<String, String> pairs(String text) {
		Map<String, String> pairs = new HashMap<>();
		// Splits the text into entries on carriage returns, and each entry into key and value at
		// its first tab. An entry without a tab throws ArrayIndexOutOfBoundsException, and a
		// repeated key keeps its last value.
		for (String pair : text.split("\r")) {
			String[] keyValue = pair.split("\t", 2);
			pairs.put(keyValue[0], keyValue[1]);
		}
		return pairs;
	}

	/**
	 * Returns everything printed since the last call and clears the buffer.
	 */
	private String takePrinted() {
		String text = printed.toString();
		printed.reset();
		return text;
	}
}

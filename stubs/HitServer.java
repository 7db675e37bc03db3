/*
 * Stand-in for the hit server (Config.URL_METHOD_HIT), which can't be had here. It decodes the one
 * parameter of a hit with CryptU's own scheme (url-safe Base64, XOR with the default key, \r
 * between pairs and \t between key and value), checks _CRC and answers 400 when either fails.
 * Otherwise it answers 200 with the topic-link sequence of its data file and, unless the hit's
 * SEQ_TOPIC_LINK already equals it, the links. It prints each hit's METHOD and UID.
 * Start: HitServer <port> <data file>; point the app at it with -Dhit.url=http://127.0.0.1:<port>/
 */
package stubs;

import com.dalrera.cryptu.Base64;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class HitServer {

	private static final int[] KEY = { 0x00 };

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Hit server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public static HttpServer start(int port, String dataFile) throws Exception {
		final JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = query == null ? null : decode(query.substring(query.indexOf('=') + 1));
			byte[] body = new byte[0];
			if (params != null) {
				System.out.println("Hit " + params.get("METHOD") + " from " + params.get("UID"));
				try {
					JSONObject answer = new JSONObject().put("seq", data.getString("seq"));
					if (!data.getString("seq").equals(params.get("SEQ_TOPIC_LINK"))) {
						answer.put("links", data.getJSONArray("links"));
					}
					body = answer.toString().getBytes(StandardCharsets.UTF_8);
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
			exchange.sendResponseHeaders(params == null ? 400 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/**
	 * The hit's key-value pairs, or null when the value can't be decoded or its _CRC is wrong.
	 */
	static Map<String, String> decode(String value) {
		int[] bytes;
		try {
			bytes = Base64.decode(value.replace('-', '+').replace('_', '/').replace('@', '='), 0);
		} catch (IllegalArgumentException e) {
			return null;
		}
		byte[] plain = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			plain[i] = (byte) (i == 0 ? bytes[0] : bytes[i] ^ KEY[(i - 1) % KEY.length]);
		}
		String text = new String(plain, StandardCharsets.UTF_8);
		int pairs = text.indexOf('\r');
		if (!text.startsWith("_CRC\t") || pairs < 0) {
			return null;
		}
		int crc = 0;
		for (char ch : text.substring(pairs).toCharArray()) {
			crc += ch;
			if (crc > 65535) {
				crc %= 65535;
			}
		}
		if (!text.substring(5, pairs).equals(String.valueOf(crc))) {
			return null;
		}
		Map<String, String> params = new HashMap<>();
		for (String pair : text.substring(pairs + 1).split("\r")) {
			int tab = pair.indexOf('\t');
			if (tab < 0) {
				return null;
			}
			params.put(pair.substring(0, tab), pair.substring(tab + 1));
		}
		return params;
	}
}

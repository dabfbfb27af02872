/*
 * Stand-in for the STSS SDK's sign-in and billing backend, which this project does not own: a
 * small HTTP server on loopback that takes form bodies and answers JSON. It signs a device in,
 * keeps orders unpaid, and keeps role reports and online beats. Every request is kept in
 * `requests` (path and parameters) and printed.
 */
package com.valtevik.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AggServer {
	public final List<Map.Entry<String, Map<String, String>>> requests = Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());
	public final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<JsonObject>());
	private final Map<String, String> gameUids = new HashMap<>();
	private final Gson gson = new Gson();
	private HttpServer server;

	public static AggServer start(int port) throws IOException {
		final AggServer agg = new AggServer();
		agg.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		agg.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				agg.handle(exchange);
			}
		});
		agg.server.start();
		return agg;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		requests.add(new AbstractMap.SimpleEntry<>(path, params));
		System.out.println("AggServer " + path + " " + params);

		Map<String, Object> answer = new LinkedHashMap<>();
		int status = 200;
		if (path.equals("/user/login")) {
			// The account is the device: its android_id, else its imei.
			String channelUid = params.getOrDefault("android_id", "");
			if (channelUid.isEmpty()) {
				channelUid = params.getOrDefault("imei", "");
			}
			synchronized (gameUids) {
				if (!gameUids.containsKey(channelUid)) {
					gameUids.put(channelUid, String.valueOf(gameUids.size() + 1));
				}
				answer.put("game_uid", gameUids.get(channelUid));
			}
			answer.put("suc", true);
			answer.put("channel_uid", channelUid);
			answer.put("token", UUID.randomUUID().toString());
		} else if (path.equals("/pay/order")) {
			JsonObject order = gson.fromJson(params.get("order"), JsonObject.class);
			order.addProperty("status", "unpaid");
			orders.add(order);
			answer.put("productName", order.get("productName").getAsString());
			answer.put("extension", order.get("extension").getAsString());
			answer.put("status", "unpaid");
		} else if (!path.equals("/role/report") && !path.equals("/user/online")) {
			status = 404;
		}
		byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(out);
		}
	}
}

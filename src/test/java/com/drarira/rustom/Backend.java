/*
 * Fixed-port loopback HTTP server: serve registers one canned reply per path, and idleUntil polls
 * a condition while advancing the main looper. Only one can be bound at a time, so each test must
 * stop it when done.
 */
package com.drarira.rustom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * A test's own input, served on the loopback port that jsonurl and moreapps_url name.
 */
public class Backend {
	public static final String URL = "http://127.0.0.1:8765/";
	private final HttpServer server;
	/**
	 * Incremented on the server's handler threads and read by test threads; only replies from
	 * serve are counted, not those from serveCutOff.
	 */
	public volatile int requests;

	public Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.start();
	}

	/**
	 * Each path takes one handler per server; registering it a second time makes createContext
	 * throw.
	 */
	public void serve(String path, final int status, final byte[] body) {
		server.createContext("/" + path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests++;
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	/** Sends the first half of body, then drops the connection, as a network that fails midway. */
	public void serveCutOff(String path, final byte[] body) {
		server.createContext("/" + path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// A length of 0 selects chunked encoding, so the client learns of the cut only
				// when the connection fails.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(body, 0, body.length / 2);
				exchange.getResponseBody().flush();
				throw new IOException("connection dropped");
			}
		});
	}

	public void serve(String path, String json) {
		serve(path, 200, json.getBytes());
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Ten-second limit; each round sleeps 20 ms so network threads can progress, then runs
		// main-looper tasks due within 100 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}

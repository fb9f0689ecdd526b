/*
 * Sends requests to the backend with HttpURLConnection. getJSONFromUrl POSTs a JSON body and
 * getJSONusingGET sends a GET. Both resolve the url against BASE_URL, set 15 s connect and read
 * timeouts and hand the connection to readAnswer. readAnswer returns the body as UTF-8 text for
 * 2xx codes and null for any other code. An IOException is logged and also gives null, and an
 * opened connection is disconnected in finally. getSingletonConn lazily creates the one shared
 * instance, which has no fields of its own.
 */
package com.ralbelor.backend.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the backend over HTTP. Answers come back as text; any failure, including an answer
 * that is not 2xx, gives null.
 */
public class HttpConnection {

	/**
	 * Relative urls, such as "json-today-flight.php", are resolved against this base.
	 */
	public static final String BASE_URL = "http://api.example/";

	/**
	 * Connecting may take up to 15 s, and each read may then block up to 15 s more.
	 */
	private static final int TIMEOUT_MS = 15000;

	private static HttpConnection httpConnection;

	private HttpConnection() {
	}

	public static HttpConnection getSingletonConn() {
		// Created on the first call and reused after that.
		if (httpConnection == null) {
			httpConnection = new HttpConnection();
		}
		return httpConnection;
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean getConnectionAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that counts as not
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Posts the object as JSON to url, which may be relative to BASE_URL.
	 */
	public String getJSONFromUrl(JSONObject jsonObject, String url) {
		HttpURLConnection connection = null;
		try {
			// Resolves like a link in a page: a bare name such as "json-today-flight.php" is
			// appended to BASE_URL, while an absolute url replaces the base entirely.
			connection = (HttpURLConnection) new URL(new URL(BASE_URL), url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			// Must be set before getOutputStream; it makes the request carry a body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(jsonObject.toString().getBytes("UTF-8"));
			// The body is written and closed before readAnswer, because getResponseCode sends the
			// request and waits for the reply.
			out.close();
			return readAnswer(connection);
		} catch (IOException e) {
			// Concatenation turns a null message into the text "null".
			Log.e("HttpConnection -> getJSONFromUrl()", "" + e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public String getJSONusingGET(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(new URL(BASE_URL), url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			return readAnswer(connection);
		} catch (IOException e) {
			Log.e("HttpConnection -> getJSONusingGET()", "" + e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String readAnswer(HttpURLConnection connection) throws IOException {
		// For a GET this call also sends the request. It throws IOException when no valid HTTP
		// answer arrives, and the callers turn that into null.
		int code = connection.getResponseCode();
		// Only codes 200 to 299 pass: 204 returns an empty string, while 304 or 404 return null.
		if (code < 200 || code >= 300) {
			Log.e("HttpConnection -> readAnswer()", "answer " + code + " from " + connection.getURL());
			return null;
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		// Reads to end of stream in 8 KiB chunks, so a body of any length fits as long as memory
		// allows.
		while ((read = in.read(buffer)) != -1) {
			body.write(buffer, 0, read);
		}
		in.close();
		// Always decoded as UTF-8, whatever charset the answer declares.
		return body.toString("UTF-8");
	}
}

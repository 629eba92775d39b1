/*
 * Sends one HTTP request with HttpURLConnection and returns the answer as a ServiceResponse. Build
 * it with a URL and either a method or a JSON body; a JSON body always means a POST. Then call
 * getStreaming, which writes any body, reads the success or error stream through read, and
 * disconnects in its finally block. getStreaming also sets responseCode, so getResponseCode is
 * meaningful only after that call.
 */
package com.library;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request to the API: a GET, or a POST of a JSON body.
 */
public class APIRequest {

	public enum RequestMethod {
		GET, POST
	}

	private static final int TIMEOUT = 30000;

	private String url;
	private RequestMethod method;
	private String body;
	/**
	 * Stays 0 if an IOException is thrown before a status arrives.
	 */
	private int responseCode;

	public APIRequest(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	/** A POST of the given JSON body. */
	public APIRequest(String url, String jsonBody) {
		this(url, RequestMethod.POST);
		this.body = jsonBody;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Does the request and reads the whole answer.
	 */
	public ServiceResponse getStreaming() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method.name());
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestProperty("Accept", "application/json");
			// A null body opens no output stream, so GETs and bodiless POSTs send only headers.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			responseCode = connection.getResponseCode();
			// Any status from 400 up counts as an error: 404 reads the error stream and gives
			// HTTP_ERROR, while 200 reads the input stream and gives NONE.
			boolean success = responseCode < HttpURLConnection.HTTP_BAD_REQUEST;
			String data = read(success ? connection.getInputStream() : connection.getErrorStream());
			return new ServiceResponse(data, success ? ServiceResponse.ResponseExceptionType.NONE
					: ServiceResponse.ResponseExceptionType.HTTP_ERROR);
		} catch (IOException e) {
			return new ServiceResponse(String.valueOf(e.getMessage()),
					ServiceResponse.ResponseExceptionType.NETWORK_ERROR);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		// getErrorStream can return null when the server sent no body, and read turns that into
		// "".
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// Decoding only after every byte is read keeps UTF-8 characters that straddle two buffer
		// reads intact.
		return bytes.toString("UTF-8");
	}
}

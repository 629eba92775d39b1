package com.library;

/**
 * The answer of an {@link APIRequest}: the body as text and how the request ended.
 */
public class ServiceResponse {

	/** How a request ended: NONE when the server answered with a success status. */
	public enum ResponseExceptionType {
		NONE, HTTP_ERROR, NETWORK_ERROR
	}

	private String data;
	private ResponseExceptionType responseExceptionType;

	public ServiceResponse(String data, ResponseExceptionType responseExceptionType) {
		this.data = data;
		this.responseExceptionType = responseExceptionType;
	}

	/**
	 * Returns the String given to the constructor, typed as Object, so callers call toString() on
	 * it to get the text.
	 */
	public Object getData() {
		return data;
	}

	public ResponseExceptionType getResponseExceptionType() {
		return responseExceptionType;
	}
}

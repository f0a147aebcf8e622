// Stand-in for xUtils' HttpException: replaces it because no registry serves it.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}

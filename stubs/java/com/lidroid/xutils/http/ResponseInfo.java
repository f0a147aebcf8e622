// Stand-in for xUtils' ResponseInfo: replaces it because no registry serves it.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final long contentLength;
	public final T result;

	public ResponseInfo(long contentLength, T result) {
		this.contentLength = contentLength;
		this.result = result;
	}
}

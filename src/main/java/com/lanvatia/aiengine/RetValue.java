/*
 * Immutable result of an operation: ok() gives errId 0 with a null error and cause, and err()
 * carries an error id, a message and an optional cause. The factories are package-private, so only
 * code in this package creates results.
 */
package com.lanvatia.aiengine;

/**
 * 方法执行结果
 */
public class RetValue {
	public final int errId;
	public final String error;
	public final Throwable cause;

	private RetValue(int errId, String error) {
		this.errId = errId;
		this.error = error;
		this.cause = null;
	}

	private RetValue(int errId, String error, Throwable cause) {
		this.errId = errId;
		this.error = error;
		this.cause = cause;
	}

	/**
	 * Success is marked by errId 0, so callers can test errId rather than error.
	 */
	static RetValue ok() {
		return new RetValue(0, null);
	}

	static RetValue err(int errId, String error) {
		return new RetValue(errId, error);
	}

	static RetValue err(int errId, String error, Throwable cause) {
		return new RetValue(errId, error, cause);
	}

	@Override
	public String toString() {
		return "RetValue{" +
				"errId=" + errId +
				", error='" + error + '\'' +
				", cause=" + cause +
				'}';
	}
}

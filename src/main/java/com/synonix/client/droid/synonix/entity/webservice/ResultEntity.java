/*
 * Carries a success flag, plus an ErrorEntity and an extra object set only by the five-argument
 * constructor; the one-argument form leaves both null, so check getError before use.
 */
package com.synonix.client.droid.synonix.entity.webservice;

/**
 * Outcome of one web request: success, or the error the server (or the client) reported. Codes
 * are those of ErrorConstant or the server's own.
 */
public class ResultEntity {

	private boolean success;
	private ErrorEntity error;
	/**
	 * Payload of any type; only the five-argument constructor sets it, and toString leaves it out.
	 */
	private Object extra;

	public ResultEntity(boolean success) {
		this.success = success;
	}

	public ResultEntity(boolean success, String code, String message, String reason, Object extra) {
		this.success = success;
		// An ErrorEntity is made even when success is true, so a non-null error alone does not
		// mean failure.
		this.error = new ErrorEntity(code, message, reason);
		this.extra = extra;
	}

	public boolean isSuccess() {
		return success;
	}

	public ErrorEntity getError() {
		return error;
	}

	public Object getExtra() {
		return extra;
	}

	@Override
	public String toString() {
		return "ResultEntity{success=" + success + ", error=" + error + "}";
	}

	public static class ErrorEntity {
		private String code;
		private String message;
		private String reason;

		public ErrorEntity(String code, String message, String reason) {
			this.code = code;
			this.message = message;
			this.reason = reason;
		}

		public String getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public String getReason() {
			return reason;
		}

		@Override
		public String toString() {
			return "{code=" + code + ", message=" + message + ", reason=" + reason + "}";
		}
	}
}

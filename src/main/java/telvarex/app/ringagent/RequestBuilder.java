/*
 * Fluent builder for Result values returned through the SDK proto interface. Start from create(),
 * set any fields, then call build(), which fills in values from the SDK configuration when none
 * were set.
 */
package telvarex.app.ringagent;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

public class RequestBuilder {

	private boolean success;
	private int code;
	private String message;
	private ValueSet values;

	/**
	 * Defaults: not successful, code -1, no message, no values.
	 */
	private RequestBuilder() {
		this.success = false;
		this.code = -1;
		this.message = null;
		this.values = null;
	}

	public final static RequestBuilder create() {
		return new RequestBuilder();
	}

	public RequestBuilder setSuccess(boolean success) {
		this.success = success;
		return this;
	}

	public RequestBuilder setCode(int code) {
		this.code = code;
		return this;
	}

	public RequestBuilder setMessage(String msg) {
		this.message = msg;
		return this;
	}

	public RequestBuilder setValues(ValueSet values) {
		this.values = values;
		return this;
	}

	public Result build() {
		// A null ValueSet is replaced here with SdkConfig's values, so the result's values come
		// from the config unless set explicitly.
		return new ResultImpl(success, code, message, values == null ? SdkConfig.getInstance().getValues() : values);
	}

	/**
	 * Immutable holder that returns the fields fixed at build time.
	 */
	static final class ResultImpl implements Result {
		private final boolean success;
		private final int code;
		private final String message;
		private final ValueSet values;

		private ResultImpl(boolean success, int code, String message, ValueSet values) {
			this.success = success;
			this.code = code;
			this.message = message;
			this.values = values;
		}

		@Override
		public boolean isSuccess() {
			return success;
		}

		@Override
		public int code() {
			return code;
		}

		@Override
		public String message() {
			return message;
		}

		@Override
		public ValueSet values() {
			return values;
		}
	}
}

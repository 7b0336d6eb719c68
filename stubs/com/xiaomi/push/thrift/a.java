// Stand-in for the Xiaomi push service: the types of connection events.
package com.xiaomi.push.thrift;

public enum a {
	BIND_SUCCESS(1), BIND_TIMEOUT(2), BIND_TCP_READ_TIMEOUT(3), BIND_EXCEPTION(4);

	private final int code;

	a(int code) {
		this.code = code;
	}

	public int a() {
		return code;
	}
}

// Stand-in for the Xiaomi push service: a connection to a push host.
package com.xiaomi.smack;

public class j {

	private final String host;

	public j(String host) {
		this.host = host;
	}

	public String e() {
		return host;
	}
}

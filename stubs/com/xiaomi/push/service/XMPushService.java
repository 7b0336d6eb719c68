// Stand-in for the Xiaomi push service: holds its connection and runs the jobs posted to it.
package com.xiaomi.push.service;

import com.xiaomi.smack.j;

public class XMPushService {

	private final j connection;

	public XMPushService(j connection) {
		this.connection = connection;
	}

	public j g() {
		return connection;
	}

	public void a(Runnable job) {
		job.run();
	}
}

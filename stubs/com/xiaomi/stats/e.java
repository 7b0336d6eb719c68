// Stand-in for the Xiaomi push service: creates the statistics events and collects those sent.
package com.xiaomi.stats;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class e {

	private static final e instance = new e();
	private static final d lastError = new d();
	final List<com.xiaomi.push.thrift.b> sent = new CopyOnWriteArrayList<com.xiaomi.push.thrift.b>();

	static e a() {
		return instance;
	}

	static d b() {
		return lastError;
	}

	com.xiaomi.push.thrift.b e() {
		return new com.xiaomi.push.thrift.b();
	}

	void a(com.xiaomi.push.thrift.b event) {
		sent.add(event);
	}
}

// Stand-in for the Xiaomi push service: turns a connection error into an event type and its text.
package com.xiaomi.stats;

class c {

	static class a {
		com.xiaomi.push.thrift.a a;
		String b;
	}

	static a b(Exception error) {
		a result = new a();
		result.b = error.toString();
		result.a = com.xiaomi.push.thrift.a.BIND_EXCEPTION;
		return result;
	}
}

// Stand-in for the Xiaomi push service: the last connection error.
package com.xiaomi.stats;

class d {

	private volatile Exception error;

	Exception a() {
		return error;
	}

	void a(Exception error) {
		this.error = error;
	}
}

// Stand-in for the Xiaomi push service: the job that makes a bind listener report.
package com.xiaomi.stats;

class b implements Runnable {

	private final a listener;

	b(a listener, int type) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.c();
	}
}

// Stand-in for the Xiaomi push service: one connection event for the statistics.
package com.xiaomi.push.thrift;

public class b {

	/** event type, a code of thrift.a */
	public int b;
	public int c;
	public byte chid;
	public String host;
	public String annotation;
	public String user;

	public void a(byte chid) {
		this.chid = chid;
	}

	public void b(String host) {
		this.host = host;
	}

	public void c(String annotation) {
		this.annotation = annotation;
	}

	public void d(String user) {
		this.user = user;
	}
}

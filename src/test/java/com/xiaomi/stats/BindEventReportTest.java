/*
 * Checks which events appear in the shared sent list after listen() attaches to the bind record.
 * Only the first change away from w.c.binding is expected to report. Unbind reasons 17 and 21 map
 * to their own codes, and reason 11 gives no event.
 */
package com.xiaomi.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.w;
import com.xiaomi.smack.j;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class BindEventReportTest {

	/**
	 * Shared across tests, so setUp clears it.
	 */
	private final List<com.xiaomi.push.thrift.b> sent = e.a().sent;
	private w.b bind;

	@Before
	public void setUp() {
		sent.clear();
		bind = new w.b();
		bind.b = "user-1";
		bind.h = "5";
		bind.a(w.c.binding, 0);
	}

	private void listen() {
		// A new listener per call; its "push-host" value is what event.host must match.
		new a(new XMPushService(new j("push-host")), bind).a();
	}

	@Test
	public void onlyTheFirstChangeOutOfBindingIsReported() {
		listen();
		bind.a(w.c.binded, 0);
		// This second change must not add a second event.
		bind.a(w.c.unbind, 17);

		assertEquals(1, sent.size());
		com.xiaomi.push.thrift.b event = sent.get(0);
		assertEquals(com.xiaomi.push.thrift.a.BIND_SUCCESS.a(), event.b);
		assertEquals("push-host", event.host);
		assertEquals("user-1", event.user);
		assertEquals(5, event.chid);
		assertEquals(1, event.c);
	}

	@Test
	public void aFirstChangeNotOutOfBindingReportsNothing() {
		// Set before listen(), so the bind is not at w.c.binding when listening starts.
		bind.a(w.c.unbind, 0);
		listen();
		bind.a(w.c.binding, 0);
		bind.a(w.c.binded, 0);

		assertTrue(sent.isEmpty());
	}

	private int unbindEventType(int reason) {
		// Calls setUp itself so one test can check several reasons, each starting from an empty
		// sent list and a fresh bind.
		setUp();
		listen();
		bind.a(w.c.unbind, reason);
		assertEquals(1, sent.size());
		return sent.get(0).b;
	}

	@Test
	public void unbindReasons17And21GiveTheirCodes() {
		assertEquals(com.xiaomi.push.thrift.a.BIND_TCP_READ_TIMEOUT.a(), unbindEventType(17));
		assertEquals(com.xiaomi.push.thrift.a.BIND_TIMEOUT.a(), unbindEventType(21));
	}

	@Test
	public void unbindReason11SendsNothing() {
		listen();
		bind.a(w.c.unbind, 11);

		assertTrue(sent.isEmpty());
	}
}

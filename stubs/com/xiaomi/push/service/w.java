// Stand-in for the Xiaomi push service's inside: a connection's bind state and the listeners told of its changes.
package com.xiaomi.push.service;

import java.util.concurrent.CopyOnWriteArrayList;

public class w {

	public enum c {
		unbind, binding, binded
	}

	/** bind info of one connection */
	public static class b {

		public interface a {
			void a(c oldState, c newState, int reason);
		}

		private final CopyOnWriteArrayList<a> listeners = new CopyOnWriteArrayList<a>();
		private c state = c.unbind;
		/** user id */
		public String b;
		/** channel id */
		public String h;

		public void a(a listener) {
			listeners.add(listener);
		}

		public void b(a listener) {
			listeners.remove(listener);
		}

		/** moves to newState and tells the listeners */
		public void a(c newState, int reason) {
			c oldState = state;
			if (oldState == newState) {
				return;
			}
			state = newState;
			for (a listener : listeners) {
				listener.a(oldState, newState, reason);
			}
		}
	}
}

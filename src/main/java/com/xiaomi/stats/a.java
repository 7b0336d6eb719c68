package com.xiaomi.stats;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.w;
import com.xiaomi.smack.j;

class a implements w.b.a {

    private w.c d;

    private w.b b;

    private int e_2;

    private XMPushService a_4;

    private j c_2;

    private boolean f = false;

    a(XMPushService pushService, w.b bindManager) {
        this.a_4 = pushService;
        this.d = w.c.binding;
        this.b = bindManager;
    }

    private void b() {
        // This listener detaches itself before reporting, so one listener yields at most one
        // event.
        this.b.b(this);
    }

    final void c() {
        b();
        // Reason 11 never produces a report; without the f check nothing was recorded, so d still
        // holds the initial binding state and would match no case.
        if (f && e_2 != 11) {
            // Later report tasks, already posted, find nothing to send.
            f = false;
            com.xiaomi.push.thrift.b event = e.a().e();
            switch (d) {
                case unbind:
                    if (e_2 == 17) {
                        event.b_3 = com.xiaomi.push.thrift.a.BIND_TCP_READ_TIMEOUT.a();
                        break;
                    } else if (e_2 == 21) {
                        event.b_3 = com.xiaomi.push.thrift.a.BIND_TIMEOUT.a();
                        break;
                    } else {
                        // Any other unbind reason takes its code and extra text from the result of
                        // c.b(...); a NullPointerException there drops the event instead of
                        // failing the callback.
                        try {
                            c.a result = c.b(e.b().a());
                            event.b_3 = result.a.a();
                            event.c(result.b);
                            break;
                        } catch (NullPointerException exception) {
                            event = null;
                            break;
                        }
                    }
                case binded:
                    event.b_3 = com.xiaomi.push.thrift.a.BIND_SUCCESS.a();
                    break;
                default:
                    break;
            }
            if (event != null) {
                // Every event sent carries the value from c_2.e() and the bind manager's b_3; c_2
                // is set in a(), so a() must run before c().
                event.b(c_2.e());
                event.d(this.b.b_3);
                event.c_2 = 1;
                try {
                    // A non-numeric b.h leaves that field unset and the event is still sent.
                    event.a((byte) Integer.parseInt(b.h));
                } catch (NumberFormatException ignored) {
                }
                e.a().a(event);
            }
        }
    }

    void a() {
        this.b.a(this);
        this.c_2 = this.a_4.g();
    }

    // Records only the first state change out of "binding", then schedules the report
    @Override
    public void a(w.c oldState, w.c newState, int reason) {
        if ((!this.f) && (oldState == w.c.binding)) {
            this.d = newState;
            this.e_2 = reason;
            this.f = true;
        }
        // A report task is posted on every state change, even ones not recorded.
        this.a_4.a(new b(this, 4));
    }
}

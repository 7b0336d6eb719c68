package com.xiaomi.stats;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.w;
import com.xiaomi.smack.j;

class a implements w.b.a {

    private w.c state;

    private w.b bindManager;

    private int reason;

    private XMPushService pushService;

    private j connection;

    private boolean recorded = false;

    a(XMPushService pushService, w.b bindManager) {
        this.pushService = pushService;
        this.state = w.c.binding;
        this.bindManager = bindManager;
    }

    private void b() {
        // This listener detaches itself before reporting, so one listener yields at most one
        // event.
        this.bindManager.b(this);
    }

    final void c() {
        b();
        // Reason 11 never produces a report; when nothing was recorded, state still holds the
        // initial binding state and would match no case.
        if (recorded && reason != 11) {
            // Later report tasks, already posted, find nothing to send.
            recorded = false;
            com.xiaomi.push.thrift.b event = e.a().e();
            switch (state) {
                case unbind:
                    if (reason == 17) {
                        event.b = com.xiaomi.push.thrift.a.BIND_TCP_READ_TIMEOUT.a();
                        break;
                    } else if (reason == 21) {
                        event.b = com.xiaomi.push.thrift.a.BIND_TIMEOUT.a();
                        break;
                    } else {
                        // Any other unbind reason takes its code and extra text from the result of
                        // c.b(...); a NullPointerException there drops the event instead of
                        // failing the callback.
                        try {
                            c.a result = c.b(e.b().a());
                            event.b = result.a.a();
                            event.c(result.b);
                            break;
                        } catch (NullPointerException exception) {
                            event = null;
                            break;
                        }
                    }
                case binded:
                    event.b = com.xiaomi.push.thrift.a.BIND_SUCCESS.a();
                    break;
                default:
                    break;
            }
            if (event != null) {
                // Every event sent carries the value from connection.e() and the bind manager's b;
                // connection is set in a(), so a() must run before c().
                event.b(connection.e());
                event.d(this.bindManager.b);
                event.c = 1;
                try {
                    // A non-numeric bindManager.h leaves that field unset and the event is still
                    // sent.
                    event.a((byte) Integer.parseInt(bindManager.h));
                } catch (NumberFormatException ignored) {
                }
                e.a().a(event);
            }
        }
    }

    void a() {
        this.bindManager.a(this);
        this.connection = this.pushService.g();
    }

    // Records only the first state change out of "binding", then schedules the report
    @Override
    public void a(w.c oldState, w.c newState, int reason) {
        if ((!this.recorded) && (oldState == w.c.binding)) {
            this.state = newState;
            this.reason = reason;
            this.recorded = true;
        }
        // A report task is posted on every state change, even ones not recorded.
        this.pushService.a(new b(this, 4));
    }
}

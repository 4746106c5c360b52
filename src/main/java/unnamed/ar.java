package unnamed;

import android.app.Notification;

class ar extends ay {
    @Override
    public Notification a(ao b) {
        // Argument order must match bb's constructor parameters one for one.
        bb builder = new bb(b.a, b.B, b.b, b.c, b.h, b.f, b.i, b.d, b.e, b.g, b.o, b.p, b.q, b.k, b.l, b.j, b.n, b.v, b.C, b.x, b.r, b.s, b.t);
        ak.access$4100(builder, b.u);
        ak.access$4900(builder, b.m);
        return builder.b();
    }
}

/*
 * Keeps two io.reactivex.g values in a and b, fixed once by the static initializer, which hands
 * four Callables to io.reactivex.e.a_2 and calls l.c() before the last of them. Each Callable
 * returns a field of its own nested holder class, so by JVM class initialization that holder's
 * object is constructed only when its call() first runs.
 */
package io.reactivex.f;

import io.reactivex.d.g.k;
import io.reactivex.d.g.l;

import java.util.concurrent.Callable;

public final class a_2 {

    private static io.reactivex.g a;

    private static io.reactivex.g b;

    static {
        io.reactivex.e.a_2.d(new h());
        a = io.reactivex.e.a_2.a(new b_2());
        b = io.reactivex.e.a_2.b(new c());
        l.c();
        io.reactivex.e.a_2.c(new f());
    }

    /**
     * Passes the stored value through io.reactivex.e.a_2.a on every call, so the caller gets what
     * that method returns instead of the field directly; b() does the same with
     * io.reactivex.e.a_2.b.
     */
    public static io.reactivex.g a() {
        return io.reactivex.e.a_2.a(a);
    }

    public static io.reactivex.g b() {
        return io.reactivex.e.a_2.b(b);
    }

    static final class b_2 implements Callable {
        @Override
        public final Object call() {
            return a_3.a;
        }
    }

    static final class h implements Callable {
        @Override
        public final Object call() {
            return g.a;
        }
    }

    static final class f implements Callable {
        @Override
        public final Object call() {
            return e.a;
        }
    }

    static final class c implements Callable {
        @Override
        public final Object call() {
            return d.a;
        }
    }

    // Holder classes create each scheduler only when it is first requested.
    static final class e {
        static final io.reactivex.g a = new io.reactivex.d.g.d();
    }

    static final class d {
        static final io.reactivex.g a = new io.reactivex.d.g.c();
    }

    static final class a_3 {
        static final io.reactivex.g a = new io.reactivex.d.g.b_2();
    }

    static final class g {
        static final io.reactivex.g a = new k();
    }

}

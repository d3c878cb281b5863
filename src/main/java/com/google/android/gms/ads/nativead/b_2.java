package com.google.android.gms.ads.nativead;

import O0.x_2;

/**
 * Immutable settings object. Instances come only from a_2.a(), because the constructor is
 * package-private.
 */
public final class b_2 {
    private final boolean a;
    private final int b;
    private final boolean c;
    private final int d;
    private final x_2 e;
    private final boolean f;
    private final boolean g;
    private final int h;
    private final int i;

    b_2(b_2.a_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        // Builder fields e and d cross over here: a() returns builder e, and c() returns builder
        // d.
        this.d = builder.e;
        this.e = builder.d;
        this.f = builder.f;
        this.g = builder.g;
        this.h = builder.h;
        this.i = builder.i;
    }

    public int a() {
        return this.d;
    }

    public int b() {
        return this.b;
    }

    public x_2 c() {
        return this.e;
    }

    public boolean d() {
        return this.c;
    }

    public boolean e() {
        return this.a;
    }

    public final int f() {
        return this.h;
    }

    public final boolean g() {
        return this.g;
    }

    public final boolean h() {
        return this.f;
    }

    public final int i() {
        return this.i;
    }

    /**
     * Defaults: e and i are 1, d is null, the other ints are 0 and the flags are false. The
     * builder can be reused, and each a() call makes a new object.
     */
    public static final class a_2 {
        private boolean a = false;
        private int b = 0;
        private boolean c = false;
        private int e = 1;
        private x_2 d;
        private boolean f = false;
        private boolean g = false;
        private int h = 0;
        private int i = 1;

        public a_2() {
        }

        public b_2 a() {
            return new b_2(this);
        }

        /**
         * Sets h and g together. They are read back through f() and g().
         */
        public b_2.a_2 b(int value, boolean flag) {
            this.g = flag;
            this.h = value;
            return this;
        }

        public b_2.a_2 c(int value) {
            this.e = value;
            return this;
        }

        public b_2.a_2 d(int value) {
            this.b = value;
            return this;
        }

        public b_2.a_2 e(boolean value) {
            this.f = value;
            return this;
        }

        public b_2.a_2 f(boolean value) {
            this.c = value;
            return this;
        }

        public b_2.a_2 g(boolean value) {
            this.a = value;
            return this;
        }

        public b_2.a_2 h(x_2 value) {
            this.d = value;
            return this;
        }

        public final b_2.a_2 q(int value) {
            this.i = value;
            return this;
        }
    }
}

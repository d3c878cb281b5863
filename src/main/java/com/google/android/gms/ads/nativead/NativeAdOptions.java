package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Immutable settings object. Instances come only from Builder.build(), because the constructor is
 * package-private.
 */
public final class NativeAdOptions {
    private final boolean a;
    private final int b;
    private final boolean c;
    private final int d;
    private final VideoOptions e;
    private final boolean f;
    private final boolean g;
    private final int h;
    private final int i;

    NativeAdOptions(NativeAdOptions.Builder builder) {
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

    public VideoOptions c() {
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
     * builder can be reused, and each build() call makes a new object.
     */
    public static final class Builder {
        private boolean a = false;
        private int b = 0;
        private boolean c = false;
        private int e = 1;
        private VideoOptions d;
        private boolean f = false;
        private boolean g = false;
        private int h = 0;
        private int i = 1;

        public Builder() {
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }

        /**
         * Sets h and g together. They are read back through f() and g().
         */
        public NativeAdOptions.Builder b(int value, boolean flag) {
            this.g = flag;
            this.h = value;
            return this;
        }

        public NativeAdOptions.Builder c(int value) {
            this.e = value;
            return this;
        }

        public NativeAdOptions.Builder d(int value) {
            this.b = value;
            return this;
        }

        public NativeAdOptions.Builder e(boolean value) {
            this.f = value;
            return this;
        }

        public NativeAdOptions.Builder f(boolean value) {
            this.c = value;
            return this;
        }

        public NativeAdOptions.Builder g(boolean value) {
            this.a = value;
            return this;
        }

        public NativeAdOptions.Builder h(VideoOptions value) {
            this.d = value;
            return this;
        }

        public final NativeAdOptions.Builder q(int value) {
            this.i = value;
            return this;
        }
    }
}

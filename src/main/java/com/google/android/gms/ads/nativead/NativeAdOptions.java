/*
 * Carries native-ad request settings from a chained Builder to readers. Each Builder setter stores
 * one value and returns the same Builder, so calls can be chained. build() hands the Builder to
 * the constructor, which copies every field once, and the getters return those copies. Later
 * Builder calls affect only objects built afterwards. videoOptions is copied as a reference, so
 * the built object holds the same VideoOptions instance the Builder was given.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Immutable settings object. Instances come only from Builder.build(), because the constructor is
 * package-private.
 */
public final class NativeAdOptions {
    private final boolean returnUrlsForImageAssets;
    private final int mediaAspectRatio;
    private final boolean requestMultipleImages;
    private final int adChoicesPlacement;
    private final VideoOptions videoOptions;
    private final boolean customMuteThisAdRequested;
    private final boolean customClickGestureTapsAllowed;
    private final int customClickGestureDirection;
    /**
     * Set only through Builder.q(int) and read back through i().
     */
    private final int i;

    /**
     * Reads the Builder's private fields directly, which Java allows because Builder is nested in
     * this class; a null builder throws NullPointerException here.
     */
    NativeAdOptions(NativeAdOptions.Builder builder) {
        this.returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
        this.mediaAspectRatio = builder.mediaAspectRatio;
        this.requestMultipleImages = builder.requestMultipleImages;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.videoOptions = builder.videoOptions;
        this.customMuteThisAdRequested = builder.customMuteThisAdRequested;
        this.customClickGestureTapsAllowed = builder.customClickGestureTapsAllowed;
        this.customClickGestureDirection = builder.customClickGestureDirection;
        this.i = builder.i;
    }

    public int getAdChoicesPlacement() {
        return this.adChoicesPlacement;
    }

    public int getMediaAspectRatio() {
        return this.mediaAspectRatio;
    }

    public VideoOptions getVideoOptions() {
        return this.videoOptions;
    }

    public boolean shouldRequestMultipleImages() {
        return this.requestMultipleImages;
    }

    public boolean shouldReturnUrlsForImageAssets() {
        return this.returnUrlsForImageAssets;
    }

    /**
     * Returns the direction passed to Builder.enableCustomClickGestureDirection, or 0 if that was
     * never called.
     */
    public final int f() {
        return this.customClickGestureDirection;
    }

    /**
     * Returns the second argument of enableCustomClickGestureDirection, false by default.
     */
    public final boolean g() {
        return this.customClickGestureTapsAllowed;
    }

    /**
     * Returns the value given to setRequestCustomMuteThisAd.
     */
    public final boolean h() {
        return this.customMuteThisAdRequested;
    }

    public final int i() {
        return this.i;
    }

    /**
     * Defaults: adChoicesPlacement and i are 1, videoOptions is null, the other ints are 0 and the
     * flags are false. The builder can be reused, and each build() call makes a new object.
     */
    public static final class Builder {
        private boolean returnUrlsForImageAssets = false;
        private int mediaAspectRatio = 0;
        private boolean requestMultipleImages = false;
        private int adChoicesPlacement = 1;
        private VideoOptions videoOptions;
        private boolean customMuteThisAdRequested = false;
        private boolean customClickGestureTapsAllowed = false;
        private int customClickGestureDirection = 0;
        private int i = 1;

        public Builder() {
        }

        /**
         * Later changes to this Builder leave the returned object unchanged, apart from the shared
         * VideoOptions reference, which is not copied.
         */
        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }

        /**
         * Sets the direction and the taps flag together. They are read back through f() and g().
         */
        public NativeAdOptions.Builder enableCustomClickGestureDirection(int direction, boolean tapsAllowed) {
            this.customClickGestureTapsAllowed = tapsAllowed;
            this.customClickGestureDirection = direction;
            return this;
        }

        /**
         * No range check: any int is stored as given.
         */
        public NativeAdOptions.Builder setAdChoicesPlacement(int value) {
            this.adChoicesPlacement = value;
            return this;
        }

        public NativeAdOptions.Builder setMediaAspectRatio(int value) {
            this.mediaAspectRatio = value;
            return this;
        }

        public NativeAdOptions.Builder setRequestCustomMuteThisAd(boolean value) {
            this.customMuteThisAdRequested = value;
            return this;
        }

        public NativeAdOptions.Builder setRequestMultipleImages(boolean value) {
            this.requestMultipleImages = value;
            return this;
        }

        public NativeAdOptions.Builder setReturnUrlsForImageAssets(boolean value) {
            this.returnUrlsForImageAssets = value;
            return this;
        }

        /**
         * null is accepted, and getVideoOptions() then returns null, as it does by default.
         */
        public NativeAdOptions.Builder setVideoOptions(VideoOptions value) {
            this.videoOptions = value;
            return this;
        }

        /**
         * Overwrites the default 1 read back through i(), with no range check.
         */
        public final NativeAdOptions.Builder q(int value) {
            this.i = value;
            return this;
        }
    }
}

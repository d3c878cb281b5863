// Stand-in for Google Mobile Ads (an ad service, not served here): the video options type that NativeAdOptions only holds.
package com.google.android.gms.ads;

public final class VideoOptions {
}

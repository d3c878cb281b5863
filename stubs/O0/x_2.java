// Stand-in for the ads SDK's options type that com.google.android.gms.ads.nativead.b_2 only holds.
package O0;

public final class x_2 {
}

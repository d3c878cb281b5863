/*
 * Fixed integer identifiers for three view resources, kept as constants.
 */
package resources;

public abstract class ViewIds {
	public static final int viewFirst	  = 2131361794;
	public static final int viewSecond    = 2131361831;
	public static final int viewThird     = 2131361843;
}

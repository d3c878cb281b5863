/*
 * Fixed integer identifiers for four drawable resources, kept as compile-time constants.
 */
package resources;

public abstract class DrawableIds {
	public static final int iconPrimary   = 2130837534;
	public static final int iconSecondary = 2130837535;
	public static final int iconTertiary  = 2130837536;
	public static final int iconQuaternary= 2130837537;
}

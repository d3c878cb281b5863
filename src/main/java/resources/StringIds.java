/*
 * Fixed integer identifier for the application-name string resource.
 */
package resources;

public abstract class StringIds {
	public static final int appNameString = 2131755008;
}

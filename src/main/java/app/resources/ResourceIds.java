/*
 * Exposes one layout resource id, assigned once in a static initializer.
 */
package app.resources;

public abstract class ResourceIds
{
    public static final int layoutId;

    static
    {
        layoutId = 2130968985;
    }
}

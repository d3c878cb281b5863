/*
 * Holds three filter settings (a mode, an active flag and a limit) with plain getters and setters.
 * Until they are set, they read 0, false and 0.
 */
package app.map;

public class FilterState
{
    private int mode;
    private boolean active;
    private int limit;

    public int getMode()
    {
        return mode;
    }

    public boolean isActive()
    {
        return active;
    }

    public int getLimit()
    {
        return limit;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }
}

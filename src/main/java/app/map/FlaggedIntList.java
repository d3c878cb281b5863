/*
 * Keeps an ordered list of int ids in a raw ArrayList, a bit set of flags that only grows, and a
 * selected index that starts at 0 and is never checked against the list.
 */
package app.map;

import java.util.ArrayList;

public class FlaggedIntList
{
    private ArrayList items;
    private int flags;
    private int selection;

    public void addFlag(int flag)
    {
        // Flags combine with OR. For example, flags 1 followed by addFlag(4) gives 5, and no
        // method here clears a bit once it is set.
        this.flags |= flag;
    }

    public int getSelection()
    {
        return this.selection;
    }

    public int getItem(int index)
    {
        // The stored element is unboxed from Integer, and an index outside 0 to getItemCount()-1
        // throws IndexOutOfBoundsException.
        return (Integer) this.items.get(index);
    }

    public int getFlags()
    {
        return this.flags;
    }

    public void addItem(int id)
    {
        this.items.add(id);
    }

    public void setSelection(int index)
    {
        this.selection = index;
    }

    public int getItemCount()
    {
        return this.items.size();
    }

    public FlaggedIntList()
    {
        items = new ArrayList();
    }
}

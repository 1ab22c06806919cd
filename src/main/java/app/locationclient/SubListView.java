/*
 * Shows a window of a ReadOnlyList without copying it, shifting each read by offset into the
 * backing list.
 */
package app.locationclient;

import app.util.IndexChecks;

/**
 * View of length elements of a backing list, starting at offset. A partial view, so copyOf copies it.
 */
public final class SubListView extends ReadOnlyList {
    public final transient ReadOnlyList list;
    public final transient int offset;
    public final transient int length;

    public SubListView(ReadOnlyList list, int offset, int length) {
        this.list = list;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against length, not the backing size, so reads stay inside the
        // window. Example: with offset 2 and length 3, get(0) reads list index 2 and get(3) fails
        // the check.
        IndexChecks.checkElementIndex(index, length);
        return list.get(index + offset);
    }

    @Override
    public final int size() {
        return length;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }
}

/*
 * Iterates a ReadOnlyList in both directions by calling get at a cursor index, and reads the
 * list's size again on every hasNext. The cursor sits between elements: next reads at the cursor
 * and then moves right, while previous moves left and then reads.
 */
package app.locationclient;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Walks a ReadOnlyList by index from the given position; add, set and remove throw.
 */
public final class ReadOnlyListIterator implements ListIterator {
    public final ReadOnlyList list;
    /**
     * Index of the element that next returns; the constructor does not range-check it. Example: at
     * 2 in a three-element list, next returns element 2 and moves to 3, then previous returns
     * element 2 again and moves back to 2.
     */
    public int position;

    public ReadOnlyListIterator(ReadOnlyList list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public final boolean hasNext() {
        return position < list.size();
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return list.get(position++);
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return list.get(--position);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Read-only list backed directly by the array passed in, exposing slots 0 to length-1 with no
 * offset. It never reports itself as a partial view, so ReadOnlyList.copyOf returns it unchanged.
 * The constructor stores the array reference it is given, and get rejects an index outside the
 * length or a null slot.
 */
package app.locationclient;

import java.util.Objects;

import app.util.IndexChecks;

public final class ArrayReadOnlyList extends ReadOnlyList {
    /**
     * Shared empty instance that copyOf and subList return for every zero-length result.
     */
    public static final ArrayReadOnlyList EMPTY_LIST = new ArrayReadOnlyList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int length;

    public ArrayReadOnlyList(Object[] elements, int length) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final Object[] internalArray() {
        return elements;
    }

    @Override
    public final int internalOffset() {
        return 0;
    }

    @Override
    public final int internalLength() {
        return length;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int copyIntoArray(Object[] array) {
        // The target array needs at least length slots; the return value is the number of elements
        // written.
        System.arraycopy(elements, 0, array, 0, length);
        return length;
    }

    @Override
    public final Object get(int index) {
        IndexChecks.checkElementIndex(index, length);
        Object element = elements[index];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int size() {
        return length;
    }
}

/*
 * Base class for read-only collections. Every mutator is final and throws
 * UnsupportedOperationException, so no subclass can turn one back on. Both toArray forms end in
 * the subclass's copyIntoArray. Subclasses supply size, copyIntoArray and isPartialView. A
 * subclass that keeps its elements in one array also overrides internalArray along with
 * internalOffset and internalLength, which throw here.
 */
package app.locationclient;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;

/**
 * Base of the read-only collections: every mutator throws UnsupportedOperationException.
 */
public abstract class ReadOnlyCollection extends AbstractCollection {
    /**
     * Zero-length array that toArray() passes in, so a non-empty collection always gets a new
     * Object[], while an empty one returns this same shared instance.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /** True for a view over part of a larger collection, which copyOf copies. */
    public abstract boolean isPartialView();

    /** Copies the elements to the start of array and returns how many were copied. */
    public abstract int copyIntoArray(Object[] array);

    /** The backing array, or null when the elements are not held in one. */
    public Object[] internalArray() {
        return null;
    }

    public int internalOffset() {
        throw new UnsupportedOperationException();
    }

    public int internalLength() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        // Size is read once and the array is sized to hold it before copyIntoArray runs. Example:
        // size 3 with a five-slot array fills slots 0 to 2 and nulls slot 3; a two-slot array is
        // replaced by a new three-slot array of the same component type.
        int size = size();
        Object[] out = array.length >= size ? array : Arrays.copyOf(array, size);
        if (out.length > size) {
            out[size] = null;
        }
        copyIntoArray(out);
        return out;
    }

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}

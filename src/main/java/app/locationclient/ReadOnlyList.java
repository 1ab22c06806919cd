/*
 * Base for immutable random-access lists. Subclasses provide get and size, the index-based
 * mutators throw UnsupportedOperationException, and search, equality and hashing are built on get.
 * indexOf and lastIndexOf treat null as absent and return -1. copyOf turns a List into one of
 * these lists, and subList returns this list, the shared empty list or a SubListView.
 */
package app.locationclient;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import app.util.IndexChecks;

public abstract class ReadOnlyList extends ReadOnlyCollection implements List, RandomAccess {
    // A fresh empty list, not EMPTY_LIST, which is still null here when ArrayReadOnlyList is loaded first.
    public static final ReadOnlyListIterator EMPTY_ITERATOR = new ReadOnlyListIterator(new ArrayReadOnlyList(ReadOnlyCollection.EMPTY_ARRAY, 0), 0);

    /**
     * A read-only input is reused unless it is a partial view. Any other list is copied through
     * toArray and each element checked for null; for example, [a, null] throws
     * NullPointerException "at index 1". A zero-length result is always EMPTY_LIST.
     */
    public static ReadOnlyList copyOf(List list) {
        if (list instanceof ReadOnlyCollection) {
            ReadOnlyList readOnlyList = (ReadOnlyList) list;
            if (readOnlyList.isPartialView()) {
                // A partial view is copied so it no longer holds on to the larger backing array
                Object[] array = readOnlyList.toArray(ReadOnlyCollection.EMPTY_ARRAY);
                int length = array.length;
                return length == 0 ? ArrayReadOnlyList.EMPTY_LIST : new ArrayReadOnlyList(array, length);
            }
            return readOnlyList;
        }
        Object[] array = list.toArray();
        int length = array.length;
        for (int i = 0; i < length; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return length == 0 ? ArrayReadOnlyList.EMPTY_LIST : new ArrayReadOnlyList(array, length);
    }

    @Override
    public final void add(int index, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int copyIntoArray(Object[] array) {
        int size = size();
        for (int i = 0; i < size; i++) {
            array[i] = get(i);
        }
        return size;
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof List) {
            List list = (List) obj;
            int size = size();
            if (size == list.size()) {
                // Random-access lists are compared index by index. Other lists are compared by
                // walking both iterators, and equals returns false if either iterator runs out
                // before the other.
                if (list instanceof RandomAccess) {
                    for (int i = 0; i < size; i++) {
                        Object element = get(i);
                        Object otherElement = list.get(i);
                        if (!(element == otherElement)) {
                            if (element == null) {
                                return false;
                            }
                            if (!element.equals(otherElement)) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
                ReadOnlyListIterator listItr = listIterator(0);
                Iterator itr = list.iterator();
                while (true) {
                    if (listItr.hasNext()) {
                        if (itr.hasNext()) {
                            Object next = listItr.next();
                            Object otherNext = itr.next();
                            if (!(next == otherNext || (next != null && next.equals(otherNext)))) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return !itr.hasNext();
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same formula as List.hashCode, so equal lists of other types hash alike; a
        // single element x gives 31 + x.hashCode().
        int size = size();
        int hashCode = 1;
        for (int i = 0; i < size; i++) {
            hashCode *= 31;
            hashCode += get(i).hashCode();
        }
        return hashCode;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        for (int index = size() - 1; index >= 0; index--) {
            if (obj.equals(get(index))) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReadOnlyList subList(int fromIndex, int toIndex) {
        // On a list of size 5, subList(1, 3) gives a view of length 2 starting at index 1.
        // subList(0, 5) returns this, and subList(2, 2) returns EMPTY_LIST.
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        return length == size() ? this : length == 0 ? ArrayReadOnlyList.EMPTY_LIST : new SubListView(this, fromIndex, length);
    }

    @Override
    public final ReadOnlyListIterator listIterator(int index) {
        int size = size();
        // index may equal size, meaning the position just after the last element.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(IndexChecks.badPositionIndex(index, size, "index"));
        }
        // Every empty list shares the one EMPTY_ITERATOR.
        return isEmpty() ? EMPTY_ITERATOR : new ReadOnlyListIterator(this, index);
    }
}

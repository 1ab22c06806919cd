/*
 * Guards list-style access: an element index must lie in [0, size), and a position range must
 * satisfy 0 <= start <= end <= size.
 */
package app.util;

/**
 * Index checks that throw IndexOutOfBoundsException with a message naming the bad index.
 */
public final class IndexChecks {
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index < 0 ? "index (" + index + ") must not be negative"
                    : "index (" + index + ") must be less than size (" + size + ")");
        }
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            // The message blames a bad start first, then an end past size, and only then the
            // order: (3, 2, 5) reports end index (2) must not be less than start index (3).
            throw new IndexOutOfBoundsException(start < 0 || start > size ? badPositionIndex(start, size, "start index")
                    : end > size ? badPositionIndex(end, size, "end index")
                    : "end index (" + end + ") must not be less than start index (" + start + ")");
        }
    }

    public static String badPositionIndex(int index, int size, String desc) {
        return index < 0 ? desc + " (" + index + ") must not be negative"
                : desc + " (" + index + ") must not be greater than size (" + size + ")";
    }
}

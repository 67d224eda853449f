package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type `Int`.
 */
public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int finalElement;
    private boolean hasNext;
    private int next;

    /**
     * Iteration stops only when next equals last exactly, so last must be reachable from first by
     * step. For example, 1, 7, 3 yields 1, 4, 7.
     */
    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        hasNext = step > 0 ? first <= last : first >= last;
        // When empty, next is parked on finalElement, so nextInt throws NoSuchElementException.
        next = hasNext ? first : finalElement;
    }

    /**
     * The number by which the value is incremented on each step.
     */
    public final int getStep() {
        return step;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public int nextInt() {
        int value = next;
        if (value == finalElement) {
            if (!hasNext) throw new NoSuchElementException();
            hasNext = false;
        }
        else {
            next += step;
        }
        return value;
    }
}

package app.range;

import kotlin.collections.LongIterator;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type `Long`.
 */
public final class LongProgressionIterator extends LongIterator {
    private final long step;
    private final long end;
    private boolean hasNext;
    private long next;

    /**
     * Iteration stops only when next equals last exactly, so last must be reachable from first by
     * step. For example, 0, 10, 5 yields 0, 5, 10.
     */
    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.end = last;
        hasNext = step > 0L ? first <= last : first >= last;
        // When empty, next is parked on end, so nextLong throws NoSuchElementException.
        next = hasNext ? first : end;
    }

    /**
     * The number by which the value is incremented on each step.
     */
    public final long getStep() {
        return step;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public long nextLong() {
        long value = next;
        if (value == end) {
            if (!hasNext) throw new NoSuchElementException();
            hasNext = false;
        }
        else {
            next += step;
        }
        return value;
    }
}

package app.range;

/**
 * A closed range of floating point values that is defined by its start and endInclusive bounds.
 *
 * The range includes both its endpoints.
 */
public interface ClosedFloatingPointRange extends ClosedRange {
    @Override
    boolean contains(Comparable<Object> value);

    @Override
    Comparable getEndInclusive();

    @Override
    Comparable getStart();

    @Override
    boolean isEmpty();

    /**
     * Performs a <= operation between two floating point numbers.
     */
    public boolean lessThanOrEquals(Comparable<Object> a, Comparable<Object> b);
}

/*
 * Closed range of two primitive doubles. The Comparable-typed interface methods unbox their
 * arguments through Number and delegate to the primitive overloads. A range whose start is not <=
 * endInclusive counts as empty.
 */
package app.range;

final class DoubleClosedRange implements ClosedFloatingPointRange {

    public DoubleClosedRange(double start, double endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    @Override
    public boolean contains(Comparable<Object> value) {
        // Any Number is narrowed with doubleValue(); an argument that is not a Number throws
        // ClassCastException.
        return contains(((Number) value).doubleValue());
    }

    private final double start;
    private final double endInclusive;

    @Override
    public boolean equals(Object other) {
        // All empty ranges equal one another whatever their bounds, so 5.0..1.0 equals 3.0..2.0;
        // nonempty ranges must match both bounds with ==.
        return other instanceof DoubleClosedRange && (isEmpty() && ((DoubleClosedRange) other).isEmpty() ||
               start == ((DoubleClosedRange) other).start && endInclusive == ((DoubleClosedRange) other).endInclusive);
    }

    @Override
    public int hashCode() {
        // Empty ranges all share the hash -1, which keeps hashCode in step with equals treating
        // them as one value.
        return isEmpty() ? -1 : 31 * Double.hashCode(start) + Double.hashCode(endInclusive);
    }

    @Override
    public boolean isEmpty() {
        // Written as a negation so that a NaN bound, which fails every comparison, also makes the
        // range empty.
        return !(start <= endInclusive);
    }

    @Override
    public boolean lessThanOrEquals(Comparable<Object> a, Comparable<Object> b) {
        return lessThanOrEquals(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }

    @Override
    public String toString() {
        return start + ".." + endInclusive;
    }

    public boolean contains(double value) {
        return value >= start && value <= endInclusive;
    }

    @Override
    public Double getEndInclusive() {
        return endInclusive;
    }

    @Override
    public Double getStart() {
        return start;
    }

    public boolean lessThanOrEquals(double a, double b) {
        return a <= b;
    }
}

/*
 * Half-open range of two primitive doubles that runs from start up to but not including
 * endExclusive. The Comparable contains unboxes through Number into the primitive check, and equal
 * bounds already give an empty range.
 */
package app.range;

final class DoubleOpenEndRange implements OpenEndRange {
    public DoubleOpenEndRange(double start, double endExclusive) {
        this.start = start;
        this.endExclusive = endExclusive;
    }

    @Override
    public boolean contains(Comparable<Object> value) {
        // A non-Number argument throws ClassCastException; any Number is narrowed with
        // doubleValue().
        return contains(((Number) value).doubleValue());
    }

    private final double start;
    private final double endExclusive;

    @Override
    public boolean equals(Object other) {
        // Empty ranges are all equal, so 1.0..<1.0 equals 4.0..<2.0; others compare both bounds
        // with ==.
        return other instanceof DoubleOpenEndRange && (isEmpty() && ((DoubleOpenEndRange) other).isEmpty() ||
               start == ((DoubleOpenEndRange) other).start && endExclusive == ((DoubleOpenEndRange) other).endExclusive);
    }

    @Override
    public int hashCode() {
        return isEmpty() ? -1 : 31 * Double.hashCode(start) + Double.hashCode(endExclusive);
    }

    @Override
    public boolean isEmpty() {
        // Negated so that equal bounds or a NaN bound count as empty; 2.0..<2.0 contains nothing.
        return !(start < endExclusive);
    }

    @Override
    public String toString() {
        return start + "..<" + endExclusive;
    }

    public boolean contains(double value) {
        return value >= start && value < endExclusive;
    }

    @Override
    public Double getEndExclusive() {
        return endExclusive;
    }

    @Override
    public Double getStart() {
        return start;
    }
}

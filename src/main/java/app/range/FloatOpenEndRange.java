/*
 * Half-open range of two primitive floats that excludes endExclusive. Comparable arguments are
 * unboxed through Number with floatValue() and checked by the primitive contains, so equal bounds
 * already make the range empty.
 */
package app.range;

final class FloatOpenEndRange implements OpenEndRange {
    public FloatOpenEndRange(float start, float endExclusive) {
        this.start = start;
        this.endExclusive = endExclusive;
    }

    @Override
    public boolean contains(Comparable<Object> value) {
        return contains(((Number) value).floatValue());
    }

    private final float start;
    private final float endExclusive;

    @Override
    public boolean equals(Object other) {
        // Empty ranges are all equal, so 1f..<1f equals 4f..<2f; others compare both bounds with
        // ==.
        return other instanceof FloatOpenEndRange && (isEmpty() && ((FloatOpenEndRange) other).isEmpty() ||
               start == ((FloatOpenEndRange) other).start && endExclusive == ((FloatOpenEndRange) other).endExclusive);
    }

    @Override
    public int hashCode() {
        // Bit patterns from floatToIntBits form the hash; empty ranges share -1 to stay in step
        // with equals.
        return isEmpty() ? -1 : 31 * Float.floatToIntBits(start) + Float.floatToIntBits(endExclusive);
    }

    @Override
    public boolean isEmpty() {
        // Equal bounds or a NaN bound count as empty, so 2f..<2f contains nothing.
        return !(start < endExclusive);
    }

    @Override
    public String toString() {
        return start + "..<" + endExclusive;
    }

    public boolean contains(float value) {
        return value >= start && value < endExclusive;
    }

    @Override
    public Float getEndExclusive() {
        return endExclusive;
    }

    @Override
    public Float getStart() {
        return start;
    }
}

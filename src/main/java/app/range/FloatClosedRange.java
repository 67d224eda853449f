/*
 * Closed range of two primitive floats. The Comparable-typed interface methods unbox their
 * arguments through Number with floatValue() and delegate to the primitive overloads. A range
 * whose start is not <= endInclusive counts as empty.
 */
package app.range;

final class FloatClosedRange implements ClosedFloatingPointRange {


    public FloatClosedRange(float start, float endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    @Override
    public boolean contains(Comparable<Object> value) {
        // A Double argument is narrowed to float before the comparison; a non-Number throws
        // ClassCastException.
        return contains(((Number) value).floatValue());
    }

    private final float start;
    private final float endInclusive;

    @Override
    public boolean equals(Object other) {
        // All empty ranges equal one another, so 5f..1f equals 3f..2f; nonempty ranges must match
        // both bounds with ==.
        return other instanceof FloatClosedRange && (isEmpty() && ((FloatClosedRange) other).isEmpty() ||
               start == ((FloatClosedRange) other).start && endInclusive == ((FloatClosedRange) other).endInclusive);
    }

    @Override
    public int hashCode() {
        // Hashes the raw IEEE bit patterns from floatToIntBits; empty ranges all hash to -1 to
        // match equals.
        return isEmpty() ? -1 : 31 * Float.floatToIntBits(start) + Float.floatToIntBits(endInclusive);
    }

    @Override
    public boolean isEmpty() {
        // The negation makes a NaN bound yield an empty range, because NaN fails every comparison.
        return !(start <= endInclusive);
    }

    @Override
    public boolean lessThanOrEquals(Comparable<Object> a, Comparable<Object> b) {
        return lessThanOrEquals(((Number) a).floatValue(), ((Number) b).floatValue());
    }

    @Override
    public String toString() {
        return start + ".." + endInclusive;
    }

    public boolean contains(float value) {
        return value >= start && value <= endInclusive;
    }

    @Override
    public Float getEndInclusive() {
        return endInclusive;
    }

    @Override
    public Float getStart() {
        return start;
    }

    public boolean lessThanOrEquals(float a, float b) {
        return a <= b;
    }
}

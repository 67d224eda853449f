/*
 * Represents the logical OR of two predicates, keeping both operands in public final fields and
 * delegating evaluation and further composition to Predicates helpers.
 */
package util.functional;

public final class OrPredicate implements Predicate {
  public final Predicate pred1;
  public final Predicate pred2;

  public OrPredicate(Predicate pred1, Predicate pred2) {
    this.pred1 = pred1;
    this.pred2 = pred2;
  }

  /**
   * Each combinator passes this whole object as a single operand rather than unpacking pred1 and
   * pred2.
   */
  @Override
  public Predicate and(Predicate other) {
    return Predicates.and(this, other);
  }

  @Override
  public Predicate negate() {
    return Predicates.not(this);
  }

  @Override
  public Predicate or(Predicate other) {
    return Predicates.or(this, other);
  }

  @Override
  public final boolean test(Object object) {
    return Predicates.testOr(this.pred1, this.pred2, object);
  }
}

/*
 * Predicate that inverts a wrapped predicate's result. negate wraps again rather than unwrapping,
 * so negating twice gives a NotPredicate of a NotPredicate that tests like the original.
 */
package util.functional;

public final class NotPredicate implements Predicate {
  public final Predicate pred;

  public NotPredicate(Predicate pred) {
    this.pred = pred;
  }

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
    return Predicates.testNot(this.pred, object);
  }
}

/*
 * Predicate true when the tested object equals the fixed target by target.equals, so the target
 * must be non-null; Predicates.equalTo sends null targets to IsNullPredicate instead.
 */
package util.functional;

public final class EqualsPredicate implements Predicate {
  public final Object target;

  public EqualsPredicate(Object target) {
    this.target = target;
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
    return Predicates.equal(this.target, object);
  }
}

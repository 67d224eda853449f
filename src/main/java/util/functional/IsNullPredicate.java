/*
 * Predicate true only for null input, built by Predicates.equalTo for a null target; combining
 * methods wrap it in new predicates.
 */
package util.functional;

public final class IsNullPredicate implements Predicate {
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
    return Predicates.isNull(object);
  }
}

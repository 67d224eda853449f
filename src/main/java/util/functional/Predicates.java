/*
 * Factory and evaluation helpers behind the predicate classes: each wrapper's test calls one of
 * the test helpers here. and and or reject a null second predicate when built, while a null first
 * predicate fails only when tested.
 */
package util.functional;

import java.util.Objects;

public abstract class Predicates {
  public static Predicate and(Predicate pred1, Predicate pred2) {
    Objects.requireNonNull(pred2);
    return new AndPredicate(pred1, pred2);
  }

  public static Predicate not(Predicate pred) {
    return new NotPredicate(pred);
  }

  public static Predicate or(Predicate pred1, Predicate pred2) {
    Objects.requireNonNull(pred2);
    return new OrPredicate(pred1, pred2);
  }

  public static boolean testAnd(Predicate pred1, Predicate pred2, Object object) {
    // Short-circuits, so pred2 is not called when pred1 is false.
    return pred1.test(object) && pred2.test(object);
  }

  public static boolean testNot(Predicate pred, Object object) {
    return !pred.test(object);
  }

  public static boolean testOr(Predicate pred1, Predicate pred2, Object object) {
    // Short-circuits, so pred2 is not called when pred1 is true.
    return pred1.test(object) || pred2.test(object);
  }

  public static Predicate equalTo(Object target) {
    // A null target gets IsNullPredicate because EqualsPredicate calls target.equals and would
    // fail on null.
    return target == null ? new IsNullPredicate() : new EqualsPredicate(target);
  }

  public static boolean isNull(Object object) {
    return Objects.isNull(object);
  }

  public static boolean equal(Object target, Object object) {
    return target.equals(object);
  }

  /**
   * Uses the predicate's own negate, which for the classes here wraps it in a NotPredicate.
   */
  public static Predicate negate(Predicate predicate) {
    Objects.requireNonNull(predicate);
    return predicate.negate();
  }
}

/*
 * Untyped predicate over Object with combinators; the implementations here return new wrapper
 * predicates from and, or and negate rather than changing themselves.
 */
package util.functional;

import android.annotation.SuppressLint;

public interface Predicate {
  @SuppressLint({"MissingNullability"})
  Predicate and(@SuppressLint({"MissingNullability"}) Predicate predicate);

  @SuppressLint({"MissingNullability"})
  Predicate negate();

  @SuppressLint({"MissingNullability"})
  Predicate or(@SuppressLint({"MissingNullability"}) Predicate predicate);

  boolean test(Object object);
}

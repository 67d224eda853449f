/*
 * Untyped source of values: each get call takes no arguments and returns an Object.
 */
package util.functional;

public interface Supplier {
  Object get();
}

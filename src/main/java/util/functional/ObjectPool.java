/*
 * Contract for reusing objects: acquire hands one out and release takes it back, reporting the
 * outcome as a boolean.
 */
package util.functional;

public interface ObjectPool {
  Object acquire();

  boolean release(Object obj);
}

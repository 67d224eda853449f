/*
 * Declares one build method that returns the constructed result as an Object.
 */
package app.options;

public interface ResultBuilder {

    Object build();
}

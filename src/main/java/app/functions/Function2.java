/*
 * Two-argument callable over Object values, typed as a raw kotlin.Function.
 */
package app.functions;

import kotlin.Function;

public interface Function2 extends Function {

    Object invoke(Object parameter1, Object parameter2);
}

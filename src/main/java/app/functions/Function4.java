/*
 * Four-argument callable over Object values, typed as a raw kotlin.Function.
 */
package app.functions;

import kotlin.Function;

public interface Function4 extends Function {

    Object invoke(Object parameter1, Object parameter2, Object parameter3, Object parameter4);
}

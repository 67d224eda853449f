/*
 * One-argument callable over Object values, typed as a raw kotlin.Function.
 */
package app.functions;

import kotlin.Function;

public interface Function1 extends Function {

    Object invoke(Object parameter1);

}

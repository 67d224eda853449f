/*
 * Eight-argument callable over Object values, typed as a raw kotlin.Function, usable as a Java
 * lambda.
 */
package app.functions;

import kotlin.Function;

public interface Function8 extends Function {

    Object invoke(Object parameter1, Object parameter2, Object parameter3, Object parameter4, Object parameter5, Object parameter6, Object parameter7, Object parameter8);

}

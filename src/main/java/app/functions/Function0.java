/*
 * Zero-argument callable returning Object, typed as a raw kotlin.Function.
 */
package app.functions;

import kotlin.Function;

public interface Function0 extends Function {

    Object invoke();

}

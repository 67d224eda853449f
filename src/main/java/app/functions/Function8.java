package app.functions;

import lang.FunctionType;

/**
 * Function type taking eight untyped arguments and returning Object.
 */
public interface Function8 extends FunctionType {

    Object invoke(Object parameter1, Object parameter2, Object parameter3, Object parameter4, Object parameter5, Object parameter6, Object parameter7, Object parameter8);

}

package app.functions;

import lang.FunctionType;

/**
 * Function type taking two untyped arguments and returning Object.
 */
public interface Function2 extends FunctionType {

    Object invoke(Object parameter1, Object parameter2);
}

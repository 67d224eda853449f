package app.functions;

import lang.FunctionType;

/**
 * Function type taking three untyped arguments and returning Object.
 */
public interface Function3 extends FunctionType {

    Object invoke(Object parameter1, Object parameter2, Object parameter3);
}

package app.functions;

import lang.FunctionType;

/**
 * Function type taking one untyped argument and returning Object.
 */
public interface Function1 extends FunctionType {

    Object invoke(Object parameter1);

}

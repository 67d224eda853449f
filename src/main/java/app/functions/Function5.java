package app.functions;

import lang.FunctionType;

/**
 * Function type taking five untyped arguments and returning Object.
 */
public interface Function5 extends FunctionType {


    Object invoke(Object parameter1, Object parameter2, Object parameter3, Object parameter4, Object parameter5);

}

package app.functions;

import lang.FunctionType;

/**
 * Function type taking no arguments and returning an untyped Object.
 */
public interface Function0 extends FunctionType {

    Object invoke();

}

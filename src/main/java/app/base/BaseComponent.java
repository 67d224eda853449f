/*
 * Abstract base that implements ComponentContract without adding any members of its own.
 */
package app.base;

import app.component.ComponentContract;

public abstract class BaseComponent implements ComponentContract {

}

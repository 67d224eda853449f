/*
 * Empty abstract class declaring no members, adding no behavior to any subclass.
 */
package com.selbetix.obn.ui.utils;

public abstract class ViewUtilsBase {
}

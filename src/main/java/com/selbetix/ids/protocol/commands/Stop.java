/*
 * Adds no fields or methods to IdsCommand; the class body is empty.
 */
package com.selbetix.ids.protocol.commands;

import com.selbetix.ids.protocol.IdsCommand;

public class Stop extends IdsCommand {}

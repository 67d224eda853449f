/*
 * Concrete traffic manager with an empty body, inheriting every behaviour from TrafficManagerBase.
 */
package com.selbetix.obn.traffic;

public class TrafficManager extends TrafficManagerBase {

}

/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

/**
 * Engine iso response. Only named as the type of an unused local variable in IsoCalculator, so
 * it has no members.
 */
public class IsoResponse {
}

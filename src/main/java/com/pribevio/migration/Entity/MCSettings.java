/*
 * Empty base type that the athan, eqama, general and mute settings records extend.
 */
package com.pribevio.migration.Entity;

public class MCSettings {
}

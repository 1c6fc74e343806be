/*
 * Enum with no constants, so a field of this type only holds null.
 */
package com.pribevio.migration.Entity;

public enum ECalculationMethod {

	;

}

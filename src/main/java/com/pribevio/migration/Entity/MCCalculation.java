package com.pribevio.migration.Entity;

/**
 * Holds a calculation method type; title and fullName are transient, so Gson neither writes nor
 * reads them.
 */
public class MCCalculation {
	
	public static final String kCalculationKey = "CalculationKey";
	
	transient public String title;
	transient public String fullName;
	
	public ECalculationMethod type;
	
	static MCCalculation[] _calculations = null;

	public MCCalculation(ECalculationMethod type) {
		this.type = type;
	}
	
}

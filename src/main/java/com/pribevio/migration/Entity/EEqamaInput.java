/*
 * Converts the two eqama input modes to and from stored indexes that start at 1: APPLYTOALL is 1
 * and FINETUNED is 2.
 */
package com.pribevio.migration.Entity;

public enum EEqamaInput {

	APPLYTOALL,
	FINETUNED;

	/**
	 * Only 1 and 2 are accepted; 0 or 3 throw RuntimeException.
	 */
	public static EEqamaInput getEEqamaInput(int input) {
		EEqamaInput eqamaInput;
		switch (input) {
	        case 1:
	        	eqamaInput = APPLYTOALL;
	            break;
	        case 2:
	        	eqamaInput = FINETUNED;
	            break;
	        default:
	            throw new RuntimeException("EEqamaInput getEEqamaInput");
	    }
		return eqamaInput;
	}

	/**
	 * A null type throws NullPointerException at the switch.
	 */
	public static int getIndex(EEqamaInput type) {
		int index;
		switch (type) {
	        case APPLYTOALL:
	        	index = 1;
	            break;
	        case FINETUNED:
	        	index = 2;
	            break;
	        default:
	            throw new RuntimeException("EEqamaInput getIndex");
	    }
		return index;
	}
}

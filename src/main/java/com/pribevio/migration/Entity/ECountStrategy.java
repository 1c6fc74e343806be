/*
 * Converts count strategies to and from stored indexes that start at 1, not 0: UP is 1 and DOWN is
 * 2.
 */
package com.pribevio.migration.Entity;

public enum ECountStrategy {

	UP			,
	DOWN		;

	/**
	 * Only 1 and 2 are accepted; 0 or 3 throw RuntimeException.
	 */
	public static ECountStrategy getECountStrategy(int input) {
		ECountStrategy strategy;
		switch (input) {
	        case 1:
	        	strategy = UP;
	            break;
	        case 2:
	        	strategy = DOWN;
	            break;
	        default:
	            throw new RuntimeException("ECountStrategy getECountStrategy");
	    }
		return strategy;
	}

	/**
	 * A null strategy throws NullPointerException at the switch before any case is checked.
	 */
	public static int getIndex(ECountStrategy strategy) {
		int index;
		switch (strategy) {
	        case UP:
	        	index = 1;
	            break;
	        case DOWN:
	        	index = 2;
	            break;
	        default:
	            throw new RuntimeException("ECountStrategy getIndex");
	    }
		return index;
	}
}

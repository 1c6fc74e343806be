/*
 * Lists twelve Kuwaiti locations, maps stored numbers 1 to 12 onto them and gives each a fixed
 * English display name. The numbers follow the declaration order, so ordinal() plus one equals the
 * stored number; adding or reordering a constant means updating both switches together.
 * MCCityKuwait takes its name from getCityName, and SettingsMigration matches that name exactly
 * against the nameEn of the cities CityManager loads, so these spellings decide whether a saved
 * city carries over.
 */
package com.pribevio.migration.Entity;

public enum EKuwaitCity {
	
	ASMA,
	AHMIDI,
	WAFRA,
	FELIKA,
	BOBYAN,
	JAHRA,
	NWESIB,
	SALMI,
	ABDILI,
	KUBAR,
	GAROH,
	UMMRADM;

	/**
	 * Numbers start at 1, so 9 gives ABDILI and 12 gives UMMRADM, while 0 or 13 throw
	 * RuntimeException.
	 */
	public static EKuwaitCity getEKuwaitCity(int input) {
		EKuwaitCity city;
		switch (input) {
	        case 1:
	        	city = ASMA;
	            break;
	        case 2:
	        	city = AHMIDI;
	            break;
	        case 3:
	        	city = WAFRA;
	            break;
	        case 4:
	        	city = FELIKA;
	            break;
	        case 5:
	        	city = BOBYAN;
	            break;
	        case 6:
	        	city = JAHRA;
	            break;
	        case 7:
	        	city = NWESIB;
	            break;
	        case 8:
	        	city = SALMI;
	            break;
	        case 9:
	            city = ABDILI;
	            break;
	        case 10:
	        	city = KUBAR;
	            break;
	        case 11:
	        	city = GAROH;
	            break;
	        case 12:
	        	city = UMMRADM;
	            break;
	        default:
	            throw new RuntimeException("EKuwaitCity getEKuwaitCity");
	    }
		return city;
	}

	/**
	 * Returns fixed English strings rather than localized resources; matching is done with equals,
	 * so "Al Jahra" finds only a city named exactly that, with the same case and spacing.
	 */
	public static String getCityName(EKuwaitCity type) {
		String city_name;
		switch (type) {
	        case ASMA:
	        	city_name = "Al Asimah";
	            break;
	        case AHMIDI:
	        	city_name = "Al Ahmadi";
	            break;
	        case WAFRA:
	        	city_name = "Al Wafra";
	            break;
	        case FELIKA:
	        	city_name = "Failaka";
	            break;
	        case BOBYAN:
	        	city_name = "Bubiyan";
	            break;
	        case JAHRA:
	        	city_name = "Al Jahra";
	            break;
	        case NWESIB:
	        	city_name = "Al Nuwaiseeb";
	            break;
	        case SALMI:
	        	city_name = "Al Salmi";
	            break;
	        case ABDILI:
	            city_name = "Al Abdali";
	            break;
	        case KUBAR:
	        	city_name = "Kubbar";
	            break;
	        case GAROH:
	        	city_name = "Qaruh";
	            break;
	        case UMMRADM:
	        	city_name = "Umm al Maradim";
	            break;
	        default:
	            throw new RuntimeException("EKuwaitCity getIndex");
	    }
		return city_name;
	}
}

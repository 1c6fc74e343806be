/*
 * Kuwait city built from an EKuwaitCity id, with its name from getCityName, the country fixed to
 * "Kuwait" and both coordinates zero.
 */
package com.pribevio.migration.Entity;

public class MCCityKuwait extends MCCity {
	
	private EKuwaitCity _cityID = null;
	
	static MCCityKuwait[] _kuwaitCities = null;

	public MCCityKuwait(EKuwaitCity cityID) {
		super(EKuwaitCity.getCityName(cityID), "Kuwait", 0, 0);
		
		this._cityID = cityID;
	}

	public String getNewName() {
		return EKuwaitCity.getCityName(_cityID);
	}
}

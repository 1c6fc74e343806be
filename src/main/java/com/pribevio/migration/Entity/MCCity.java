/*
 * Plain holder for a city's name, country and coordinates, each set once by the constructor and
 * left public.
 */
package com.pribevio.migration.Entity;

public class MCCity {
	
	public String name;
	public String country;
	public double longitude;
	public double latitude;

	public MCCity(String name, String country, double longitude, double latitude) {

		this.name = name;
		this.country = country;
		this.longitude = longitude;
		this.latitude = latitude;
	}
}

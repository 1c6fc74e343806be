/*
 * Describes a sound by filename, title, url, name_ar and name_en. It is Serializable, and two
 * instances are equal when all five of those string fields match.
 */
package com.pribevio.migration.Entity;

import java.io.Serializable;
import java.util.Objects;

public class MCSound implements Serializable {
	
	// Keys
	public static final String kMCSoundFinishedPlaying = "kMCSoundFinishedPlaying";
	public static final String kMCSoundObject = "kMCSoundObject";

	public String filename;
	public String title, url;
	public String name_ar, name_en;
	
	static transient MCSound silentSound = null;

	public MCSound(String title, String url) {
		
		this.title = title;
		this.url = url;
	}
	
	/**
	 * Sounds read back as separate objects are the same sound when all their fields match.
	 */
	@Override
	public boolean equals(Object other) {
		// instanceof is also false for null, so equals(null) returns false without throwing;
		// fields that are null on both sides still count as equal through Objects.equals.
		if (!(other instanceof MCSound)) return false;
		MCSound sound = (MCSound) other;
		return Objects.equals(filename, sound.filename) && Objects.equals(title, sound.title) && Objects.equals(url, sound.url)
				&& Objects.equals(name_ar, sound.name_ar) && Objects.equals(name_en, sound.name_en);
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal sounds get equal hashes,
		// which HashMap and HashSet need.
		return Objects.hash(filename, title, url, name_ar, name_en);
	}
	
	/**
	 * Fixed so Java deserialization accepts streams written with the same value; the static
	 * silentSound field is never part of the serialized form.
	 */
	private static final long serialVersionUID = 1L;
}

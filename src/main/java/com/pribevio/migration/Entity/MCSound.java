package com.pribevio.migration.Entity;

import java.io.Serializable;

/**
 * Legacy sound data. Its fixed serialVersionUID of 1 keeps serialized forms compatible across
 * field changes that Java allows.
 */
public class MCSound implements Serializable {
	
	// Keys
	public static final String kMCSoundFinishedPlaying = "kMCSoundFinishedPlaying";
	public static final String kMCSoundObject = "kMCSoundObject";

	public String filename;
	public String title, url;
	/**
	 * name_en is what migration compares against Sound.nameEn.
	 */
	public String name_ar, name_en;
	
	static transient MCSound silentSound = null;

	public MCSound(String title, String url) {
		
		this.title = title;
		this.url = url;
	}
	
	private static final long serialVersionUID = 1L;
}

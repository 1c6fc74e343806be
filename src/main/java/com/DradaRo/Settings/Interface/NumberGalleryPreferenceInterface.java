/*
 * Callback that receives a number chosen in a preference so it can be saved.
 */
package com.DradaRo.Settings.Interface;

public interface NumberGalleryPreferenceInterface {
	public void                 saveNumberFromPreference(int number);
	
}

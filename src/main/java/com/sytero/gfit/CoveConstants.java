package com.sytero.gfit;

/**
 * Common pre-set strings, e.g., filenames
 *
 */
interface CoveConstants
{
	/**
	 * Suffix that is added to a name to build the profile image file name.
	 */
	public static final String PROFILE_IMAGE_FILENAME = "_profile_img.jpg";

}

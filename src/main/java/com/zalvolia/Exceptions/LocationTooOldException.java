/*
 * Checked exception with no message or cause; the weather service catches it and retries with a
 * freshly requested position.
 */
package com.zalvolia.Exceptions;

public class LocationTooOldException extends Exception {

	private static final long serialVersionUID = 1L;

}

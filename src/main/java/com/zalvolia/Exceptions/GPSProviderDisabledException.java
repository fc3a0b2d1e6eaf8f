/*
 * Checked exception with no message or cause, so callers tell this failure apart by its type
 * alone.
 */
package com.zalvolia.Exceptions;

public class GPSProviderDisabledException extends Exception {

	private static final long serialVersionUID = 1L;

}

/*
 * Checked exception with no message or cause; LocUtils throws it when a lookup reply holds no
 * usable city code.
 */
package com.zalvolia.Exceptions;

public class LocationNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

}

/*
 * Checked exception with no message or cause; OWMWeatherUtils throws it when a reply cannot be
 * read into weather data.
 */
package com.zalvolia.Exceptions;

public class DataParseException extends Exception {

	private static final long serialVersionUID = 1L;

}

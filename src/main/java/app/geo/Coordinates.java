/*
 * Mutable latitude and longitude pair held in public fields, with no range checks.
 */
package app.geo;

public class Coordinates {
	public double latitude;
	public double longitude;
}

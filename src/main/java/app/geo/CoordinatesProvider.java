/*
 * Supplies a Coordinates value on request, and each implementation decides its source.
 */
package app.geo;

public interface CoordinatesProvider {
	Coordinates getCoordinates();
}

/*
 * Mutable width and height pair; callers may scale the fields in place.
 */
package net.brironix.app.magicbowling.game;

final class Size {

	float width;
	float height;
}

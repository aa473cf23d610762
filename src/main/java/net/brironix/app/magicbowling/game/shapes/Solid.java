/*
 * Concrete BufferedShape subclass adding nothing, extended by PinShape and SphereShape.
 */
package net.brironix.app.magicbowling.game.shapes;

public class Solid extends BufferedShape {
	public Solid() {
	}
}

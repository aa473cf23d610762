/*
 * Holds one mesh part's normals, texture coordinates and short indices, filled by ModelLoader.
 */
package net.brironix.app.magicbowling.game.graphics.model;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A Mesh part
 */
public final class MeshPart {
	FloatBuffer normals;
	FloatBuffer texCoords;
	ShortBuffer indices;
}

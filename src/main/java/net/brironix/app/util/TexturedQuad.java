/*
 * Builds a flat rectangle of the given width and height centred on the origin at z = -1, with
 * texture coordinates, and draws it as two triangles using GL10 client arrays. The public
 * constructor expands a {u0, v0, u1, v1} rectangle into four corner pairs in vertex order, and the
 * private constructor fills direct native-order buffers that draw binds on every call. draw turns
 * texturing and both client arrays on and off around the call and uses whatever texture is already
 * bound.
 */
package net.brironix.app.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TexturedQuad {
  public float width;
  private FloatBuffer vertexBuffer;
  private FloatBuffer texCoordBuffer;
  private ShortBuffer indexBuffer;
  private float height;

  public TexturedQuad(float w, float h, float texCoord[]) {
    // Pairs (u0,v0), (u1,v0), (u0,v1), (u1,v1) match vertices bottom-left, bottom-right, top-left,
    // top-right; texCoord needs at least four entries.
    this(new float[]{texCoord[0], texCoord[1], texCoord[2], texCoord[1],
        texCoord[0], texCoord[3], texCoord[2], texCoord[3]}, w, h);
  }

  private TexturedQuad(float texCoord[], float w, float h) {
    width = w;
    height = h;
    // 48 bytes = 4 vertices × 3 floats × 4 bytes; GL reads from direct, native-order storage.
    ByteBuffer bytebuffer = ByteBuffer.allocateDirect(48);
    bytebuffer.order(ByteOrder.nativeOrder());
    vertexBuffer = bytebuffer.asFloatBuffer();
    ((Buffer) vertexBuffer).position(0);
    vertexBuffer.put(-w / 2.0F);
    vertexBuffer.put(-h / 2.0F);
    vertexBuffer.put(-1F);
    vertexBuffer.put(w / 2.0F);
    vertexBuffer.put(-h / 2.0F);
    vertexBuffer.put(-1F);
    vertexBuffer.put(-w / 2.0F);
    vertexBuffer.put(h / 2.0F);
    vertexBuffer.put(-1F);
    vertexBuffer.put(w / 2.0F);
    vertexBuffer.put(h / 2.0F);
    vertexBuffer.put(-1F);
    ((Buffer) vertexBuffer).position(0);
    // 32 bytes = 4 corners × 2 floats × 4 bytes.
    ByteBuffer bytebuffer1 = ByteBuffer.allocateDirect(32);
    bytebuffer1.order(ByteOrder.nativeOrder());
    texCoordBuffer = bytebuffer1.asFloatBuffer();
    // 12 bytes = 6 short indices of 2 bytes each.
    ByteBuffer bytebuffer2 = ByteBuffer.allocateDirect(12);
    bytebuffer2.order(ByteOrder.nativeOrder());
    indexBuffer = bytebuffer2.asShortBuffer();
    fillTexCoords(texCoord);
    // Triangles 0-1-2 and 3-2-1 both wind counter-clockwise seen from +z, so they pass back-face
    // culling when CCW faces are front.
    indexBuffer.put((short) 0);
    indexBuffer.put((short) 1);
    indexBuffer.put((short) 2);
    indexBuffer.put((short) 3);
    indexBuffer.put((short) 2);
    indexBuffer.put((short) 1);
    ((Buffer) indexBuffer).position(0);
  }

  /**
   * Reuses the existing buffer; it holds eight floats, so a longer array overflows it.
   */
  private void fillTexCoords(float texCoord[]) {
    if (texCoordBuffer == null) {
      ByteBuffer bytebuffer = ByteBuffer.allocateDirect(32);
      bytebuffer.order(ByteOrder.nativeOrder());
      texCoordBuffer = bytebuffer.asFloatBuffer();
    }
    ((Buffer) texCoordBuffer).position(0);
    for (int i = 0; i < texCoord.length; i++) {
      texCoordBuffer.put(texCoord[i]);
    }

    ((Buffer) texCoordBuffer).position(0);
  }

  public final void draw(GL10 gl10) {
    gl10.glEnable(GL10.GL_TEXTURE_2D);
    gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
    gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
    // Six indices draw the two triangles.
    gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
    gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl10.glDisable(GL10.GL_TEXTURE_2D);
  }
}

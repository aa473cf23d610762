/*
 * Draws textured rectangles in OpenGL ES 1.x from direct buffers: six fixed indices, eight texture
 * coordinates, and four vertices at depth -1. drawAt rebuilds the vertices only when the position
 * or size changes. Instances built from sizes and texture rects draw themselves at a corner,
 * centered, aligned or on the design grid. The static helpers instead reuse the single shared
 * instance, overwriting its texture coordinates, size and texture on each call before drawing
 * through the same drawAt path.
 */
package net.brironix.app.magicbowling.game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GL2DImage {
    /**
     * Used by every static helper. It is built with the no-argument constructor, so it has no
     * texture coordinates until a helper uploads them.
     */
    private static GL2DImage shared = new GL2DImage();
    /**
     * Scratch array of four (u, v) pairs, ordered to match vertices V1 to V4 as drawAt writes
     * them.
     */
    private float[] corners = new float[8];
    private float depth = -1.0f;
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    /**
     * The -9999 starting values force the first drawAt to rebuild the vertices unless it is drawn
     * at exactly -9999.
     */
    private float currentX = -9999.0f;
    private float currentY = -9999.0f;
    
    float width;
    float height;

    private float lastWidth = -9999.0f;
    private FloatBuffer texCoordBuffer;
    private float lastHeight = -9999.0f;
    
    /**
     * Zero means drawAt binds nothing and the current GL texture binding is used.
     */
    private int texture;

    /**
     * Leaves texCoordBuffer null, so drawAt throws until coordinates are supplied. 48 bytes hold
     * 12 floats (four xyz vertices) and 12 bytes hold six shorts.
     */
    public GL2DImage() {
    	this.texture = 0;
    	
        ByteBuffer bb = ByteBuffer.allocateDirect(48);
        bb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = bb.asFloatBuffer();
        
        ByteBuffer ibb = ByteBuffer.allocateDirect(12);
        ibb.order(ByteOrder.nativeOrder());
        this.indexBuffer = ibb.asShortBuffer();
        // Two triangles, (0,1,2) and (3,2,1), share the edge from vertex 1 to vertex 2 and cover
        // the quad.
        this.indexBuffer.put((short)0);
        this.indexBuffer.put((short)1);
        this.indexBuffer.put((short)2);
        this.indexBuffer.put((short)3);
        this.indexBuffer.put((short)2);
        this.indexBuffer.put((short)1);
        this.indexBuffer.position(0);
    }

    /**
     * By the code, the first pair becomes the far texture corner (from 0,0) and the second pair
     * becomes the drawn width and height.
     */
    public GL2DImage(float width, float height, float textureWidth, float textureHeight) {
    	this(new float[] { 0, 0, width, 0, 0, height, width, height },
    			textureWidth, textureHeight);
    }

    /**
     * coords holds (u1, v1, u2, v2) and is expanded into four corners in V1 to V4 order; width and
     * height are the drawn size.
     */
    public GL2DImage(float width, float height, float[] coords) {
    	this(new float[] { coords[0], coords[1],
    			coords[2], coords[1],
    			coords[0], coords[3],
    			coords[2], coords[3] },
    			width, height);
    }

    private GL2DImage(float[] covered, float width, float height) {
    	this.texture = 0;
    	
        this.width = width;
        this.height = height;

        ByteBuffer bb = ByteBuffer.allocateDirect(48);
        bb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = bb.asFloatBuffer();

        // 32 bytes hold the eight texture coordinates.
        ByteBuffer bb2 = ByteBuffer.allocateDirect(32);
        bb2.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = bb2.asFloatBuffer();
        
        ByteBuffer ibb = ByteBuffer.allocateDirect(12);
        ibb.order(ByteOrder.nativeOrder());
        this.indexBuffer = ibb.asShortBuffer();
        
        this.uploadCoords(covered);

        this.indexBuffer.put((short)0);
        this.indexBuffer.put((short)1);
        this.indexBuffer.put((short)2);
        this.indexBuffer.put((short)3);
        this.indexBuffer.put((short)2);
        this.indexBuffer.put((short)1);
        
        this.indexBuffer.position(0);
    }


    /**
     * The drawn width comes from section[2] - section[0] and the height from section[1] -
     * section[3]; for {10, 50, 30, 20} these are 20 and 30 design units before conversion to world
     * units.
     */
    public GL2DImage(int[] section, int texSize) {
    	this(GameView.designToWorldX(section[2] - section[0]),
                GameView.designToWorldY(section[1] - section[3]),
                GlUtil.toTexCoords(section, 512, texSize));
	}

	/**
	 * Fills the corners from two opposite texture points and takes the size from the screen
	 * rectangle. It then draws centered on the rectangle's midpoint, which puts vertex V1 back at
	 * (x1, y1). The texture stored here is bound by drawAt when it is nonzero.
	 */
	private void setQuad(GL10 gl, int newTexture,
    		float tx1, float ty1, float tx2, float ty2,
    		float x1, float y1, float x2, float y2) {
    	
    	this.corners[0] = tx1;
        this.corners[1] = ty1;
        this.corners[2] = tx2;
        this.corners[3] = ty1;
        this.corners[4] = tx1;
        this.corners[5] = ty2;
        this.corners[6] = tx2;
        this.corners[7] = ty2;

        this.uploadCoords(this.corners);

        this.width = (x2 - x1);
        this.height = (y2 - y1);
        this.texture = newTexture;
        
        this.drawCentered(gl, x1 + width / 2, y1 + height / 2);
    }

    /**
     * Clears the stored texture so drawAt does not rebind whatever an earlier setQuad left behind.
     * newTexture is bound here only when it is nonzero, and the quad is then positioned by the
     * alignment flags.
     */
    public static void drawTextured(GL10 gl, int newTexture,
    		float texStartX, float texStartY, float texEndX, float texEndY,
    		float x, float y, float width, float height, int alignment) {
    	
        shared.corners[0] = texStartX;
        shared.corners[1] = texStartY;
        shared.corners[2] = texEndX;
        shared.corners[3] = texStartY;
        shared.corners[4] = texStartX;
        shared.corners[5] = texEndY;
        shared.corners[6] = texEndX;
        shared.corners[7] = texEndY;

        shared.uploadCoords(shared.corners);
        
        shared.width = width;
        shared.height = height;
        shared.texture = 0;
        
        if(newTexture != 0)
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, newTexture);
        
        shared.drawAligned(gl, x, y, alignment);
    }

    /**
     * covered holds (u1, v1, u2, v2) and the rectangle is centered on (x, y); x = 100 with width
     * 40 spans 80 to 120.
     */
    public static void drawFrame(GL10 gl, int newTexture, float[] covered, float x, float y, float width, float height) {
        shared.setQuad(gl, newTexture, covered[0], covered[1], covered[2], covered[3],
        		x - width / 2, y - height / 2, x + width / 2, y + height / 2);
    }

    /**
     * A slot of 0 keeps the current texture binding.
     */
    public static void drawFrameAt(GL10 gl, int slot, float[] frame, float x, float y, float width, float height, int align) {
        GL2DImage.drawTextured(gl, slot, frame[0], frame[1], frame[2], frame[3], x, y, width, height, align);
    }

    /**
     * vectors holds the two corners (x1, y1, x2, y2) of the screen rectangle.
     */
    public static void drawBetween(GL10 gl, int newTexture, float[] frame, float[] vectors) {
    	shared.setQuad(gl, newTexture, frame[0], frame[1], frame[2], frame[3],
            	vectors[0], vectors[1], vectors[2], vectors[3]);
    }

    /**
     * Allocates the 8-float buffer on first use, writes from position 0 and rewinds so GL reads
     * from the start. More than eight values throw BufferOverflowException.
     */
    private void uploadCoords(float[] coords) {
    	if(this.texCoordBuffer == null) {
    		ByteBuffer bb2 = ByteBuffer.allocateDirect(32);
            bb2.order(ByteOrder.nativeOrder());
            this.texCoordBuffer = bb2.asFloatBuffer();
    	}
    	
    	this.texCoordBuffer.position(0);
        for(int i = 0; i < coords.length; i++)
        	this.texCoordBuffer.put(coords[i]);
        
        this.texCoordBuffer.position(0);
    }
    
    /**
     * (x, y) is vertex V1; the other vertices add width and/or height to it.
     */
    private void drawAt(GL10 gl, float x, float y) {
    	if(this.texture != 0)
    		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture);

    	if(this.texCoordBuffer == null)
        	throw new RuntimeException("Must set texture coordinates GL2DImage.");
    	
    	if(x != this.currentX || y != this.currentY || this.width != this.lastWidth || this.height != this.lastHeight) {
    		this.vertexBuffer.position(0);
    		this.vertexBuffer.put(x); // V1
    		this.vertexBuffer.put(y);
    		this.vertexBuffer.put(this.depth);
    		
    		this.vertexBuffer.put(this.width + x); // V2
    		this.vertexBuffer.put(y);
    		this.vertexBuffer.put(this.depth);
    		
    		this.vertexBuffer.put(x); // V3
    		this.vertexBuffer.put(this.height + y);
    		this.vertexBuffer.put(this.depth);
    		
    		this.vertexBuffer.put(this.width + x); // V4
    		this.vertexBuffer.put(this.height + y);
    		this.vertexBuffer.put(this.depth);
    		
    		this.vertexBuffer.position(0);

    		this.currentX = x;
            this.currentY = y;
            this.lastWidth = this.width;
            this.lastHeight = this.height;
        }

        // The texture and client-array state is turned off again after the draw, so later draws
        // start from the same disabled state.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }
    
    /**
     * Copies the texture coordinates and the 12 vertex floats into new buffers. The copy keeps
     * width and height 0, texture 0 and the -9999 positions, so draw() renders the copied vertices
     * as they are, while drawAt-based calls would rebuild them from the copy's zero size.
     */
    public final GL2DImage copy() {
		GL2DImage newImage = new GL2DImage();
		
		float[] texCoords = new float[8];
		this.texCoordBuffer.position(0);
		this.texCoordBuffer.get(texCoords);
		this.texCoordBuffer.position(0);
		
		float[] vertices = new float[12];
		this.vertexBuffer.position(0);
		this.vertexBuffer.get(vertices);
		this.vertexBuffer.position(0);
		
		newImage.texCoordBuffer = GlUtil.toFloatBuffer(texCoords);
		newImage.vertexBuffer = GlUtil.toFloatBuffer(vertices);
		
		return newImage;
	}

	public final void setTexture(int newTexture) {
		this.texture = newTexture;
	}

	/**
	 * Binds no texture and reuses whatever vertices were last built or copied.
	 */
	public final void draw(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * (x, y) is the center; half the size is subtracted to reach V1.
     */
    public final void drawCentered(GL10 gl, float x, float y) {
        this.drawAt(gl, x - this.width / 2.0f, y - this.height / 2.0f);
    }
    
    // horizontal flags: 1, 2, 0x10; vertical flags: 4, 8, 0x20 (no vertical flag shifts by the full height)
    public final void drawAligned(GL10 gl, float x, float y, int alignment) {
    	// Horizontal flags are tested in order: 1 leaves x, 2 subtracts the full width, 0x10
    	// subtracts half, and no flag leaves x; with width 40 and x 100, flag 2 gives 60.
    	if((alignment & 1) == 1);
    	else if((alignment & 2) == 2)
    		x -= this.width;
    	else if((alignment & 0x10) == 0x10)
    		x -= this.width / 2;

    	// Vertical flags follow the same order; with height 30 and y 200, 0x20 gives 185, 4 gives
    	// 200, and 8 or no flag gives 170.
    	if((alignment & 4) == 4);
    	else if((alignment & 8) == 8)
    		y -= this.height;
    	else if((alignment & 0x20) == 0x20)
    		y -= this.height / 2;
    	else
    		y -= this.height;

    	drawAt(gl, x, y);
    }

    /**
     * Gives the same position as drawGridAligned with alignment 0: x stays put and y moves down by
     * the full height.
     */
    public final void drawGrid(GL10 gl, int gridX, int gridY) {
        drawAt(gl, GameView.designToScreenX(gridX), GameView.designToScreenY(gridY) - this.height);
    }

    public final void drawGridAligned(GL10 gl, int gridX, int gridY, int alignment) {
        this.drawAligned(gl, GameView.designToScreenX(gridX), GameView.designToScreenY(gridY), alignment);
    }
}

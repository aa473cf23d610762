package net.brironix.app.magicbowling.game;

import javax.microedition.khronos.opengles.GL10;

/**
 * A button drawn from a 2x2 image grid: row 0 when idle, row 1 when pressed or active.
 */
public final class ButtonSprite {
	
	private GL2DImage[][] sprites = new GL2DImage[2][2];
	private GameCallback callback = null;
	
	//Argument handed to the callback when the countdown ends.
	private int callbackArg;
	private int phase = 0;
	
	boolean pressed = false;
	float x;
	float y;
	
	//Size of the button from maximum in x direction to max in y direction; as rectangular array of 4 values,
	//l,t,r,b.
	private float[] bounds = new float[4];
	
	private float[] hitBounds = new float[4];
	
	boolean active = false;
	
	//Countdown... in frames; used for blinks.
	private int remaining = 0;
	
	public ButtonSprite(float x, float y, GL2DImage topLeft, GL2DImage topRight, GL2DImage bottomLeft, GL2DImage bottomRight) {
		
		sprites[0][0] = topLeft;
		sprites[0][1] = topRight;
		sprites[1][0] = bottomLeft;
		sprites[1][1] = bottomRight;
		this.x = x;
		this.y = y;
		// Bounds come from the top-left image's size, centred on x,y.
		bounds[0] = x - (sprites[0][0].width / 2f);
		bounds[1] = y - (sprites[0][0].height / 2f);
		bounds[2] = x + (sprites[0][0].width / 2f);
		bounds[3] = y + (sprites[0][0].height / 2f);
		
		for (int i = 0;i < hitBounds.length; i++) {

			hitBounds[i] = bounds[i];
		}
		
		phase = 0;
	}
	
	/**
	 * Creates a button from two right-hand images and the given bounds.
	 * The first image is drawn normally, the second while the button is pressed or lit.
	 */
	public ButtonSprite(float x, float y, GL2DImage pressed, GL2DImage released, float[] bounds) {
		
		sprites[0][0] = null;
		sprites[0][1] = pressed;
		sprites[1][0] = null;
		sprites[1][1] = released;
		this.x = x;
		this.y = y;
		// The caller's array is kept as is, not copied.
		this.bounds = bounds;
		
		for (int i = 0;i < hitBounds.length; i++) {

			hitBounds[i] = this.bounds[i];
		}
		
		phase = 0;
	}
	
	public final GL2DImage getSpriteTopLeft() {
		
		return sprites[0][0];
	}
	
	public final ButtonSprite copyAt(float x, float y) {

		// Only valid for buttons made with the four-image constructor, because bounds are taken
		// from the top-left image.
		ButtonSprite bs = new ButtonSprite(x, y, getSpriteTopLeft(), getSpriteTopRight(), getSpriteBottomLeft(), getSpriteBottomRight());
		
		return bs;
	}
	
	public final void updateHitBounds(float scale) {
		
		float width = (bounds[2] - bounds[0]);
		float height = (bounds[3] - bounds[1]);
		
		//Center of the button
		float hitX = bounds[0] + (width / 2f);
		float hitY = bounds[1] + (height / 2f);
		
		width *= scale;
		height *= scale;
		
		// Scales the touch area about the centre; scale 1.5 on a 40-wide button gives 60 wide.
		hitBounds[0] = hitX - (width / 2f);
		hitBounds[2] = hitX + (width / 2f);
		hitBounds[1] = hitY - (height / 2f);
		hitBounds[3] = hitY + (height / 2f);
	}
	
	/*
	 * Starts a blink: the active state toggles on every drawn frame for preDelay frames,
	 * then the callback gets the stored argument.  Ignored while a blink is still running.
	 */
	
	public final void start(int preDelay, GameCallback cb, int countdown) {
		
		// A new start is ignored while a countdown is running.
		if (remaining <= 0) {
			
			callbackArg = countdown;
			remaining = preDelay;
			callback = cb;
			
			active = true;
			

			phase = 0;
		}

	}
	
	/**
	 * Call with each frame
	 */
	public final void draw(final GL10 gl) {
		
		int index = (active || pressed) ? 1 : 0;
		
		for (int i = 0;i < sprites[index].length; i++) {
			
			if (sprites[index][i] != null) {
				sprites[index][i].drawCentered(gl, x, y);
			}
		}
		
		if (remaining > 0) {
			
			// Toggling every frame makes the button blink during the countdown.
			active = !active;

			remaining --;
			
			if (remaining <= 0) {

				if (callback != null) {

					// onEventAt fires once, when the countdown reaches 0; every earlier frame gets
					// onEvent with frames left.
					callback.onEventAt(this, callbackArg);
					callback = null;
				}
			} else {
				
				if (callback != null) {
					
					callback.onEvent(remaining);
				}
			}
		} else {
			
			active = false;
		}
	}
	
	public final GL2DImage getSpriteBottomLeft() {
		
		return sprites[1][0];
	}
	
	public final boolean contains(final float x, final float y) {

		// Touch points are in screen coordinates; hitBounds are in world coordinates.
		final float sx = GameView.screenToWorldX(x);
		final float sy = GameView.screenToWorldY(y);
		
		return (sx >= hitBounds[0]) && (sx <= hitBounds[2]) && (sy >= hitBounds[1]) && (sy <= hitBounds[3]);
	}
	
	public final GL2DImage getSpriteTopRight() {
		return sprites[0][1];
	}
	
	public final GL2DImage getSpriteBottomRight() {
		return sprites[1][1];
	}
	
	public final void reset() {
		
		pressed = false;
		callback = null;
		remaining = 0;
		active = false;
	}
}

/*
 * Builds the lane background and two side panels. The left panel samples u 0 to 0.5 and the right
 * panel u 0.5 to 1, each as a quad from z 0 to z -43 whose outer edge flares out to x ±13.
 */
package net.brironix.app.magicbowling.game;

public final class LaneLayout {
	LaneMesh background;
	QuadMesh leftPanel;
	QuadMesh rightPanel;
	
	public LaneLayout() {
		background = new LaneMesh(0.16992188f, 0.0f, 0.8359375f, 1f, 0.1171875f);

		// left side
		leftPanel = new QuadMesh(0.0f, 0.0f, 0.5f, 1f,
	        	new float[] { -2.0f, 0.0f, 0.0f,
				-1.2f, 0.0f, 0.0f,
				-13.0f, 0.0f, -43.0f,
				-1.2f, 0.0f, -43.0f } );
		
		// right side
		rightPanel = new QuadMesh(0.5f, 0.0f, 1f, 1f,
	        	new float[] { 1.2f, 0.0f, 0.0f,
				2.0f, 0.0f, 0.0f,
				1.2f, 0.0f, -43.0f,
				13.0f, 0.0f, -43.0f } );
	}
}

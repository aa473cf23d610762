package net.brironix.app.magicbowling.game;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class ArcMesh {
	
	FloatBuffer vertexBuffer = null;
	FloatBuffer texCoordBuffer = null;
	ShortBuffer indexBuffer = null;
	
	//Create a static mesh used to draw the arc.
	public ArcMesh() {
		
		// 101 rows sampled over arcLength; row/rows never reaches 1, so the last row stops just
		// short of arcLength.
		final float distanceScale = 27.556541f;
		final float heightScale = 11f / (float)Math.tan(1.0886707305908203);

		final float arcLength = 1.0995574f;
		
		/*
		 * Each row along the arc gets a left and a right vertex; consecutive rows
		 * are joined by two triangles.
		 */
		
		final int rows = 101;
		final int columns = 2;
		
		float verticies[] = new float[rows * columns * 3];
		float texture[] = new float[rows * columns * 2];
		short indicies[] = new short[(rows - 1) * 6];
		float coords[] = new float[rows * 2];
		
		float arcWidth;
		
		float arcTotal = 0.0f;
		
		float x = 0.0f, y = 0.0f;
		
		float val;
		
		//Convert points along the arc to cartesian points.
		for (int row = 0;row < rows; row++)
		{
			val = (((float)row)/((float)rows)) * (float)arcLength;
			
			y = val * -distanceScale;
			x = heightScale * (float)Math.tan(val);
			
			// The arc widens as it recedes: 26 plus depth times 2*tan(15 degrees), a 30-degree
			// spread.
			arcWidth = 26f + (-y) * (float)(Math.tan(Math.toRadians(30) / 2f)) * 2f;
			
			//Put in all the vertices
			verticies[row * 6] = -arcWidth / 2.0f;
			verticies[(row * 6) + 1] = x;
			verticies[(row * 6) + 2] = y; 
			verticies[(row * 6) + 3] = (arcWidth / 2.0f);
			verticies[(row * 6) + 4] = x;
			verticies[(row * 6) + 5] = y;
			
			coords[row *2] = -y;
			coords[row*2 + 1] = x;
			
			if (row > 0) {
				arcTotal += Math.hypot(coords[row * 2] - coords[((row - 1) * 2)], 
					coords[(row * 2) + 1] - coords[((row - 1) * 2) + 1]);
			}
			
			//Put in all the indicies
			if (row < rows - 1) {
				
				// Two triangles per row pair from vertices 2r, 2r+1, 2r+2, 2r+3; 101 rows give 200
				// triangles, within short index range.
				indicies[row * 6] = (short)(row * 2);
				indicies[(row * 6) + 1] = (short)((row * 2) + 1);
				indicies[(row * 6) + 2] = (short)(((row + 1) * 2));
				
				indicies[(row * 6) + 3] = (short)(((row + 1) * 2));
				indicies[(row * 6) + 4] = (short)((row * 2) + 1);
				indicies[(row * 6) + 5] = (short)(((row + 1) * 2) + 1);
			}
		}
		
		//Texture coordinates follow the distance travelled along the arc.
		float total = 0;
		for (int row = 0;row < rows; row++) {

			if ((row > 0)) {
				total += (float)Math.hypot(coords[row * 2] - coords[((row - 1) * 2)], 
						coords[(row * 2) + 1] - coords[((row - 1) * 2) + 1]);
			}
			
			texture[row * 4] = 0.0f;
			// v runs from 0 at the first row to 1 at the last, by distance along the curve, so
			// texture detail does not stretch where the arc bends.
			texture[row * 4 + 1] = total / arcTotal;

			texture[row * 4 + 2] = 1.0f;
			texture[row * 4 + 3] = total / arcTotal;
		}
		
	    vertexBuffer = GlUtil.toFloatBuffer(verticies);
	    texCoordBuffer = GlUtil.toFloatBuffer(texture);
	    indexBuffer = GlUtil.toShortBuffer(indicies);
	}
}

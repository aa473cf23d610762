/*
 * Builds the GL test activity with Robolectric, takes its GL view from the content frame, and
 * calls the renderer's create, resize and draw steps by hand with a StubGL. Because StubGL counts
 * every GL call by method name, the test can assert how many draw and clear calls a frame made.
 */
package net.brironix.app.magicbowling.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import glstub.StubGL;

/** The bare GL test screen. */
@RunWith(RobolectricTestRunner.class)
public class TestPitTest {
	@Test
	public void drawsItsSceneModelOnTheGlStandIn() {
		// setup() runs the activity through create, start and resume, so the content view is
		// already in place.
		TestPit2Activity activity = Robolectric.buildActivity(TestPit2Activity.class).setup().get();
		android.view.ViewGroup content = activity.findViewById(android.R.id.content);
		TestGLView view = (TestGLView) content.getChildAt(0);
		StubGL stub = new StubGL();
		// The host's GL thread: surface, size, one frame.
		view.onSurfaceCreated(stub.gl, null);
		view.onSurfaceChanged(stub.gl, 800, 480);
		view.onDrawFrame(stub.gl);
		// The view is set to redraw continuously, not only on request.
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
		// The lane and its two gutters.
		assertEquals(3, stub.calls("glDrawElements"));
		assertTrue(stub.calls("glClear") > 0);
	}
}

/*
 * Test view that renders a SceneModel through itself as renderer. onSurfaceCreated sets face
 * culling and alpha blending, onSurfaceChanged builds a perspective camera for the new size, and
 * each onDrawFrame draws the scene.
 */
package net.brironix.app.magicbowling.test;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import net.brironix.app.magicbowling.scene.SceneModel;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class TestGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

  private SceneModel scene;

  public TestGLView(Context context) {
    super(context);

    scene = new SceneModel();
    // GLSurfaceView allows one setRenderer call, made before the view is attached; it starts the
    // render thread that drives the callbacks below.
    setRenderer(this);
  }

  public final void onDrawFrame(GL10 gl) {
    gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    scene.draw(gl);
  }

  public final void onSurfaceChanged(GL10 gl, int width, int height) {
    gl.glViewport(0, 0, width, height);
    gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    GLU.gluPerspective(gl, 80F, (float) width / (float) height, 0.01F, 1000F);
    // Matrix mode is still GL_PROJECTION, so the camera at (0,2,2) looking at (0,1,1) with +y up
    // is folded into the projection matrix.
    GLU.gluLookAt(gl, 0.0F, 2.0F, 2.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 0.0F);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glEnable(GL10.GL_DEPTH_TEST);
    gl.glLoadIdentity();
  }

  public final void onSurfaceCreated(GL10 gl, EGLConfig eglconfig) {
    gl.glEnable(GL10.GL_CULL_FACE);
    gl.glFrontFace(GL10.GL_CCW);
    gl.glCullFace(GL10.GL_BACK);
    gl.glShadeModel(GL10.GL_SMOOTH);
    gl.glEnable(GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    // 1 is GLSurfaceView.RENDERMODE_CONTINUOUSLY, so onDrawFrame runs repeatedly rather than on
    // request.
    setRenderMode(1);
  }
}

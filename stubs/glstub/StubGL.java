/*
 * Stand-in for the device's OpenGL ES 1.x renderer (not a renderer): a GL10 that draws nothing.
 * glGenTextures hands out distinct non-zero names; every call is counted by method name, and
 * handed to the listener when one is set, so a caller can see what was drawn.
 */
package glstub;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.microedition.khronos.opengles.GL10;

public final class StubGL {
	private final Map<String, Integer> calls = new HashMap<String, Integer>();
	private int nextTexture = 1;

	/** Sees every call, with its arguments. */
	public volatile BiConsumer<String, Object[]> listener;

	/** The GL10 to hand to the renderer. */
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				String name = method.getName();
				synchronized (calls) {
					calls.merge(name, 1, Integer::sum);
				}
				BiConsumer<String, Object[]> seen = listener;
				if (seen != null) {
					seen.accept(name, args);
				}
				if (name.equals("glGenTextures")) {
					int[] names = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						names[(Integer) args[2] + i] = nextTexture++;
					}
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) {
					return false;
				}
				if (type == int.class) {
					return 0;
				}
				// glGetString gives "StubGL" for every name, unlike a real driver, which returns
				// its own vendor, renderer and version strings.
				return type == String.class ? "StubGL" : null;
			});

	/** How often the named GL method was called. */
	public int calls(String method) {
		synchronized (calls) {
			return calls.getOrDefault(method, 0);
		}
	}
}

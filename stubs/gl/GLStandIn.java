// Stand-in for the GPU: the GL11 object that the host's GL thread hands the renderer. glGenTextures gives
// distinct non-zero ids, glGetError 0, and every other call is accepted and does nothing.
package gl;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLStandIn {
	public static GL11 create() {
		final AtomicInteger nextId = new AtomicInteger();
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class, GL10.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glGenTextures":
						int[] ids = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							ids[(Integer) args[2] + i] = nextId.incrementAndGet();
						}
						return null;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "GLStandIn";
					}
					Class<?> type = method.getReturnType();
					return type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : null;
				});
	}
}

package jp.co.telvezo.bizagent.host;

/**
 * The test JVM's system class loader (set by surefire's -Djava.system.class.loader).
 * <p>
 * On a device the system class loader answers framework classes, and the agent reaches hidden ones
 * (android.os.ServiceManager and the like) through it by name. Under Robolectric the framework lives
 * in the sandbox's instrumented class loader, while the plain android-all jar on the test class path
 * would answer with classes whose native methods can't run. So a framework class asked for by code
 * running inside a sandbox is taken from that sandbox; everything else is loaded as usual.
 */
public class FrameworkSystemClassLoader extends ClassLoader {

    public FrameworkSystemClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
        if (sandbox != null && sandbox != this
                && sandbox.getClass().getName().startsWith("org.robolectric.")
                && (name.startsWith("android.") || name.startsWith("com.android."))) {
            return sandbox.loadClass(name);
        }
        return super.loadClass(name, resolve);
    }
}

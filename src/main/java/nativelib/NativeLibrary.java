package nativelib;

/**
 * Base of the native interface classes: loading any of them loads the native client library.
 */
public class NativeLibrary {
    static {
        System.loadLibrary("gcclient");
    }

    protected NativeLibrary() {
    }
}

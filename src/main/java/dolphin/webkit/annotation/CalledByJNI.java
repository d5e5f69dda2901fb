package dolphin.webkit.annotation;

/** Marks what the engine's native side uses through JNI. */
public @interface CalledByJNI {
}

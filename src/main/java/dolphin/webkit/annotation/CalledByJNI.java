/*
 * Declares an empty marker annotation, and since it has no @Retention, it keeps the default
 * class-file retention.
 */
package dolphin.webkit.annotation;

public @interface CalledByJNI {
}

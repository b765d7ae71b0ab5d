// Stand-in for kotlinx.coroutines' internal constructor cache (a Kotlin-generated anonymous
// ClassValue that javac cannot import from the real jar): caches each class's first constructor.
package kotlinx.coroutines.internal;

public class ClassValueCtorCache$cache$1 extends ClassValue<Object> {
    @Override
    protected Object computeValue(Class<?> type) {
        return type.getDeclaredConstructors().length > 0 ? type.getDeclaredConstructors()[0] : null;
    }
}

/*
 * Static one-line wrappers: two create an ExifInterface over a stream and a CloseGuard, one
 * forwards a class lookup to the given cache's get, and noop does nothing.
 */
package app.executor;

import android.media.ExifInterface;
import android.util.CloseGuard;

import java.io.IOException;
import java.io.InputStream;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class ApiModelHelpers {
   public static ExifInterface createExifInterface(InputStream stream) throws IOException {
      return new ExifInterface(stream);
   }

   public static CloseGuard createCloseGuard() {
      return new CloseGuard();
   }

   public static Object getCached(ClassValueCtorCache$cache$1 cache, Class<?> key) {
      return cache.get(key);
   }

   public static void noop() {
   }
}

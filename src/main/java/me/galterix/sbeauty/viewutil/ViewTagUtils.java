/*
 * Reads a view's default or keyed tag as a requested type, returning null rather than throwing
 * when the tag has another type.
 */
package me.galterix.sbeauty.viewutil;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

public class ViewTagUtils {

  private ViewTagUtils() {
  }

  public static <T> T getTag(@NonNull View view, Class<T> clazz) {
    return cast(view.getTag(), clazz);
  }

  public static <T> T getTag(@NonNull View view, @IdRes int key, Class<T> clazz) {
    return cast(view.getTag(key), clazz);
  }

  private static <T> T cast(Object obj, Class<T> clazz) {
    // isInstance is false for null, so a missing tag also gives null.
    if (!clazz.isInstance(obj)) {
      return null;
    }
    return clazz.cast(obj);
  }
}

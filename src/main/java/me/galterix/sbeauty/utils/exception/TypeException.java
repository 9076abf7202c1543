/*
 * Unchecked exception type that only forwards each constructor's arguments to RuntimeException and
 * adds no state or behavior of its own.
 */
package me.galterix.sbeauty.utils.exception;

import android.os.Build;
import android.support.annotation.RequiresApi;

public class TypeException extends RuntimeException {

  static final long serialVersionUID = -9734192034783214L;

  public TypeException() {
  }

  public TypeException(String message) {
    super(message);
  }

  public TypeException(String message, Throwable cause) {
    super(message, cause);
  }

  public TypeException(Throwable cause) {
    super(cause);
  }

  /**
   * This four-argument form is marked as requiring API level N or higher, so callers on older
   * devices must guard it.
   */
  @RequiresApi(api = Build.VERSION_CODES.N)
  public TypeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}

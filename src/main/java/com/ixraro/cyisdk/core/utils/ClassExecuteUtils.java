package com.ixraro.cyisdk.core.utils;

import java.lang.reflect.Method;

/**
 * Reflection helpers for the optional plugins. A class or method that is absent gives false or
 * null, and a failed call is only logged.
 */
public class ClassExecuteUtils {
  public static boolean isClass(String className) {
    try {
      Class.forName(className);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  public static Method getMethod(String className, String methodName, Class<?>... paramTypes) {
    try {
      return Class.forName(className).getMethod(methodName, paramTypes);
    } catch (Throwable e) {
      LogUtil.e(e);
      return null;
    }
  }

  /**
   * Calls the class's static no-argument factory, such as getInstance, and returns its result.
   */
  public static Object getClassObject(String className, String staticMethodName) {
    try {
      return Class.forName(className).getMethod(staticMethodName).invoke(null);
    } catch (Throwable e) {
      LogUtil.e(e);
      return null;
    }
  }

  public static Object invokeMethod(Method method, Object target, Object... args) {
    if (method == null) {
      return null;
    }
    try {
      return method.invoke(target, args);
    } catch (Throwable e) {
      LogUtil.e(e);
      return null;
    }
  }
}

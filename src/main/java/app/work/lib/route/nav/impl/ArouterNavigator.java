/*
 * Builds and launches one navigation. A fluent builder collects extras into one Bundle, then
 * navigation sends a target starting with "/" through ARouter and hands any other target, with the
 * same Bundle, to the static CustomNavigation. The custom handler and the Application are static
 * and shared by every instance. init must run first, because it stores the Application used when
 * no Context is given and writes the route cache before ARouter.init.
 */
package app.work.lib.route.nav.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import app.AppConfig;

/**
 * Builder of one navigation. A path starting with "/" goes to ARouter; any other target (such
 * as "QTSThird" or "TUIA") goes to the {@link CustomNavigation} the app set.
 */
public class ArouterNavigator {
  private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";
  /**
   * Only the index classes that load are kept. For example, if "Interceptors$$app" was not
   * generated, the set holds the other four names.
   */
  private static final String[] ROUTE_INDEXES = {
      ROUTES + "Root$$app", ROUTES + "Providers$$app", ROUTES + "Interceptors$$app",
      ROUTES + "Root$$arouterapi", ROUTES + "Providers$$arouterapi"};
  private static CustomNavigation customNavigation;
  private static Application application;

  private final String path;
  private final Bundle bundle = new Bundle();

  /** Handles the targets that are not ARouter paths. */
  public interface CustomNavigation {
    void performCustomNavigation(String target, Bundle bundle);
  }

  private ArouterNavigator(String path) {
    this.path = path;
  }

  /**
   * Starts ARouter. Its route indexes are written into ARouter's own cache first, since on a
   * JVM there are no dex files for it to scan.
   */
  public static void init(Application app, int mode) {
    application = app;
    Set<String> indexes = new HashSet<>();
    for (String name : ROUTE_INDEXES) {
      try {
        Class.forName(name);
        indexes.add(name);
      } catch (ClassNotFoundException e) {
        // this kind of index was not generated
      }
    }
    SharedPreferences cache = app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
    // commit writes synchronously, so the set and the version values are stored under ARouter's
    // keys before ARouter.init runs.
    cache.edit()
        .putStringSet("ROUTER_MAP", indexes)
        .putString("LAST_VERSION_NAME", AppConfig.VERSION_NAME)
        .putInt("LAST_VERSION_CODE", AppConfig.VERSION_CODE)
        .commit();
    ARouter.init(app);
  }

  public static void setCustomNavigation(CustomNavigation navigation) {
    customNavigation = navigation;
  }

  public static ArouterNavigator newInstance(String path) {
    return new ArouterNavigator(path);
  }

  /**
   * Null extras are ignored, and a key in extras overwrites the same key set earlier on this
   * builder.
   */
  public ArouterNavigator withBundle(Bundle extras) {
    if (extras != null) {
      bundle.putAll(extras);
    }
    return this;
  }

  public ArouterNavigator withString(String key, String value) {
    bundle.putString(key, value);
    return this;
  }

  public ArouterNavigator withInt(String key, int value) {
    bundle.putInt(key, value);
    return this;
  }

  public ArouterNavigator withLong(String key, long value) {
    bundle.putLong(key, value);
    return this;
  }

  public ArouterNavigator withBoolean(String key, boolean value) {
    bundle.putBoolean(key, value);
    return this;
  }

  public ArouterNavigator withSerializable(String key, Serializable value) {
    bundle.putSerializable(key, value);
    return this;
  }

  public Object navigation() {
    return navigation((Context) null);
  }

  public Object navigation(Context context) {
    // Non-slash targets return null, and if no CustomNavigation was set the navigation is dropped
    // without notice.
    if (!path.startsWith("/")) {
      if (customNavigation != null) {
        customNavigation.performCustomNavigation(path, bundle);
      }
      return null;
    }
    // With no context, the Application stored by init is used, so calling this before init passes
    // null to ARouter.
    return ARouter.getInstance().build(path).with(bundle).navigation(context == null ? application : context);
  }

  /**
   * Uses the same split as navigation(Context); a custom target receives the Bundle but not the
   * request code.
   */
  public void navigation(Activity activity, int requestCode) {
    if (!path.startsWith("/")) {
      if (customNavigation != null) {
        customNavigation.performCustomNavigation(path, bundle);
      }
      return;
    }
    ARouter.getInstance().build(path).with(bundle).navigation(activity, requestCode);
  }
}

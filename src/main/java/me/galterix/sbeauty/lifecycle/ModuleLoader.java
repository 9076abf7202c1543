/*
 * Creates and caches one LifeCycleModule per module class per FragmentManager, using the same
 * manager that LifeCycleFactory attaches to. Each get overload checks the host, fetches its
 * LifeCycle and delegates to getModule. On first request, getModule instantiates the class by
 * reflection, runs both onCreate methods, subscribes the module to the LifeCycle and stores it.
 * Later requests for the same host and class return the cached instance, while hasModule and
 * getModuleSet only read the cache.
 */
package me.galterix.sbeauty.lifecycle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import me.galterix.sbeauty.utils.Util;

/**
 * The helper class that to get modules.
 */

public class ModuleLoader {
    /**
     * A WeakHashMap keyed by manager, so a host's modules can be dropped once its FragmentManager
     * is collected. The inner map holds at most one module per class.
     */
    @SuppressWarnings("WeakerAccess")
    static Map<FragmentManager, Map<Class<? extends LifeCycleModule>, LifeCycleModule>> MODULES = new WeakHashMap<>();

    private ModuleLoader() {
        throw new RuntimeException("ModuleLoader is non-instanced class");
    }

    public static <T extends LifeCycleModule> T get(Object object, Class<T> cls){
        return get(object, null, cls);
    }

    public static <T extends LifeCycleModule> T get(FragmentActivity activity, Class<T> cls){
        return get(activity, null, cls);
    }

    public static <T extends LifeCycleModule> T get(Fragment fragment, Class<T> cls){
        return get(fragment, null, cls);
    }

    public static <T extends LifeCycleModule> T get(Object object, Bundle savedState, Class<T> cls) {
        if (object instanceof FragmentActivity) {
            return get((FragmentActivity) object, savedState, cls);
        } else if (object instanceof Fragment) {
            return get((Fragment) object, savedState, cls);
        } else {
            throw LifeCycleFactory.exception();
        }
    }

    public static <T extends LifeCycleModule> T get(FragmentActivity activity, Bundle savedState, Class<T> cls) {
        Util.assertNotDestroyed(activity);
        FragmentManager fm = activity.getSupportFragmentManager();
        LifeCycle current = LifeCycleFactory.get(activity);
        return getModule(fm, cls, activity, current, savedState);
    }

    public static <T extends LifeCycleModule> T get(Fragment fragment, Bundle savedState, Class<T> cls) {
        Util.assertFragmentAttached(fragment);
        FragmentManager fm = fragment.getChildFragmentManager();
        LifeCycle lifeCycle = LifeCycleFactory.get(fragment);
        return getModule(fm, cls, fragment.getActivity(), lifeCycle, savedState);
    }

    /**
     * savedState reaches onCreate only when the module is first built; with a cached module it is
     * ignored.
     */
    private static <T extends LifeCycleModule> T getModule(@NonNull FragmentManager fm, @NonNull Class<T> cls, @NonNull FragmentActivity activity, @NonNull LifeCycle lifeCycle, @Nullable Bundle savedState) {
        Map<Class<? extends LifeCycleModule>, LifeCycleModule> moduleMapForSpecificFragment = MODULES.get(fm);
        if (moduleMapForSpecificFragment == null) {
            moduleMapForSpecificFragment = new HashMap<>();
            MODULES.put(fm, moduleMapForSpecificFragment);
        }

        LifeCycleModule module = moduleMapForSpecificFragment.get(cls);
        if (module == null) {
            try {
                // The constructor may be non-public because setAccessible is applied; a class
                // without a (FragmentManager) constructor fails here.
                Constructor<T> cstruc = cls.getDeclaredConstructor(FragmentManager.class);
                cstruc.setAccessible(true);
                module = cstruc.newInstance(fm);
                //noinspection deprecation
                module.onCreate(activity);
                // The deprecated activity callback runs first, then the bundle callback, both
                // before the module is subscribed.
                module.onCreate(savedState);
                if(module.getApplicationContext() == null) {
                    throw new RuntimeException("You should call super.onCreate in model " + module.getModuleName());
                }
                // addListener replays the current state, so a module created while the host is
                // started receives onStart immediately. The module is cached only after
                // subscription succeeds.
                lifeCycle.addListener(module);
                moduleMapForSpecificFragment.put(cls, module);
            } catch (Exception e) {
                // Any failure is printed and null is returned without caching, so the next call
                // tries creation again.
                e.printStackTrace();
                module = null;
            }
        }

        return (T) module;
    }

    public static <T extends LifeCycleModule> boolean hasModule(@NonNull FragmentManager fm, @NonNull Class<T> cls){
        Map<Class<? extends LifeCycleModule>, LifeCycleModule> moduleMapForSpecificFragment = MODULES.get(fm);
        if(moduleMapForSpecificFragment != null){
            return moduleMapForSpecificFragment.get(cls) != null;
        } else return false;
    }

    @NonNull
    public static Set<LifeCycleModule> getModuleSet(@NonNull FragmentManager fm){
        HashSet<LifeCycleModule> hashSet;
        Map<Class<? extends LifeCycleModule>, LifeCycleModule> moduleMapForSpecificFragment = MODULES.get(fm);
        if(moduleMapForSpecificFragment != null){
            hashSet = new HashSet<>(moduleMapForSpecificFragment.values());
        } else hashSet = new HashSet<>();
        return hashSet;
    }
}

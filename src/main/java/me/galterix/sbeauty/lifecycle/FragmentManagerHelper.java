/*
 * Reads private support-library fields by reflection to recover the activity or fragment that owns
 * a FragmentManager. getActivity follows the manager's mHost field to the host callback and then
 * that callback's mActivity field. getFragment reads the manager's mParent field, and
 * getParentFragment falls back to it when the public getParentFragment returns null. Field handles
 * are looked up once and cached in static fields, and any reflection failure is printed and yields
 * null.
 */
package me.galterix.sbeauty.lifecycle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.app.FragmentManager;

import java.lang.reflect.Field;

/**
 * Handy for getting parent activity or fragment.
 */
public class FragmentManagerHelper {
    /**
     * Resolved against the runtime class of the first manager passed in and reused for every later
     * call.
     */
    private static Field sFragmentHostField;
    private static Field sFragmentActivity;
    private static Field sParentField;

    public static FragmentActivity getActivity(FragmentManager fragmentManager) {
        if (fragmentManager == null) return null;

        try{
            if (sFragmentHostField == null) {
                sFragmentHostField = fragmentManager.getClass().getDeclaredField("mHost");
                sFragmentHostField.setAccessible(true);
            }
            if(sFragmentHostField != null){
                FragmentHostCallback fragmentHostCallback = (FragmentHostCallback) sFragmentHostField.get(fragmentManager);
                if (fragmentHostCallback != null){
                    if(sFragmentActivity == null){
                        sFragmentActivity = FragmentHostCallback.class.getDeclaredField("mActivity");
                        sFragmentActivity.setAccessible(true);
                    }
                    if(sFragmentActivity != null) return (FragmentActivity) sFragmentActivity.get(fragmentHostCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Fragment getParentFragment(Fragment fragment){
        if(fragment == null) return null;

        Fragment parentFragment = fragment.getParentFragment();
        // A fragment added to another fragment's child manager reports that owner here; otherwise
        // the answer comes from the manager's mParent field.
        if(parentFragment == null){
            // Probably in an parent activity, get the parentFragment saved in fragmentManger.
            parentFragment = getFragment(fragment.getFragmentManager());
        }
        return parentFragment;
    }

    public static Fragment getFragment(FragmentManager fragmentManger){
        if(fragmentManger == null) return null;

        try {
            if (sParentField == null) {
                sParentField = fragmentManger.getClass().getDeclaredField("mParent");
                sParentField.setAccessible(true);
            }
            if(sParentField != null) return (Fragment) sParentField.get(fragmentManger);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

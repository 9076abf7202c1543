/*
 * Ties queued requests to a screen's lifecycle: get finds the module for an activity or fragment,
 * add tags requests with the module and queues them, and onDestroy cancels every request carrying
 * that tag.
 */
package com.dorrono.clawcrane.http;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

public class MagicHttpModule extends LifeCycleModule {

	protected MagicHttpModule(FragmentManager manager) {
		super(manager);
	}

	public static MagicHttpModule get(Object win) {
		MagicHttpModule module;
		if (win instanceof FragmentActivity) {
			module = ModuleLoader.get((FragmentActivity) win, MagicHttpModule.class);
		} else if (win instanceof Fragment) {
			module = ModuleLoader.get((Fragment) win, MagicHttpModule.class);
		} else {
			// Any other object, null included, is rejected.
			throw new IllegalArgumentException();
		}
		return module;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MagicApiRequest.getRequestQueue().cancelAll(this);
	}

	public <R extends MagicApiRequest> R add(R request) {
		request.setTag(this);
		MagicApiRequest.getRequestQueue().add(request);
		return request;
	}
}

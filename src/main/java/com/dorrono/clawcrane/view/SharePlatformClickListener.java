/*
 * A single-method callback that receives a SharePlatform when invoked.
 */
package com.dorrono.clawcrane.view;

import com.dorrono.libs.vmshare.SharePlatform;

@FunctionalInterface
public interface SharePlatformClickListener {

    void onClick(SharePlatform platform);
}

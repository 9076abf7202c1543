/*
 * A weakly held set of masks for one shape. A Mask leaves the set once nothing else references it,
 * so the pool by itself keeps no mask alive.
 */
package com.dorrono.libs.views;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class MaskPool implements Iterable<Mask> {

    private final Set<Mask> masks = Collections.newSetFromMap(new WeakHashMap<Mask, Boolean>());

    public void add(Mask mask) {
        masks.add(mask);
    }

    @Override
    public Iterator<Mask> iterator() {
        return masks.iterator();
    }
}

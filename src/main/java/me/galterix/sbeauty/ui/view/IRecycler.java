/*
 * A single callback through which an object hands itself back for reuse.
 */
package me.galterix.sbeauty.ui.view;

public interface IRecycler {
    void recycle();
}

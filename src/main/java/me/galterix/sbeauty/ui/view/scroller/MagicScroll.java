/*
 * Groups the scroller contracts: a stepped position animator, and its extension with timed scroll
 * and fling.
 */
package me.galterix.sbeauty.ui.view.scroller;

class MagicScroll {
    interface IScroller {
        boolean computeOffset();

        int getCurr();
        int getFinal();
        void abortAnimation();
    }

    interface IMagicScroller extends IScroller {
        void scroll(int startPos, int endPos, int duration);
        void fling(int startPos, float velocityY, int duration);      // duration is the time that velocity reduces to 0.
    }
}

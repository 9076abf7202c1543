/*
 * Bundles the layout, views and GL surfaces a conference draws into, plus an int that
 * ConferenceManager uses as a horizontal translation. The manager copies the config in initialize
 * and builds its engine and two remote video windows from that copy. It later sets surfaces on the
 * same copy when remote windows attach.
 */
package com.dorrono.clawcrane.manager.conference;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class ConferenceViewConfig {

    private AspectFrameLayout aspectLayout;
    private GLSurfaceView firstSurface;
    private GLSurfaceView secondSurface;
    private GLSurfaceView thirdSurface;

    private View firstView;
    private View secondView;

    /**
     * Applied by ConferenceManager as the translationX of whichever view is moved aside, for
     * example 600 shifts that view 600 px right.
     */
    private int rotation;

    /**
     * Delegates to copy, so it never reaches Object.clone and can't throw even though the class
     * doesn't implement Cloneable.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Shallow copy: layout, views and surfaces are the same objects as here. Only later setter
     * calls on one config leave the other unchanged.
     */
    protected ConferenceViewConfig copy() {
        ConferenceViewConfig info = new ConferenceViewConfig();
        info.aspectLayout = aspectLayout;
        info.firstSurface = firstSurface;
        info.firstView = firstView;
        info.secondView = secondView;
        info.secondSurface = secondSurface;
        info.thirdSurface = thirdSurface;
        info.rotation = rotation;
        return info;
    }

    public AspectFrameLayout getAspectLayout() {
        return aspectLayout;
    }

    public void setAspectLayout(AspectFrameLayout aspectLayout) {
        this.aspectLayout = aspectLayout;
    }

    public GLSurfaceView getFirstSurface() {
        return firstSurface;
    }

    public void setFirstSurface(GLSurfaceView firstSurface) {
        this.firstSurface = firstSurface;
    }

    public View getFirstView() {
        return firstView;
    }

    public void setFirstView(View firstView) {
        this.firstView = firstView;
    }

    public GLSurfaceView getSecondSurface() {
        return secondSurface;
    }

    public void setSecondSurface(GLSurfaceView secondSurface) {
        this.secondSurface = secondSurface;
    }

    public View getSecondView() {
        return secondView;
    }

    public void setSecondView(View secondView) {
        this.secondView = secondView;
    }

    public GLSurfaceView getThirdSurface() {
        return thirdSurface;
    }

    public void setThirdSurface(GLSurfaceView thirdSurface) {
        this.thirdSurface = thirdSurface;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}

/*
 * Mutable holder for shadow settings read by ShadowViewHelper; each setter returns this so calls
 * can be chained. Values are raw pixels and default to 0.
 */
package com.melmevio.projectlib.component.shadowtools;

/**
 * 阴影参数：颜色、向下偏移、模糊半径(px)
 */
public class ShadowProperty {

    private int shadowColor;
    /**
     * Positive moves the shadow down, negative up; it shifts the inset between top and bottom in
     * ShadowViewHelper.
     */
    private int shadowDy;
    private int shadowRadius;

    public int getShadowColor() {
        return shadowColor;
    }

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }
}

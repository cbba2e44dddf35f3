package com.dalbera.components.picker;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

/**
 * One choice of the picker. The type says what picking it does (ITEM_CAMERA or ITEM_GALLERY); the
 * label is its text, with an optional icon (0 = none). When hasBackground is set, the icon sits on
 * a shape of backgroundColor: a circle for BACKGROUND_CIRCLE, otherwise a square.
 */
public class ItemModel {

    public static final int ITEM_CAMERA = 10;
    public static final int ITEM_GALLERY = 11;
    public static final int BACKGROUND_CIRCLE = 1;

    private final int type;
    private final String label;
    @DrawableRes
    private final int icon;
    private final boolean hasBackground;
    private final int backgroundShape;
    @ColorRes
    private final int backgroundColor;

    public ItemModel(int type, String label, @DrawableRes int icon, boolean hasBackground, int backgroundShape, @ColorRes int backgroundColor) {
        this.type = type;
        this.label = label;
        this.icon = icon;
        this.hasBackground = hasBackground;
        this.backgroundShape = backgroundShape;
        this.backgroundColor = backgroundColor;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }

    public boolean hasBackground() {
        return hasBackground;
    }

    public int getBackgroundShape() {
        return backgroundShape;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}

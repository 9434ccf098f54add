/*
 * Styles a view through a fluent builder. The setters only store values and return the builder.
 * into() then applies them all at once: a rounded background in the chosen colour, an elevation
 * and, on Android 9 and later, a tinted shadow, and it writes the tag to the view.
 */
package com.pridadex.dorvafen.view.shadow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

/**
 * Gives a card (the home's bottom panels) a rounded background and a coloured shadow.
 */
public class ShadowHelper {

    public static class ShadowBuilder {
        private Context context;
        private int shadowSide;
        private float shapeRadius;
        private float shadowRadius;
        private int backgroundColor;
        private int shadowColor;
        private String tag;

        public ShadowBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** the sides that cast a shadow, as Gravity-style flags */
        public ShadowBuilder setShadowSide(int shadowSide) {
            this.shadowSide = shadowSide;
            return this;
        }

        public ShadowBuilder setShapeRadius(float shapeRadius) {
            this.shapeRadius = shapeRadius;
            return this;
        }

        public ShadowBuilder setShadowRadius(float shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public ShadowBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ShadowBuilder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public ShadowBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Does nothing for a null view; otherwise it replaces the view's background, so any
         * background set earlier is lost.
         */
        public void into(View view) {
            if (view == null) {
                return;
            }
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(shapeRadius);
            view.setBackground(background);
            // shadowSide is only tested against zero: any non-zero value casts the shadow through
            // elevation, with shadowRadius used as the elevation in pixels.
            if (shadowSide != 0) {
                view.setElevation(shadowRadius);
                // Shadow colours need API 28; older devices keep the system's default shadow
                // colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    view.setOutlineSpotShadowColor(shadowColor);
                    view.setOutlineAmbientShadowColor(shadowColor);
                }
            }
            // Always written, so a builder without setTag sets the view's tag to null and clears
            // any earlier tag.
            view.setTag(tag);
        }
    }
}

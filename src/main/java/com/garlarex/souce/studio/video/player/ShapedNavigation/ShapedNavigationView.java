/*
 * Adds nothing to NavigationView; the context-and-attributes constructor is the one layout
 * inflation calls when building the view from XML.
 */
package com.garlarex.souce.studio.video.player.ShapedNavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

/**
 * The navigation drawer's view, inflated from activity_main.
 */
public class ShapedNavigationView extends NavigationView {

    public ShapedNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Application class that installs MultiDex on the base context before the superclass attaches it,
 * so classes in secondary dex files can load.
 */
package com.garlarex.souce.studio.video.player;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MultiDexClass extends MultiDexApplication {

	@Override
	protected void attachBaseContext(Context base) {
		MultiDex.install(base);
		super.attachBaseContext(base);

	}
}

// Stand-in for Fabric: accepts the kits it is started with and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
	private static final Fabric INSTANCE = new Fabric();

	private Fabric() {
	}

	public static Fabric with(Context context, Kit... kits) {
		return INSTANCE;
	}
}

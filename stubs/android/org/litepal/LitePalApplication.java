/* Stand-in for LitePal (org.litepal), which no registry serves: the Application that hands LitePal the
 * context its database lives in. The app's Application extends it. */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static Context getContext() {
		// Null before onCreate here; LitePal throws instead.
		return sContext;
	}
}

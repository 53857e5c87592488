/*
 * A Handler made with the no-argument constructor, so it binds to the creating thread's looper,
 * and it also holds a Context.
 */
package com.selveren.finace.utils;

import android.content.Context;
import android.os.Handler;

public class ContextHandler extends Handler {

	Context context;

	public ContextHandler(Context context) {
		super();
		this.context = context;
	}

}

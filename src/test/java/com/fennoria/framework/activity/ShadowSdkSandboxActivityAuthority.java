package com.fennoria.framework.activity;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: on SDK 35 ActivityThread asks whether an activity intent is an SDK sandbox's, with the
 * context of the activity being launched, which Robolectric's ActivityThread leaves null for activities
 * that LocalActivityManager starts (tabbed pages). No intent here is a sandbox's.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}

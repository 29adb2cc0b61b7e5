package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the sign-in service's activity, which is not rebuilt: it holds the result code and
 * the result data that it passes back.
 */
public class SignInHubActivity extends Activity {
    public int resultCode;
    public Intent resultData;
}

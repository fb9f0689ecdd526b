/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service that cannot be reached here): the
 * sign-in button. No sign-in can happen here, so a tap reports a cancelled sign-in to the callback
 * registered through the callback manager.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    /**
     * The request code under which the button's callback is registered with the manager.
     */
    public static final int LOGIN_REQUEST_CODE = 0xFACE;

    private CallbackManager callbackManager;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, callback);
        this.callbackManager = callbackManager;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        Log.i("LoginButton", "sign-in is not available here, reporting a cancel");
        if (callbackManager != null) {
            // A real tap opens Facebook login, its result arriving later via onActivityResult;
            // here the cancel reaches the callback before this returns.
            callbackManager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
            return true;
        }
        return handled;
    }
}

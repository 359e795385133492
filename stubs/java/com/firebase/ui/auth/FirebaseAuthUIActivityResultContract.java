// Stand-in for FirebaseUI's sign-in contract: starts the stand-in sign-in screen and reads its result.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

public class FirebaseAuthUIActivityResultContract extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult> {
    @Override
    public Intent createIntent(Context context, Intent input) {
        return new Intent(input).setClass(context, SignInActivity.class);
    }

    @Override
    public FirebaseAuthUIAuthenticationResult parseResult(int resultCode, Intent intent) {
        // Unlike FirebaseUI, which reads a response from any result intent, failures included,
        // this stub gives null unless the result is OK.
        IdpResponse response = resultCode == Activity.RESULT_OK && intent != null ? new IdpResponse(intent) : null;
        return new FirebaseAuthUIAuthenticationResult(resultCode, response);
    }
}

// Stand-in for FirebaseUI's sign-in screen: shows the app's picker layout; a provider button asks for the
// e-mail address, signs that user in (FirebaseAuth stand-in) and returns a token made on the device.
package com.firebase.ui.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import java.util.UUID;

public class SignInActivity extends Activity {
    static final String PROVIDERS = "providers", THEME = "theme", LAYOUT = "layout", PROVIDER = "provider", TOKEN = "token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.hasExtra(THEME)) setTheme(intent.getIntExtra(THEME, 0));
        super.onCreate(savedInstanceState);
        AuthMethodPickerLayout layout = (AuthMethodPickerLayout) intent.getSerializableExtra(LAYOUT);
        setContentView(layout.layoutId);
        for (String provider : intent.getStringArrayListExtra(PROVIDERS)) {
            Integer button = layout.buttons.get(provider);
            if (button != null) findViewById(button).setOnClickListener(v -> askEmail(provider));
        }
    }

    private void askEmail(String provider) {
        EditText email = new EditText(this);
        email.setHint("e-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        new AlertDialog.Builder(this).setView(email).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String address = email.getText().toString().trim();
                    // Only a blank entry is refused, which closes the dialog and leaves the screen
                    // open; FirebaseUI's e-mail form also rejects a badly formed address.
                    if (address.isEmpty()) return;
                    FirebaseAuth.getInstance().signIn(address, provider);
                    setResult(RESULT_OK, new Intent().putExtra(PROVIDER, provider)
                            .putExtra(TOKEN, UUID.randomUUID().toString()));
                    finish();
                }).show();
    }
}

/*
 * Decides between the name form and the menu. The signed-in check runs before any layout is set,
 * so a returning user never sees the form. Otherwise the trimmed name goes to FirebaseAuth.signIn,
 * and Home opens from its success callback through openHome, which both paths share.
 */
package com.garnoro.quizmaster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Signs the user in under the name given, then opens Home. A user already signed in goes straight
 * to Home.
 */
public class login extends AppCompatActivity implements View.OnClickListener {

    EditText userName;
    Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On this path no layout is set and userName and signIn stay null; that is harmless
        // because onClick can't fire without the button.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            openHome();
            return;
        }

        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.userName);
        signIn = findViewById(R.id.signIn);
        signIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == signIn) {
            String name = userName.getText().toString().trim();
            // The name is trimmed first, so an entry of only spaces is refused with the toast
            // below.
            if (name.length() > 0) {
                // Only success is handled, so a failed sign-in leaves the form as it was, with no
                // message.
                FirebaseAuth.getInstance().signIn(name).addOnSuccessListener(new OnSuccessListener<FirebaseUser>() {
                    @Override
                    public void onSuccess(FirebaseUser user) {
                        openHome();
                    }
                });
            } else {
                Toast.makeText(this, "Please enter your name!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openHome() {
        startActivity(new Intent(this, Home.class));
        // Finishing removes the form, so Back from Home does not lead back to it.
        finish();
    }
}

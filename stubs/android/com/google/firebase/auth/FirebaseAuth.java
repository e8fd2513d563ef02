// Stand-in for Firebase Auth's FirebaseAuth: phone sign-in against the codes PhoneAuthProvider made.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Succeeds when the code is the one made for the verification id.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        // Checked locally with no server call, and the returned task is already complete, unlike
        // Firebase's.
        if (credential.smsCode == null || !credential.smsCode.equals(PhoneAuthProvider.codes.get(credential.verificationId))) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The sms verification code is invalid."));
        }
        currentUser = new FirebaseUser();
        return Tasks.forResult(new AuthResult());
    }
}

// Stand-in for Firebase Auth's FirebaseUser.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {
    private final String idToken = UUID.randomUUID().toString();

    FirebaseUser() {
    }

    /**
     * Ignores forceRefresh, where Firebase would fetch a new token.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}

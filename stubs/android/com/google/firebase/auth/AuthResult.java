// Stand-in for Firebase Auth's AuthResult, the result type of a sign-in.
package com.google.firebase.auth;

/**
 * A class in this stub, while Firebase's AuthResult is an interface that gives the signed-in user.
 */
public class AuthResult {
    AuthResult() {
    }
}

// Stand-in for Firebase Auth's PhoneAuthProvider. Nothing is sent: each verification makes a
// random 6-digit code, which a test reads with PhoneAuthProvider.getLastSmsCode() (the SMS the
// phone would have received).
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static volatile String lastSmsCode;

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static String getLastSmsCode() {
        return lastSmsCode;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * Answers onCodeSent on the main looper with a new verification id.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        // Ignores the number, timeout, activity and token and only ever calls onCodeSent, where
        // Firebase sends an SMS and may call onVerificationCompleted or onVerificationFailed.
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", new SecureRandom().nextInt(1000000));
        codes.put(verificationId, code);
        lastSmsCode = code;
        new Handler(Looper.getMainLooper()).post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}

/*
 * Shows a biometric prompt and reports the outcome to a caller-supplied CallBack. The shared
 * instance from touchIDInstance holds the last callback and a Handler-backed executor that runs
 * prompt callbacks. authenticateTouchID returns early when the application disallows biometric
 * auth; otherwise it prepares the Android KeyStore, an AES key generator and two AES/CBC ciphers,
 * and then shows the prompt. A success reports true; every error reports false, after an alert
 * dialog in the case of a lockout. createKey and initCipher wrap KeyStore key generation and
 * cipher initialization for a named key.
 */
package com.android.foundation.services;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.util.FNObjectUtil;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FNTouchIDService {

    /**
     * Created on the first touchIDInstance call and reused afterward.
     */
    private static FNTouchIDService fpService = null;
    /**
     * KeyStore alias meant for the default key entry.
     */
    private static final String DEFAULT_KEY_NAME = "default_key";
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    /**
     * Both ciphers use the transformation built by joining the AES, CBC and PKCS7 constants with
     * '/'.
     */
    private Cipher defaultCipher;
    private Cipher cipherNotInvalidated;
    /**
     * A Handler built without a Looper binds to the thread that first creates this singleton, so
     * that thread needs a Looper, such as the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Posts each BiometricPrompt callback to the handler so results arrive on the handler's
     * thread.
     */
    private final Executor executor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };
    /**
     * Replaced on every authenticateTouchID call; prompt callbacks read it when they fire, so the
     * latest caller is notified.
     */
    private CallBack authenticationCallBack;

    private FNTouchIDService() {
    }

    public static FNTouchIDService touchIDInstance() {
        if (fpService == null)
            fpService = new FNTouchIDService();
        return fpService;
    }

    /**
     * The callback is stored before the permission check, so when biometric auth is disallowed the
     * method returns without ever calling it. Context must be a FragmentActivity, or the cast in
     * biometricPromtDialog throws.
     */
    public void authenticateTouchID(Context context, CallBack cb) {
        this.authenticationCallBack = cb;

        if (!FNApplicationHelper.application().allowTouchIDAuth()) {
            return;
        }

        /*
         * Objects to build to work with key store and keygen.
         * Cipher is used to encrypte and decrypted the object.
         */
        try {
            // Failures to obtain KeyStore, KeyGenerator or Cipher instances are rethrown as
            // RuntimeException to the caller.
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (
                NoSuchAlgorithmException
                        | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }

        try {
            defaultCipher = Cipher.getInstance(
                    FNObjectUtil.join('/', KeyProperties.KEY_ALGORITHM_AES,
                            KeyProperties.BLOCK_MODE_CBC, KeyProperties.ENCRYPTION_PADDING_PKCS7));
            cipherNotInvalidated = Cipher.getInstance(
                    FNObjectUtil.join('/', KeyProperties.KEY_ALGORITHM_AES,
                            KeyProperties.BLOCK_MODE_CBC, KeyProperties.ENCRYPTION_PADDING_PKCS7));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
        biometricPromtDialog(context);

    }

    /**
     * Generates an AES key under keyName for encryption and decryption with CBC and PKCS7, usable
     * only after user authentication. Checked failures become RuntimeException.
     */
    private void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            // Loading with null initializes the Android KeyStore, which has no password stream.
            mKeyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate to authorize every use of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // available on API level 24+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Loads the key stored under keyName and puts the cipher into encrypt mode. It returns false
     * when the key has been permanently invalidated, for example by a lock-screen or biometric
     * enrollment change, and throws RuntimeException for other key or keystore failures.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    private void biometricPromtDialog(Context context) {

        // Confirmation required makes the user confirm after a passive biometric such as a face
        // match. The negative button ends the prompt with ERROR_NEGATIVE_BUTTON, which reports
        // false.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Use biometric/app password for authentication")
                .setConfirmationRequired(true)
                .setNegativeButtonText("USE PASSWORD")
                .build();

        // Create biometric prompt class
        BiometricPrompt biometricPrompt = new BiometricPrompt((FragmentActivity) context, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Timeouts, processing failures and cancellations
                if (errorCode == BiometricPrompt.ERROR_TIMEOUT || errorCode == BiometricPrompt.ERROR_UNABLE_TO_PROCESS ||
                        errorCode == BiometricPrompt.ERROR_CANCELED || errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                    if (authenticationCallBack != null) {
                        authenticationCallBack.isAuthenticate(false);
                    }
                }

                // No biometrics enrolled, vendor errors or the negative button
                else if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS || errorCode == BiometricPrompt.ERROR_VENDOR || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    if (authenticationCallBack != null) {
                        authenticationCallBack.isAuthenticate(false);
                    }
                }


                // Lockouts
                else if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT || errorCode == BiometricPrompt.ERROR_LOCKOUT) {

                    new FNAlertDialog(context, false, true) {
                        @Override
                        public void onWarningDismiss() {
                            if (authenticationCallBack != null) {
                                authenticationCallBack.isAuthenticate(false);
                            }
                        }
                    }.show("Too many failed attempts, Please login through App Password.");


                } else if (authenticationCallBack != null) {
                    // Any other error ends the prompt without a result, so report failure.
                    authenticationCallBack.isAuthenticate(false);
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (authenticationCallBack != null) {
                    authenticationCallBack.isAuthenticate(true);
                }

                Toast.makeText(context, "Authentication Successful", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();

            }
        });

        // Shows the prompt; results come back through the executor above.
        biometricPrompt.authenticate(promptInfo);
    }


    /**
     * Receives true only from onAuthenticationSucceeded and false from every error path.
     */
    public interface CallBack {
        void isAuthenticate(boolean isSuccess);

    }
}

package com.xworld.free.welfare.game.app.io;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The device's fingerprint reader and key store, the host's part (the runner's Device sets them up;
 * the prompt is registered in robolectric.properties). Robolectric's own shadows give the reader with
 * an enrolled finger and the secure lock screen (ShadowFingerprintManager, ShadowKeyguardManager), but
 * its BiometricPrompt answers a touch without the crypto object that the app asked the prompt to
 * unlock, and it has no Android key store. Here the system's prompt keeps the app's request until the
 * user touches the reader with the enrolled finger ({@link Prompt#touch}), and the key store
 * ("AndroidKeyStore") keeps the AES keys that the app generates, by alias, in memory for this run.
 */
public final class FingerprintShadows {
    private FingerprintShadows() {
    }

    @Implements(value = BiometricPrompt.class, minSdk = 28)
    public static class Prompt {
        private static BiometricPrompt.CryptoObject crypto;
        private static BiometricPrompt.AuthenticationCallback callback;
        private static Executor executor;

        @Implementation
        protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                BiometricPrompt.AuthenticationCallback callback) {
            Prompt.crypto = crypto;
            Prompt.executor = executor;
            Prompt.callback = callback;
        }

        /** Whether the system's prompt shows: the app asked, the user has not touched the reader yet. */
        static boolean showing() {
            return callback != null;
        }

        /** The user touches the reader with the enrolled finger: the prompt closes, the app's crypto object unlocked. */
        static void touch() {
            BiometricPrompt.AuthenticationCallback answer = callback;
            BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                    ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto),
                    ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
            reset();
            executor.execute(() -> answer.onAuthenticationSucceeded(result));
        }

        /** Nobody touches the reader: the prompt times out and closes with the system's error. */
        static void timeOut() {
            BiometricPrompt.AuthenticationCallback answer = callback;
            reset();
            executor.execute(() -> answer.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT, "Timed out"));
        }

        @Resetter
        public static void reset() {
            crypto = null;
            callback = null;
        }
    }

    /** The device's key store: the secret keys generated under an alias with a KeyGenParameterSpec. */
    static final class Keystore extends Provider {
        private static final Map<String, Key> keys = new ConcurrentHashMap<>();

        private Keystore() {
            super("AndroidKeyStore", "1.0", "the device's key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        /** A fresh device's key store, in place of one that an earlier device (or test sandbox) left. */
        static void install() {
            keys.clear();
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new Keystore());
        }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed");
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                aes.init(spec.getKeySize() > 0 ? spec.getKeySize() : 128);
                SecretKey key = aes.generateKey();
                Keystore.keys.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return Keystore.keys.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return Keystore.keys.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(Keystore.keys.keySet());
        }

        @Override
        public int engineSize() {
            return Keystore.keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return Keystore.keys.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            Keystore.keys.remove(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            Keystore.keys.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("certificates");
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the device's key store is not written out");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}

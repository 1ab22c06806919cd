/*
 * Stores one string with AES-GCM. cipher makes an initialised Cipher, encrypt saves the ciphertext
 * together with its IV, and decrypt reads the ciphertext back through a decrypting cipher.
 */
package app.biometric;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Keeps one value AES-GCM encrypted, with its IV, in the preferences file name. On a device the key
 * is one the biometric prompt must unlock; the prompt hands back the cipher made by cipher().
 */
public final class CipherStore {
    public final SecretKey key;
    public final String name;

    public CipherStore(SecretKey key, String name) {
        this.key = key;
        this.name = name;
    }

    /** A cipher for mode; a decrypting one takes the IV saved with the value. */
    public Cipher cipher(Context context, int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.ENCRYPT_MODE) {
            // With no parameters, encryption init picks a fresh random IV, which encrypt later
            // reads back through getIV.
            cipher.init(mode, key);
        } else {
            // 128 is the tag length in bits. The IV must be the one saved by the last encrypt.
            cipher.init(mode, key, new GCMParameterSpec(128, read(context, "iv")));
        }
        return cipher;
    }

    public void encrypt(Context context, Cipher cipher, String value) throws GeneralSecurityException {
        byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        Base64.Encoder encoder = Base64.getEncoder();
        // Both fields go into one synchronous commit, so the IV and the data are replaced
        // together.
        prefs(context).edit().putString("iv", encoder.encodeToString(cipher.getIV())).putString("data", encoder.encodeToString(data)).commit();
    }

    public String decrypt(Context context, Cipher cipher) throws GeneralSecurityException {
        // GCM checks its tag here, so changed data or a mismatched IV makes doFinal throw instead
        // of returning text.
        return new String(cipher.doFinal(read(context, "data")), StandardCharsets.UTF_8);
    }

    private byte[] read(Context context, String field) {
        return Base64.getDecoder().decode(prefs(context).getString(field, ""));
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

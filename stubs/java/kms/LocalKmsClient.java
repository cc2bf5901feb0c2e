// Stand-in for a key management service, which can't be had here: it keeps each key-encryption
// key in this process and does the AEAD locally (AES-GCM), for URIs that start with "local-kms://".
package kms;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KmsClient;
import com.google.crypto.tink.subtle.AesGcmJce;
import com.google.crypto.tink.subtle.Random;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

public final class LocalKmsClient implements KmsClient {
    public static final String PREFIX = "local-kms://";

    private final Map<String, Aead> keys = new HashMap<>();

    @Override
    public boolean doesSupport(String keyUri) {
        return keyUri != null && keyUri.startsWith(PREFIX);
    }

    @Override
    public KmsClient withCredentials(String credentialPath) {
        return this;
    }

    @Override
    public KmsClient withDefaultCredentials() {
        return this;
    }

    /**
     * The same URI always gives the same key; a new URI gets a new random 256-bit key.
     */
    @Override
    public synchronized Aead getAead(String keyUri) throws GeneralSecurityException {
        if (!doesSupport(keyUri)) {
            throw new GeneralSecurityException("unsupported key URI: " + keyUri);
        }
        Aead aead = keys.get(keyUri);
        if (aead == null) {
            aead = new AesGcmJce(Random.randBytes(32));
            keys.put(keyUri, aead);
        }
        return aead;
    }
}

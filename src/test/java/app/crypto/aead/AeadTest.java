/*
 * Tests the two Tink key managers after a class-level setup registers them along with a local KMS
 * client. The tests build an envelope AEAD through the Registry and check ciphertext framing, key
 * creation, parsing and validation. Every test depends on that setup having run first.
 */
package app.crypto.aead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KmsClients;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.KeyData.KeyMaterialType;
import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.KmsEnvelopeAeadKey;
import com.google.crypto.tink.proto.KmsEnvelopeAeadKeyFormat;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import kms.LocalKmsClient;

import org.junit.BeforeClass;
import org.junit.Test;

public class AeadTest {
    /**
     * Type URLs must match each manager's getKeyType, which the tests below check.
     */
    private static final String XCHACHA_TYPE = "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
    private static final String ENVELOPE_TYPE = "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
    private static final byte[] PLAINTEXT = "streamed".getBytes(StandardCharsets.UTF_8);
    private static final byte[] AD = "ad".getBytes(StandardCharsets.UTF_8);

    @BeforeClass
    public static void register() throws GeneralSecurityException {
        XChaCha20Poly1305KeyManager.register(true);
        KmsEnvelopeAeadKeyManager.register(true);
        // Lets a KEK URI that starts with LocalKmsClient.PREFIX resolve to the local client.
        KmsClients.add(new LocalKmsClient());
    }

    /**
     * The RAW output prefix puts no key-id prefix on ciphertexts, and the length arithmetic below
     * relies on that.
     */
    private static KeyTemplate xchachaTemplate() {
        return KeyTemplate.newBuilder().setTypeUrl(XCHACHA_TYPE)
                .setValue(XChaCha20Poly1305KeyFormat.getDefaultInstance().toByteString())
                .setOutputPrefixType(OutputPrefixType.RAW).build();
    }

    private static Aead envelopeAead() throws GeneralSecurityException {
        KmsEnvelopeAeadKeyFormat format = KmsEnvelopeAeadKeyFormat.newBuilder()
                .setKekUri(LocalKmsClient.PREFIX + "kek").setDekTemplate(xchachaTemplate()).build();
        KeyData keyData = Registry.newKeyData(KeyTemplate.newBuilder().setTypeUrl(ENVELOPE_TYPE)
                .setValue(format.toByteString()).setOutputPrefixType(OutputPrefixType.RAW).build());
        // REMOTE, because the envelope key holds only a KMS URI and a template, not key material.
        assertEquals(KeyMaterialType.REMOTE, keyData.getKeyMaterialType());
        return Registry.getPrimitive(keyData, Aead.class);
    }

    @Test
    public void envelopeEncryptsAndDecryptsThroughRegisteredManager() throws Exception {
        Aead aead = envelopeAead();
        byte[] ciphertext = aead.encrypt(PLAINTEXT, AD);
        // The envelope ciphertext starts with a 4-byte big-endian length of the sealed data key.
        int sealedKeyLength = ByteBuffer.wrap(ciphertext).getInt();
        // The total is the 4-byte length, the sealed key and the payload. The 40 extra payload
        // bytes are XChaCha20-Poly1305's 24-byte nonce and 16-byte tag, so the 8-byte plaintext
        // gives a 48-byte payload.
        assertEquals(4 + sealedKeyLength + PLAINTEXT.length + 40, ciphertext.length);
        assertArrayEquals(PLAINTEXT, aead.decrypt(ciphertext, AD));
        // Decrypting with the wrong associated data must fail authentication.
        assertThrows(GeneralSecurityException.class, () -> aead.decrypt(ciphertext, new byte[0]));
    }

    @Test
    public void envelopeRefusesBadFraming() throws Exception {
        Aead aead = envelopeAead();
        byte[] ciphertext = aead.encrypt(PLAINTEXT, AD);
        byte[] zeroLength = ciphertext.clone();
        // Each copy rewrites only the length prefix. The values are 0, then total − 3, which with
        // the 4 prefix bytes overruns the end by 1, then -1.
        ByteBuffer.wrap(zeroLength).putInt(0);
        byte[] tooLong = ciphertext.clone();
        ByteBuffer.wrap(tooLong).putInt(ciphertext.length - 3);
        byte[] negative = ciphertext.clone();
        ByteBuffer.wrap(negative).putInt(-1);
        // The list adds a 3-byte input, too short to hold a length, and a copy cut to 20 bytes;
        // every case must throw.
        for (byte[] bad : new byte[][] {zeroLength, tooLong, negative, new byte[3], Arrays.copyOf(ciphertext, 20)}) {
            assertThrows(GeneralSecurityException.class, () -> aead.decrypt(bad, AD));
        }
    }

    @Test
    public void xchachaManagerMakesValidatesAndUsesKeys() throws Exception {
        XChaCha20Poly1305KeyManager manager = new XChaCha20Poly1305KeyManager();
        assertEquals(XCHACHA_TYPE, manager.getKeyType());
        assertEquals(KeyMaterialType.SYMMETRIC, manager.keyMaterialType());

        // Registry.newKey goes through the manager's factory, so the 32 comes from
        // KEY_SIZE_IN_BYTES.
        XChaCha20Poly1305Key key = (XChaCha20Poly1305Key) Registry.newKey(xchachaTemplate());
        assertEquals(32, key.getKeyValue().size());
        // A round trip through bytes must give an equal key.
        assertEquals(key, manager.parseKey(key.toByteString()));
        // Builds the primitive from serialized key bytes and checks that decrypting the ciphertext
        // restores the plaintext.
        Aead aead = Registry.getPrimitive(XCHACHA_TYPE, key.toByteArray());
        assertArrayEquals(PLAINTEXT, aead.decrypt(aead.encrypt(PLAINTEXT, AD), AD));
    }

    @Test
    public void keyValidationRefusesBadVersionAndLength() {
        XChaCha20Poly1305KeyManager manager = new XChaCha20Poly1305KeyManager();
        ByteString key32 = ByteString.copyFrom(new byte[32]);
        // A 16-byte key is refused.
        assertThrows(GeneralSecurityException.class, () -> manager.validateKey(
                XChaCha20Poly1305Key.newBuilder().setKeyValue(ByteString.copyFrom(new byte[16])).build()));
        // Version 1 with a 64-byte key must fail with a message that does not mention length, so
        // the refusal is for the version.
        GeneralSecurityException badVersion = assertThrows(GeneralSecurityException.class, () -> manager.validateKey(
                XChaCha20Poly1305Key.newBuilder().setVersion(1).setKeyValue(ByteString.copyFrom(new byte[64])).build()));
        assertEquals(false, badVersion.getMessage().contains("length"));
        // Envelope keys at version 1 are refused too.
        assertThrows(GeneralSecurityException.class, () -> new KmsEnvelopeAeadKeyManager().validateKey(
                KmsEnvelopeAeadKey.newBuilder().setVersion(1).build()));
        // A key of the wrong proto type fails with a cast, not a security exception.
        assertThrows(ClassCastException.class, () -> manager.validateKey(KmsEnvelopeAeadKey.getDefaultInstance()));
        // A 31-byte key is refused when the primitive is built as well.
        assertThrows(GeneralSecurityException.class, () -> Registry.getPrimitive(XCHACHA_TYPE,
                XChaCha20Poly1305Key.newBuilder().setKeyValue(ByteString.copyFrom(new byte[31])).build().toByteArray()));
        // A well-formed key passes.
        try {
            // A 32-byte key at the default version passes.
            manager.validateKey(XChaCha20Poly1305Key.newBuilder().setKeyValue(key32).build());
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void envelopeManagerParsesKeysOfItsType() throws Exception {
        KmsEnvelopeAeadKeyManager manager = new KmsEnvelopeAeadKeyManager();
        assertEquals(ENVELOPE_TYPE, manager.getKeyType());
        // A key with a different KEK name and no data-key template is still parsed and validated
        // by the manager.
        KmsEnvelopeAeadKey key = KmsEnvelopeAeadKey.newBuilder().setParams(KmsEnvelopeAeadKeyFormat.newBuilder()
                .setKekUri(LocalKmsClient.PREFIX + "other")).build();
        assertEquals(key, manager.parseKey(key.toByteString()));
        manager.validateKey(key);
    }
}

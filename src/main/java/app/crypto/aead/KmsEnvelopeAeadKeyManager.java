package app.crypto.aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyTypeManager;
import com.google.crypto.tink.KeyTypeManager.KeyFactory;
import com.google.crypto.tink.KmsClients;
import com.google.crypto.tink.Registry;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.proto.KmsEnvelopeAeadKey;
import com.google.crypto.tink.proto.KmsEnvelopeAeadKeyFormat;
import com.google.crypto.tink.proto.KeyData.KeyMaterialType;

import com.google.crypto.tink.subtle.Validators;

public final class KmsEnvelopeAeadKeyManager extends KeyTypeManager {
    /**
     * Instantiates a new {@link KmsEnvelopeAeadKeyManager}.
     */
    KmsEnvelopeAeadKeyManager() {
        super(KmsEnvelopeAeadKey.class,
                new AeadPrimitiveFactory(Aead.class, 2));
    }

    /**
     * Registers a new manager with Tink's {@link Registry}, the only way to obtain one.
     */
    public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
        Registry.registerKeyManager(new KmsEnvelopeAeadKeyManager(), newKeyAllowed);
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public KeyMaterialType keyMaterialType() {
        return KeyMaterialType.REMOTE;
    }

    @Override
    public MessageLite parseKey(ByteString byteString) throws InvalidProtocolBufferException {
        // No extensions are registered for this parse.
        return KmsEnvelopeAeadKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public void validateKey(MessageLite unusedKey)
            throws GeneralSecurityException {
        // Any other message type fails here with ClassCastException rather than
        // GeneralSecurityException.
        KmsEnvelopeAeadKey key = (KmsEnvelopeAeadKey) unusedKey;
        // Only the version is checked. No other field of the key is validated.
        Validators.validateVersion(key.getVersion(), getVersion());
    }

    @Override
    public KeyFactory keyFactory() {
        return new KmsEnvelopeAeadKeyFactory(this, KmsEnvelopeAeadKeyFormat.class, 2);
    }

    /**
     * Builds the envelope primitive of a {@link KmsEnvelopeAeadKey}: the key-encryption key stays in
     * the KMS named by the key's URI, and the data keys follow the key's template.
     */
    private static final class AeadPrimitiveFactory extends PrimitiveFactory<Aead, KmsEnvelopeAeadKey> {
        /**
         * @param variant factory number the manager gives; this class has only one kind
         */
        AeadPrimitiveFactory(Class<Aead> primitiveClass, int variant) {
            super(primitiveClass);
        }

        @Override
        public Aead getPrimitive(KmsEnvelopeAeadKey key) throws GeneralSecurityException {
            String kekUri = key.getParams().getKekUri();
            Aead remote = KmsClients.get(kekUri).getAead(kekUri);
            return new KmsEnvelopeAead(key.getParams().getDekTemplate(), remote);
        }
    }
}

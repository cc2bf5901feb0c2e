package app.crypto.aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import crypto.Aead;
import crypto.KeyFactory;
import crypto.KeyTypeManager;

import java.security.GeneralSecurityException;

import proto.KmsEnvelopeAeadKey;
import proto.KmsEnvelopeAeadKeyFormat;
import proto.KeyMaterialType;

import validation.Validators;

public final class KmsEnvelopeAeadKeyManager extends KeyTypeManager {
    /**
     * Instantiates a new {@link KmsEnvelopeAeadKeyManager}.
     */
    KmsEnvelopeAeadKeyManager() {
        super(KmsEnvelopeAeadKey.class,
                new ClassPrimitiveFactory(Aead.class, 2));
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
    }

    @Override
    public KeyMaterialType keyMaterialType() {
        return KeyMaterialType.REMOTE;
    }

    @Override
    public MessageLite parseKey(ByteString byteString) {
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
        Validators.validateVersion(key.getVersion());
    }

    @Override
    public KeyFactory keyFactory() {
        return new ManagerKeyFactory(this, KmsEnvelopeAeadKeyFormat.class, 2);
    }
}

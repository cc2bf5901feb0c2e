package app.crypto.aead;

import com.google.crypto.tink.KeyTypeManager;
import com.google.crypto.tink.proto.KmsEnvelopeAeadKey;
import com.google.crypto.tink.proto.KmsEnvelopeAeadKeyFormat;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/**
 * Makes envelope keys: a new key holds the format's KMS URI and data-key template, at the
 * manager's version. No key material is made here; it stays in the KMS.
 */
final class KmsEnvelopeAeadKeyFactory extends KeyTypeManager.KeyFactory<KmsEnvelopeAeadKeyFormat, KmsEnvelopeAeadKey> {
    private final KeyTypeManager<?> manager;

    /**
     * @param variant factory number the manager gives; this class has only one kind
     */
    KmsEnvelopeAeadKeyFactory(KeyTypeManager<?> manager, Class<KmsEnvelopeAeadKeyFormat> formatClass, int variant) {
        super(formatClass);
        this.manager = manager;
    }

    @Override
    public void validateKeyFormat(KmsEnvelopeAeadKeyFormat format) {
    }

    @Override
    public KmsEnvelopeAeadKeyFormat parseKeyFormat(ByteString byteString) throws InvalidProtocolBufferException {
        return KmsEnvelopeAeadKeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public KmsEnvelopeAeadKey createKey(KmsEnvelopeAeadKeyFormat format) {
        return KmsEnvelopeAeadKey.newBuilder().setParams(format).setVersion(manager.getVersion()).build();
    }
}

/*
 * Key factory for XChaCha20-Poly1305 in Tink's KeyTypeManager scheme. parseKeyFormat reads a
 * serialized format and validateKeyFormat accepts any format. createKey fills a fresh key with 32
 * bytes from Tink's random source and stamps it with the owning manager's version. No field of the
 * format is read, so every key comes out the same size.
 */
package app.crypto.aead;

import com.google.crypto.tink.KeyTypeManager;
import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.subtle.Random;

/**
 * Makes XChaCha20-Poly1305 keys of 32 random bytes at the manager's version.
 */
final class XChaCha20Poly1305KeyFactory extends KeyTypeManager.KeyFactory<XChaCha20Poly1305KeyFormat, XChaCha20Poly1305Key> {
    /**
     * XChaCha20-Poly1305 takes a 256-bit key; AeadTest checks that new keys have 32 bytes.
     */
    private static final int KEY_SIZE_IN_BYTES = 32;

    private final KeyTypeManager<?> manager;

    /**
     * @param variant factory number the manager gives; this class has only one kind
     */
    XChaCha20Poly1305KeyFactory(KeyTypeManager<?> manager, Class<XChaCha20Poly1305KeyFormat> formatClass, int variant) {
        // The format class goes to the base factory; the variant argument is not kept.
        super(formatClass);
        this.manager = manager;
    }

    @Override
    public void validateKeyFormat(XChaCha20Poly1305KeyFormat format) {
    }

    @Override
    public XChaCha20Poly1305KeyFormat parseKeyFormat(ByteString byteString) throws InvalidProtocolBufferException {
        // Parsing uses an empty extension registry, so only the format's own fields are read.
        return XChaCha20Poly1305KeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public XChaCha20Poly1305Key createKey(XChaCha20Poly1305KeyFormat format) {
        // Taking the version from the manager keeps new keys at a version its validateKey accepts;
        // the test shows that version 1 is refused.
        return XChaCha20Poly1305Key.newBuilder()
                .setVersion(manager.getVersion())
                .setKeyValue(ByteString.copyFrom(Random.randBytes(KEY_SIZE_IN_BYTES)))
                .build();
    }
}

/*
 * Manages XChaCha20-Poly1305 keys for Tink. register places one manager in the Registry, which
 * finds it by getKeyType, parses stored key bytes with parseKey, checks them with validateKey, and
 * turns each accepted key into an Aead through the nested factory that wraps the raw key value.
 * New keys come from the factory that keyFactory returns, and the newKeyAllowed flag is handed to
 * the Registry to decide whether new keys may be generated through this manager.
 */
package app.crypto.aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyTypeManager;
import com.google.crypto.tink.KeyTypeManager.KeyFactory;
import com.google.crypto.tink.Registry;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat;
import com.google.crypto.tink.proto.KeyData.KeyMaterialType;

import com.google.crypto.tink.subtle.Validators;
import com.google.crypto.tink.subtle.XChaCha20Poly1305;

public final class XChaCha20Poly1305KeyManager extends KeyTypeManager {
    /**
     * Instantiates a new
     * {@link XChaCha20Poly1305KeyManager}.
     *
     */
    XChaCha20Poly1305KeyManager() {
        super(
                XChaCha20Poly1305Key.class,
                new AeadPrimitiveFactory(2));
    }

    /**
     * Registers a new manager with Tink's {@link Registry}, the only way to obtain one.
     */
    public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
        Registry.registerKeyManager(new XChaCha20Poly1305KeyManager(), newKeyAllowed);
    }

    @Override
    public String getKeyType() {
        // This type URL must equal the one carried by serialized keys of this type, since the
        // Registry picks the manager by matching it.
        return "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
    }

    @Override
    public int getVersion() {
        // validateKey compares each key's version field against this value, so a key whose version
        // is above 0 fails validation.
        return 0;
    }

    @Override
    public KeyMaterialType keyMaterialType() {
        // SYMMETRIC marks the key material as a secret key held locally, unlike the REMOTE
        // material of the KMS envelope keys.
        return KeyMaterialType.SYMMETRIC;
    }

    @Override
    public MessageLite parseKey(ByteString byteString) throws InvalidProtocolBufferException {
        // An empty extension registry means no protobuf extensions are recognized; malformed bytes
        // raise InvalidProtocolBufferException.
        return XChaCha20Poly1305Key.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public void validateKey(MessageLite unusedkey)
            throws GeneralSecurityException {
        XChaCha20Poly1305Key key = (XChaCha20Poly1305Key) unusedkey;
        Validators.validateVersion(key.getVersion(), getVersion());
        // XChaCha20-Poly1305 takes a 256-bit key, so any other length, including an empty key
        // value, is refused here.
        if (key.getKeyValue().size() != 32) {
            throw new GeneralSecurityException("invalid XChaCha20Poly1305Key: incorrect key length");
        }
    }

    @Override
    public KeyFactory keyFactory() {
        return new XChaCha20Poly1305KeyFactory(this, XChaCha20Poly1305KeyFormat.class, 2);
    }

    /**
     * Builds the XChaCha20-Poly1305 {@link Aead} of a key.
     */
    private static final class AeadPrimitiveFactory extends PrimitiveFactory<Aead, XChaCha20Poly1305Key> {
        /**
         * @param variant factory number the manager gives; this class has only one kind
         */
        AeadPrimitiveFactory(int variant) {
            super(Aead.class);
        }

        @Override
        public Aead getPrimitive(XChaCha20Poly1305Key key) throws GeneralSecurityException {
            // The key bytes are copied out of the ByteString into the cipher; validateKey is where
            // their 32-byte length is checked.
            return new XChaCha20Poly1305(key.getKeyValue().toByteArray());
        }
    }
}

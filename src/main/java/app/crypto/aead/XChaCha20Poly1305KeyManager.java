package app.crypto.aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import crypto.KeyFactory;
import crypto.KeyTypeManager;

import java.security.GeneralSecurityException;

import proto.XChaCha20Poly1305Key;
import proto.XChaCha20Poly1305KeyFormat;
import proto.KeyMaterialType;

import validation.Validators;

public final class XChaCha20Poly1305KeyManager extends KeyTypeManager {
    /**
     * Instantiates a new
     * {@link XChaCha20Poly1305KeyManager}.
     *
     */
    XChaCha20Poly1305KeyManager() {
        super(
                XChaCha20Poly1305Key.class,
                new IndexPrimitiveFactory(2));
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
    }

    @Override
    public KeyMaterialType keyMaterialType() {
        return KeyMaterialType.SYMMETRIC;
    }

    @Override
    public MessageLite parseKey(ByteString byteString) {
        return XChaCha20Poly1305Key.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public void validateKey(MessageLite unusedkey)
            throws GeneralSecurityException {
        // Any other message type fails here with ClassCastException rather than
        // GeneralSecurityException.
        XChaCha20Poly1305Key key = (XChaCha20Poly1305Key) unusedkey;
        // The version check runs first, so a key with both a bad version and a bad length fails on
        // the version.
        Validators.validateVersion(key.getVersion());
        // The key must be exactly 32 bytes. Lengths such as 16 or 64 are rejected.
        if (key.getKeyValue().size() != 32) {
            throw new GeneralSecurityException("invalid XChaCha20Poly1305Key: incorrect key length");
        }
    }

    @Override
    public KeyFactory keyFactory() {
        return new IndexKeyFactory(this, XChaCha20Poly1305KeyFormat.class, 2);
    }
}

package app.crypto.aead;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.proto.KeyTemplate;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * An {@link Aead} that encrypts the data with a freshly generated key and puts that key,
 * encrypted with another {@link Aead}, in front of the ciphertext.
 */
public final class KmsEnvelopeAead implements Aead {
  private static final byte[] EMPTY_BYTES = new byte[0];

  private final KeyTemplate kek;
  private final Aead dem;

  /**
   * @param kek template of the keys that encrypt the data
   * @param dem AEAD primitive that encrypts/decrypts those keys
   */
  public KmsEnvelopeAead(KeyTemplate kek, Aead dem) {
    this.kek = kek;
    this.dem = dem;
  }

  @Override
  public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
    byte[] dek = Registry.newKey(kek).toByteArray();
    // The key is sealed with empty associated data, so decrypt must pass the same empty array or
    // unsealing fails.
    byte[] encryptedDek = dem.encrypt(dek, EMPTY_BYTES);
    byte[] ciphertext = ((Aead) Registry.getPrimitive(kek.getTypeUrl(), dek)).encrypt(plaintext, associatedData);
    // Layout: length of the encrypted key, the encrypted key, the encrypted data.
    ByteBuffer output = ByteBuffer.allocate(4 + encryptedDek.length + ciphertext.length);
    // The length prefix is four big-endian bytes. For example, a 40-byte sealed key and a 100-byte
    // ciphertext give 4 + 40 + 100 = 144 bytes.
    return output.putInt(encryptedDek.length).put(encryptedDek).put(ciphertext).array();
  }

  @Override
  public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
    try {
      ByteBuffer dekBuffer = ByteBuffer.wrap(ciphertext);
      int dekSize = dekBuffer.getInt();
      // Rejects a zero or negative length and any length past the bytes after the prefix. A
      // 10-byte input allows at most 6.
      if (dekSize <= 0 || dekSize > ciphertext.length - 4) {
        throw new GeneralSecurityException("invalid ciphertext");
      }

      byte[] encryptedDek = new byte[dekSize];
      dekBuffer.get(encryptedDek, 0, dekSize);

      byte[] payload = new byte[dekBuffer.remaining()];
      dekBuffer.get(payload, 0, dekBuffer.remaining());

      byte[] dek = dem.decrypt(encryptedDek, EMPTY_BYTES);
      return ((Aead) Registry.getPrimitive(kek.getTypeUrl(), dek)).decrypt(payload, associatedData);
    } catch (IndexOutOfBoundsException | NegativeArraySizeException | BufferUnderflowException e) {
      // Malformed framing surfaces only as GeneralSecurityException, never as a buffer or array
      // error.
      throw new GeneralSecurityException("invalid ciphertext", e);
    }
  }
}

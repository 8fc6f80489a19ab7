/*
 * Decrypts a license stream with AES in ECB mode with PKCS5 padding under the fixed KEY, passing
 * 4096-byte chunks from input to output and closing only the input.
 */
package com.valritix.license;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Расшифровка файла лецензии (AES, фиксированный ключ)
 */
public class EncryptUtil {

  /** Ключ шифрования лецензии */
  static final byte[] KEY = {-113, 67, 123, -11, 91, -72, 121, 63, -3, 120, -1, 59, 98, -26, 18, -25};

  /**
   * Расшифровка потока
   * @param in зашифрованные данные, закрывается после чтения
   * @param out расшифрованные данные
   * @throws IOException ошибка чтения или записи
   * @throws GeneralSecurityException данные не являются шифротекстом этого ключа
   */
  public static void decrypt(InputStream in, OutputStream out) throws IOException, GeneralSecurityException {
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
    try {
      byte[] buffer = new byte[4096];
      int read;
      while ((read = in.read(buffer)) != -1) {
        // update returns null while the bytes read so far do not fill a whole block, so only
        // non-null parts are written.
        byte[] part = cipher.update(buffer, 0, read);
        if (part != null)
          out.write(part);
      }
      // doFinal removes the padding; a wrong key or a bad length throws GeneralSecurityException
      // after earlier parts were already written to out.
      out.write(cipher.doFinal());
    } finally {
      in.close();
    }
  }
}

/*
 * Checks the codes and exceptions UnpValidateLicense gives for rejected license.key files built in
 * a temporary folder. writeLicense serializes an object and encrypts it with the cipher settings
 * and EncryptUtil.KEY that decrypt uses, then writeKeyFile stores the bytes, while runMain
 * captures what main prints.
 */
package com.valritix.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Проверка лецензии на файлах, которые она отвергает
 */
public class UnpValidateLicenseTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Вывод main с данными аргументами */
  private static String runMain(String... argv) {
    // System.out is restored in finally, so a main that throws does not leave later tests printing
    // into the buffer.
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      UnpValidateLicense.main(argv);
    } finally {
      System.setOut(stdout);
    }
    return out.toString().trim();
  }

  /** Записывает license.key: объект, сериализованный и зашифрованный ключом EncryptUtil */
  private String writeLicense(Object content) throws Exception {
    ByteArrayOutputStream plain = new ByteArrayOutputStream();
    ObjectOutputStream output = new ObjectOutputStream(plain);
    output.writeObject(content);
    output.close();
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EncryptUtil.KEY, "AES"));
    // One doFinal over the whole serialized stream gives exactly what EncryptUtil.decrypt
    // reverses.
    return writeKeyFile(cipher.doFinal(plain.toByteArray()));
  }

  private String writeKeyFile(byte[] bytes) throws Exception {
    FileOutputStream file = new FileOutputStream(new File(folder.getRoot(), "license.key"));
    file.write(bytes);
    file.close();
    return folder.getRoot().getPath();
  }

  @Test
  public void commandLinePrintsUsageOrMissingFileCode() {
    assertTrue(runMain().startsWith("Usage java -jar unp-validate-license-1.0.jar"));
    // The folder has no license.key yet, so main prints -2.
    assertEquals("-2", runMain("ACME", folder.getRoot().getPath()));
  }

  @Test
  public void wrongMessageGivesMinusFour() throws Throwable {
    // The expiry is thirty days ahead (86400000 ms per day), so the date passes and the mismatched
    // message bytes are what should give -4.
    String path = writeLicense(new LicenseBean("ACME", new Date(System.currentTimeMillis() + 86400000L * 30),
        "not the message".getBytes("UTF-8")));
    assertEquals(-4, UnpValidateLicense.validate("ACME", path));
  }

  @Test
  public void nullOrganizationGivesMinusThree() throws Throwable {
    assertEquals(-3, UnpValidateLicense.validate(null, folder.getRoot().getPath()));
  }

  @Test(expected = InvalidClassException.class)
  public void otherClassInStreamIsRejected() throws Throwable {
    // The file decrypts cleanly, so the expected InvalidClassException comes from the stream
    // holding an ArrayList.
    UnpValidateLicense.validate("ACME", writeLicense(new ArrayList<String>()));
  }

  @Test(expected = GeneralSecurityException.class)
  public void fileThatIsNotCiphertextThrows() throws Throwable {
    // The 10 bytes of plain text are not a multiple of the 16-byte AES block, so decryption fails.
    UnpValidateLicense.validate("ACME", writeKeyFile("plain text".getBytes("UTF-8")));
  }
}

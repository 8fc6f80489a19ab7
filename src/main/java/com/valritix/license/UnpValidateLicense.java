/*
 * Decrypts license.key from the given directory, deserializes it as a LicenseBean, and checks its
 * message, organization and end date in that order. validate returns the whole days left or a
 * negative code, and main prints that result.
 */
package com.valritix.license;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Date;

/**
 * Проверка лецензии
 */
public class UnpValidateLicense {
  /**
   * Проверка лецензии
   * @param organizationName Название организации
   * @param path путь к файлу лецензии
   * @return осталось дней до конца лецензии либо отрицательный код ошибки
   * @throws Throwable исключение
   */
  public static int validate(String organizationName, String path) throws Throwable {

    // A null organization matches no license: -3, the code for another organization.
    if (organizationName == null)
      return -3;

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      // Only a missing file maps to -2; any other failure while decrypting or reading propagates
      // out of validate.
      EncryptUtil.decrypt(new FileInputStream(new File(path, "license.key")), baos);
    } catch (FileNotFoundException e) {
      return -2;
    }

    // Читаем
    ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
    // Deserialization accepts only LicenseBean and Date; any other class in the stream raises
    // InvalidClassException.
    ObjectInput input = new ObjectInputStream(bis) {
      @Override
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String name = desc.getName();
        if (!LicenseBean.class.getName().equals(name) && !Date.class.getName().equals(name))
          throw new InvalidClassException(name, "Unexpected class in license file");
        return super.resolveClass(desc);
      }
    };

    LicenseBean license = (LicenseBean) input.readObject();
  
    byte[] expectedMessage = {125, -24, 23, 57, -13, 67, 48, -1, 2, -122, 78, -62, -65, -3, 40, -34};
    // Both sides are decoded from bytes as UTF-8, as the LicenseBean constructor does, so a
    // matching file gives equal strings; a mismatch yields -4 before the organization is checked.
    if (!new String(expectedMessage, "UTF-8").equals(license.getBytesOfMessage()))
      return -4;
    

    if (!organizationName.equals(license.getOrganizationName())) {
      return -3;
    }
   

    // Expiry is checked first, so the difference below is never negative.
    if (license.getDateTo().before(new Date()))
      return -1;
    long difference = license.getDateTo().getTime() - new Date().getTime();

    // Integer division truncates: 36 hours left gives 129,600,000 / 86,400,000 = 1, and under one
    // day gives 0.
    long days = difference / (1000 * 60 * 60 * 24);

    return (int) days;

  }

  public static void main(String[] argv) {
    if (argv.length < 2)
      System.out
          .println("Usage java -jar unp-validate-license-1.0.jar [organizationName] [path] \nExample: \n java -jar unp-validate-license-1.0.jar ACME ./");
    else
      try {
        // Any exception from validate is printed as a stack trace instead of a code.
        System.out.println(validate(argv[0], argv[1]));
      } catch (Throwable e) {
        e.printStackTrace();
      }
  }
}

package com.valritix.license;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Класс- обертка для доступа к ключевым полям License 
 * Обеспечивает доступа к следующим полям:
 * 	<li>Название организации
 * 	<li>дата окончания лецензии   
 * 	<li>зашифрованое сообшение
 * 
 *  Используется для кодирования объекты этого класса
 */
public class LicenseBean implements Serializable {

  /**
   * Changing this value makes license files written with the current class fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  /** Название организации */
  protected String organizationName;

  /** Дата окончания лецензии */
  protected Date dateTo;

  /** Зашифрованое сообщение */
  private String bytesOfMessage;
  
  /**
   * Создание объекта лицензии
   * @param organizationName Название организации
   * @param dateTo дата окончания лецензии 
   * @param bytesOfMessage зашифрованое сообщение
   */
  public LicenseBean(String organizationName, Date dateTo, byte[] bytesOfMessage) {
    // Values are stored as given; a null date later makes validation throw instead of returning a
    // code.
    this.organizationName = organizationName;
    this.dateTo = dateTo;
    try {
      // The message is kept as a UTF-8 string, and the validator decodes its expected bytes the
      // same way before comparing, so both sides must use the same charset.
      this.bytesOfMessage = new String(bytesOfMessage, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  public String getOrganizationName() {
    return organizationName;
  }

  public void setOrganizationName(String organizationName) {
    this.organizationName = organizationName;
  }

  public Date getDateTo() {
    return dateTo;
  }

  public void setDateTo(Date dateTo) {
    this.dateTo = dateTo;
  }

  public String getBytesOfMessage() {
    return bytesOfMessage;
  }

  public void setBytesOfMessage(String bytesOfMessage) {
    this.bytesOfMessage = bytesOfMessage;
  }
}

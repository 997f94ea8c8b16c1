/*
 * Getters and setters for client preferences: Outlook access and contact-import flags, skin name,
 * language, preferred server, a debug flag with no setter, and free string values stored and read
 * by key.
 */
package evralio.vsl.backend;

import evralio.vsl.backend.tools.Language;

public interface IClientSettings {


  public boolean isOutlookAccessable();

  public boolean isImportOutlookContacts();

  public  String getClientSkin();

  public Language getClientLanguage();

  public String getPreferedServer();

  public void setOutlookAccessable(boolean accessable);

  public void setImportOutlookContacts(boolean imp);

  public void setClientSkin(String skin);

  public void setClientLanguage(Language lang);

  public void setPreferedServer(String pref);

  public boolean isdebugMode();

  public String getString(String key);

  public void setString(String key, String value);



}

/*
 * Declares the paired Realm accessors for an account record: each of its fourteen fields has one
 * realmGet$ reader and one realmSet$ writer of the same type. Code reads and writes the record
 * through these methods rather than through fields, so changing a field's type means changing both
 * halves of its pair.
 */
package io.realm;

import java.util.Date;

public interface goldstar_app_mobile_models_AccountRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$accountNumber();
    public String realmGet$name();
    /**
     * type, locationId and bankId are boxed Integer, so they can read back as null, unlike the
     * primitive id and isActive.
     */
    public Integer realmGet$type();
    public String realmGet$address();
    public String realmGet$city();
    public Integer realmGet$locationId();
    public String realmGet$locationName();
    public String realmGet$mobileNumber();
    public Date realmGet$birthday();
    public String realmGet$bankName();
    public Integer realmGet$bankId();
    public Date realmGet$created();
    public boolean realmGet$isActive();
    /**
     * The setters follow the getters in order and type; only the String, Integer and Date fields
     * can be given null.
     */
    public void realmSet$id(int value);
    public void realmSet$accountNumber(String value);
    public void realmSet$name(String value);
    public void realmSet$type(Integer value);
    public void realmSet$address(String value);
    public void realmSet$city(String value);
    public void realmSet$locationId(Integer value);
    public void realmSet$locationName(String value);
    public void realmSet$mobileNumber(String value);
    public void realmSet$birthday(Date value);
    public void realmSet$bankName(String value);
    public void realmSet$bankId(Integer value);
    public void realmSet$created(Date value);
    public void realmSet$isActive(boolean value);
}

/*
 * Declares paired Realm accessors for a payment record with id, sender, status, notes, photo URL
 * and creation date.
 */
package io.realm;

import java.util.Date;

public interface goldstar_app_mobile_models_PaymentRealmProxyInterface {
    /**
     * id and status are boxed Integer, so both can read as null.
     */
    public Integer realmGet$id();
    public String realmGet$sender();
    public Integer realmGet$status();
    public String realmGet$notes();
    public String realmGet$photoUrl();
    public Date realmGet$created();
    public void realmSet$id(Integer value);
    public void realmSet$sender(String value);
    public void realmSet$status(Integer value);
    public void realmSet$notes(String value);
    public void realmSet$photoUrl(String value);
    public void realmSet$created(Date value);
}

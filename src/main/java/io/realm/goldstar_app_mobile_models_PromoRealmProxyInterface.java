/*
 * Declares the Realm accessor pairs for a promotion: descriptive strings, an action code, start,
 * end and creation dates, an active flag, an order value and a list of photos.
 */
package io.realm;

import java.util.Date;

public interface goldstar_app_mobile_models_PromoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$terms();
    public void realmSet$terms(String value);
    public String realmGet$additionalData();
    public void realmSet$additionalData(String value);
    public int realmGet$action();
    public void realmSet$action(int value);
    public Date realmGet$startDate();
    public void realmSet$startDate(Date value);
    public Date realmGet$endDate();
    public void realmSet$endDate(Date value);
    public Date realmGet$created();
    public void realmSet$created(Date value);
    /**
     * The boxed Boolean allows null here, unlike the primitive int action and orderID pairs.
     */
    public Boolean realmGet$isActive();
    public void realmSet$isActive(Boolean value);
    public int realmGet$orderID();
    public void realmSet$orderID(int value);
    /**
     * Photos form a RealmList, a to-many relation to Photo objects.
     */
    public RealmList<goldstar.app.mobile.models.Photo> realmGet$photos();
    public void realmSet$photos(RealmList<goldstar.app.mobile.models.Photo> value);
}

/*
 * Declares the Realm accessor pairs for a RequestKardus record: destination, notes and number
 * strings, delivery and creation dates, a price, a status code, an active flag, a list of items
 * and single links to an address, a transaction and a TaiwanCity location.
 */
package io.realm;

import java.util.Date;

public interface goldstar_app_mobile_models_RequestKardusRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$destination();
    public void realmSet$destination(String value);
    public Date realmGet$deliveryDate();
    public void realmSet$deliveryDate(Date value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public double realmGet$price();
    public void realmSet$price(double value);
    /**
     * status is boxed and may be null, while price and isActive are primitives that always hold a
     * value.
     */
    public Integer realmGet$status();
    public void realmSet$status(Integer value);
    public Date realmGet$created();
    public void realmSet$created(Date value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public String realmGet$number();
    public void realmSet$number(String value);
    public RealmList<goldstar.app.mobile.models.RequestKardusItem> realmGet$items();
    public void realmSet$items(RealmList<goldstar.app.mobile.models.RequestKardusItem> value);
    public goldstar.app.mobile.models.Address realmGet$address();
    public void realmSet$address(goldstar.app.mobile.models.Address value);
    public goldstar.transaction.mobile.models.Transaction realmGet$transaction();
    public void realmSet$transaction(goldstar.transaction.mobile.models.Transaction value);
    /**
     * The location pair is typed by TaiwanCity rather than by a name string.
     */
    public goldstar.app.mobile.models.TaiwanCity realmGet$location();
    public void realmSet$location(goldstar.app.mobile.models.TaiwanCity value);
}

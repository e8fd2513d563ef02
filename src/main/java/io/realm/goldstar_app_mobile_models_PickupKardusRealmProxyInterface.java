/*
 * Declares a realmGet$/realmSet$ pair for each persisted field of a pickup record, with each
 * getter returning exactly the type its setter takes. The pairs cover scalar values, dates, a list
 * of item objects and single links to an address and a transaction.
 */
package io.realm;

import java.util.Date;

public interface goldstar_app_mobile_models_PickupKardusRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Date realmGet$pickupDate();
    public void realmSet$pickupDate(Date value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public double realmGet$price();
    public void realmSet$price(double value);
    /**
     * The boxed Integer can carry null, unlike the primitive price and isActive values.
     */
    public Integer realmGet$status();
    public void realmSet$status(Integer value);
    public Date realmGet$created();
    public void realmSet$created(Date value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public RealmList<goldstar.app.mobile.models.PickupKardusItem> realmGet$items();
    public void realmSet$items(RealmList<goldstar.app.mobile.models.PickupKardusItem> value);
    public goldstar.app.mobile.models.Address realmGet$address();
    public void realmSet$address(goldstar.app.mobile.models.Address value);
    public goldstar.transaction.mobile.models.Transaction realmGet$transaction();
    public void realmSet$transaction(goldstar.transaction.mobile.models.Transaction value);
}

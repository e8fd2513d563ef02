package io.realm;

import goldstar.app.mobile.models.Address;
import goldstar.app.mobile.models.ExchangeGift;
import goldstar.transaction.mobile.models.Transaction;

import java.util.Date;

/**
 * Declares paired Realm accessors for an exchange record. It links to one Address, one Transaction
 * from the transaction models package and one ExchangeGift, and also holds a creation date,
 * status, notes and an active flag.
 */
public interface goldstar_app_mobile_models_ExchangeRealmProxyInterface {
    public int realmGet$id();
    /**
     * A link getter returns the related object, or null when no link is set; its setter replaces
     * the link.
     */
    public Address realmGet$address();
    public Transaction realmGet$transaction();
    public ExchangeGift realmGet$gift();
    public Date realmGet$created();
    /**
     * status is a boxed Integer and can be null.
     */
    public Integer realmGet$status();
    public String realmGet$notes();
    public boolean realmGet$isActive();
    public void realmSet$id(int value);
    public void realmSet$address(Address value);
    public void realmSet$transaction(Transaction value);
    public void realmSet$gift(ExchangeGift value);
    public void realmSet$created(Date value);
    public void realmSet$status(Integer value);
    public void realmSet$notes(String value);
    public void realmSet$isActive(boolean value);
}

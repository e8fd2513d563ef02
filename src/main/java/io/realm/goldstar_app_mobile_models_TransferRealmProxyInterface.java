/*
 * Declares one realmGet$ and one realmSet$ accessor for each persisted field, so every field is
 * read and written through a matched pair of the same type.
 */
package io.realm;

import goldstar.app.mobile.models.Account;
import goldstar.transaction.mobile.models.Transaction;

import java.util.Date;

public interface goldstar_app_mobile_models_TransferRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * The money fields, kurs included, are boxed Double and may be null, unlike the primitive id
     * and isActive.
     */
    public Double realmGet$adminFee();
    public void realmSet$adminFee(Double value);
    public Double realmGet$valuePESO();
    public void realmSet$valuePESO(Double value);
    public Double realmGet$valueNTD();
    public void realmSet$valueNTD(Double value);
    public Double realmGet$kurs();
    public void realmSet$kurs(Double value);
    public Double realmGet$valueIDR();
    public void realmSet$valueIDR(Double value);
    public Double realmGet$amountToCollect();
    public void realmSet$amountToCollect(Double value);
    public String realmGet$pin();
    public void realmSet$pin(String value);
    /**
     * receiver and transaction link to other model objects, an Account and a Transaction.
     */
    public Account realmGet$receiver();
    public void realmSet$receiver(Account value);
    public Date realmGet$created();
    public void realmSet$created(Date value);
    public Date realmGet$expiredTime();
    public void realmSet$expiredTime(Date value);
    /**
     * status is a boxed Integer, so it can be null.
     */
    public Integer realmGet$status();
    public void realmSet$status(Integer value);
    public Transaction realmGet$transaction();
    public void realmSet$transaction(Transaction value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
}

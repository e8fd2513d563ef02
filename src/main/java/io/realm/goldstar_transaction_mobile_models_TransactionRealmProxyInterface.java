/*
 * Declares a getter and setter of matching type for each persisted field: id, transactionNumber,
 * created, type, code, price and isPaid.
 */
package io.realm;

import java.util.Date;

public interface goldstar_transaction_mobile_models_TransactionRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$transactionNumber();
    public void realmSet$transactionNumber(String value);
    public Date realmGet$created();
    public void realmSet$created(Date value);
    /**
     * type and price are boxed, so they may be null; id and isPaid are primitives and cannot be.
     */
    public Integer realmGet$type();
    public void realmSet$type(Integer value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public Double realmGet$price();
    public void realmSet$price(Double value);
    public boolean realmGet$isPaid();
    public void realmSet$isPaid(boolean value);
}

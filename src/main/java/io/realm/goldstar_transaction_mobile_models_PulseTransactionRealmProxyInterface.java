/*
 * Declares matched realmGet$ and realmSet$ pairs for each persisted field of a record that links
 * to a Pulse and a Transaction and stores a quantity, pricing amounts, a vouchers String, a
 * created Date, a status and an isActive flag.
 */
package io.realm;

import goldstar.app.mobile.models.Pulse;
import goldstar.transaction.mobile.models.Transaction;

import java.util.Date;

public interface goldstar_transaction_mobile_models_PulseTransactionRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Pulse realmGet$pulse();
    public void realmSet$pulse(Pulse value);
    public int realmGet$quantity();
    public void realmSet$quantity(int value);
    /**
     * price, adminFee and amountToCollect are primitive double, so they cannot be null, unlike
     * status, which is a boxed Integer.
     */
    public double realmGet$price();
    public void realmSet$price(double value);
    public double realmGet$adminFee();
    public void realmSet$adminFee(double value);
    public double realmGet$amountToCollect();
    public void realmSet$amountToCollect(double value);
    public String realmGet$vouchers();
    public void realmSet$vouchers(String value);
    public Date realmGet$created();
    public void realmSet$created(Date value);
    public Integer realmGet$status();
    public void realmSet$status(Integer value);
    public Transaction realmGet$transaction();
    public void realmSet$transaction(Transaction value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
}

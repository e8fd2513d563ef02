/*
 * Declares paired Realm accessors for an order: a to-many list of Item; single links to Address,
 * Payment and Transaction; and pricing, date, status and text fields. Every numeric field,
 * including the id, is a boxed Integer or Double, so any of them can be null.
 */
package io.realm;

import goldstar.app.mobile.models.Address;
import goldstar.app.mobile.models.Item;
import goldstar.app.mobile.models.Payment;
import goldstar.transaction.mobile.models.Transaction;

import java.util.Date;

public interface goldstar_app_mobile_models_OrderRealmProxyInterface {
    public Integer realmGet$id();
    /**
     * items is a RealmList; its setter takes a whole list rather than one item.
     */
    public RealmList<Item> realmGet$items();
    public Address realmGet$address();
    public Payment realmGet$payment();
    public Transaction realmGet$transaction();
    /**
     * courierFee, finalPrice, price, the two discounts and amountToCollect are separate stored
     * values; nothing here derives one from another, so each must be set.
     */
    public Double realmGet$courierFee();
    public Double realmGet$finalPrice();
    public String realmGet$invoiceNumber();
    public String realmGet$code();
    /**
     * paymentDue and created are stored as Date values.
     */
    public Date realmGet$paymentDue();
    public Double realmGet$price();
    public Double realmGet$discountedProduct();
    public Double realmGet$discountedOngkir();
    public Double realmGet$amountToCollect();
    public Date realmGet$created();
    public Integer realmGet$status();
    public Double realmGet$weight();
    public String realmGet$notes();
    public void realmSet$id(Integer value);
    public void realmSet$items(RealmList<Item> value);
    public void realmSet$address(Address value);
    public void realmSet$payment(Payment value);
    public void realmSet$transaction(Transaction value);
    public void realmSet$courierFee(Double value);
    public void realmSet$finalPrice(Double value);
    public void realmSet$invoiceNumber(String value);
    public void realmSet$code(String value);
    public void realmSet$paymentDue(Date value);
    public void realmSet$price(Double value);
    public void realmSet$discountedProduct(Double value);
    public void realmSet$discountedOngkir(Double value);
    public void realmSet$amountToCollect(Double value);
    public void realmSet$created(Date value);
    public void realmSet$status(Integer value);
    public void realmSet$weight(Double value);
    public void realmSet$notes(String value);
}

/*
 * Declares the Realm accessor pairs for a pulse: id, name, description, a primitive double price,
 * an active flag and two voucher strings.
 */
package io.realm;

public interface goldstar_app_mobile_models_PulseRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public double realmGet$price();
    public void realmSet$price(double value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    /**
     * The String fields may hold null, while price and isActive, being primitives, cannot.
     */
    public String realmGet$voucherPhoto();
    public void realmSet$voucherPhoto(String value);
    public String realmGet$voucherDetails();
    public void realmSet$voucherDetails(String value);
}

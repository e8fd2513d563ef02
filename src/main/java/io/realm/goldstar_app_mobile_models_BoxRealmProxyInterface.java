/*
 * Declares paired Realm accessors for a box record holding an int id and type, double price and
 * downPayment, and a dimension string.
 */
package io.realm;

public interface goldstar_app_mobile_models_BoxRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$type();
    /**
     * price and downPayment are primitive doubles, so neither can be null.
     */
    public double realmGet$price();
    public double realmGet$downPayment();
    public String realmGet$dimension();
    public void realmSet$id(int value);
    public void realmSet$type(int value);
    public void realmSet$price(double value);
    public void realmSet$downPayment(double value);
    public void realmSet$dimension(String value);
}

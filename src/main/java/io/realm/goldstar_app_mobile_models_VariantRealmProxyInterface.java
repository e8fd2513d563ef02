/*
 * Declares a realmGet$ and realmSet$ pair of matching type for each persisted field.
 */
package io.realm;

public interface goldstar_app_mobile_models_VariantRealmProxyInterface {
    /**
     * Every field here, id and isActive included, uses a reference type (Integer, Double, Boolean
     * or String), so any getter may return null.
     */
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$productName();
    public void realmSet$productName(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public Double realmGet$productPrice();
    public void realmSet$productPrice(Double value);
    public Double realmGet$price();
    public void realmSet$price(Double value);
    public Double realmGet$productWeight();
    public void realmSet$productWeight(Double value);
    public String realmGet$productPhoto();
    public void realmSet$productPhoto(String value);
    public Integer realmGet$stock();
    public void realmSet$stock(Integer value);
    /**
     * isActive is a boxed Boolean, so it has three states: true, false or null.
     */
    public Boolean realmGet$isActive();
    public void realmSet$isActive(Boolean value);
}

/*
 * Declares paired Realm accessors for an address record's eleven fields, one realmGet$ and
 * realmSet$ pair per field with matching types.
 */
package io.realm;

public interface goldstar_app_mobile_models_AddressRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public String realmGet$imageUrl();
    /**
     * sameWithArc and isActive are primitive booleans, so they can never read as null.
     */
    public boolean realmGet$sameWithArc();
    /**
     * districtId and cityId are Integer and may be null; each ID and its name string have separate
     * setters, so nothing here keeps them matched.
     */
    public Integer realmGet$districtId();
    public String realmGet$districtName();
    public Integer realmGet$cityId();
    public String realmGet$cityName();
    public String realmGet$address();
    public String realmGet$phoneNumber();
    public boolean realmGet$isActive();
    public void realmSet$id(int value);
    public void realmSet$name(String value);
    public void realmSet$imageUrl(String value);
    public void realmSet$sameWithArc(boolean value);
    public void realmSet$districtId(Integer value);
    public void realmSet$districtName(String value);
    public void realmSet$cityId(Integer value);
    public void realmSet$cityName(String value);
    public void realmSet$address(String value);
    public void realmSet$phoneNumber(String value);
    public void realmSet$isActive(boolean value);
}

/*
 * Declares the Realm accessor pairs for a TaiwanCity: id, name, area and district numbers, an
 * active flag and a RealmList of TaiwanDistrict objects.
 */
package io.realm;

public interface goldstar_app_mobile_models_TaiwanCityRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$area();
    public void realmSet$area(int value);
    /**
     * The single int district sits beside the districts list, and the interface does not tie the
     * two together.
     */
    public int realmGet$district();
    public void realmSet$district(int value);
    public RealmList<goldstar.app.mobile.models.TaiwanDistrict> realmGet$districts();
    public void realmSet$districts(RealmList<goldstar.app.mobile.models.TaiwanDistrict> value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
}

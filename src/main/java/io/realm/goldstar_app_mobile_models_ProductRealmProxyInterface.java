/*
 * Declares the Realm accessor pairs for a product: text, price and weight values, a last-updated
 * date, status and rating codes, a category link, and lists of photos and variants.
 */
package io.realm;

import java.util.Date;

public interface goldstar_app_mobile_models_ProductRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * The boxed Double here and for weight may be null, whereas discountedPrice is a primitive
     * double that cannot be.
     */
    public Double realmGet$price();
    public void realmSet$price(Double value);
    public Double realmGet$weight();
    public void realmSet$weight(Double value);
    public String realmGet$photo();
    public void realmSet$photo(String value);
    public double realmGet$discountedPrice();
    public void realmSet$discountedPrice(double value);
    public Date realmGet$lastUpdated();
    public void realmSet$lastUpdated(Date value);
    public RealmList<goldstar.app.mobile.models.ProductPhoto> realmGet$photos();
    public void realmSet$photos(RealmList<goldstar.app.mobile.models.ProductPhoto> value);
    /**
     * isActive is a boxed Boolean, so it may be null as well as true or false, and the same holds
     * for status and rating.
     */
    public Boolean realmGet$isActive();
    public void realmSet$isActive(Boolean value);
    public Integer realmGet$status();
    public void realmSet$status(Integer value);
    public Integer realmGet$rating();
    public void realmSet$rating(Integer value);
    public goldstar.app.mobile.models.Category realmGet$category();
    public void realmSet$category(goldstar.app.mobile.models.Category value);
    public RealmList<goldstar.app.mobile.models.Variant> realmGet$variants();
    public void realmSet$variants(RealmList<goldstar.app.mobile.models.Variant> value);
}

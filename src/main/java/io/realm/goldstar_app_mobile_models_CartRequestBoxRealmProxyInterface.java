/*
 * Declares paired Realm accessors for a cart entry that links to one Box and one BoxGift, with a
 * String id and an int quantity.
 */
package io.realm;

import goldstar.app.mobile.models.Box;
import goldstar.app.mobile.models.BoxGift;

public interface goldstar_app_mobile_models_CartRequestBoxRealmProxyInterface {
    public String realmGet$id();
    public Box realmGet$box();
    /**
     * giftHasSelected has its own setter, separate from the gift link, and nothing here ties the
     * two together.
     */
    public boolean realmGet$giftHasSelected();
    public BoxGift realmGet$gift();
    public int realmGet$quantity();
    public void realmSet$id(String value);
    public void realmSet$box(Box value);
    public void realmSet$giftHasSelected(boolean value);
    public void realmSet$gift(BoxGift value);
    public void realmSet$quantity(int value);
}

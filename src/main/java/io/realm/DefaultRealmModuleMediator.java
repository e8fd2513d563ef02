/*
 * Routes schema setup and object operations for a fixed set of 37 model classes to the proxy type
 * that serves each one, in the mediator role defined by Realm's RealmProxyMediator. A static
 * unmodifiable set lists the model classes. Each overridden method first works out the concrete
 * model class of its argument, mapping an object that is already a RealmObjectProxy back to its
 * model through getSuperclass. It then walks an if-else chain that tests that class for equality
 * against each model and calls the matching proxy's static method or constructor. A class that
 * matches no branch ends in the exception built by getMissingProxyClassException. The only state
 * used across calls is that class set, plus the object context that newInstance fills and clears
 * around each proxy construction.
 */
package io.realm;

import android.util.JsonReader;

import arca.ternak.mobile.models.Bank;
import arca.ternak.mobile.models.Schedule;

import goldstar.app.mobile.models.Account;
import goldstar.app.mobile.models.Address;
import goldstar.app.mobile.models.Ask;
import goldstar.app.mobile.models.Box;
import goldstar.app.mobile.models.BoxGift;
import goldstar.app.mobile.models.CartItem;
import goldstar.app.mobile.models.CartRequestBox;
import goldstar.app.mobile.models.Category;
import goldstar.app.mobile.models.Exchange;
import goldstar.app.mobile.models.ExchangeGift;
import goldstar.app.mobile.models.Item;
import goldstar.app.mobile.models.MiniMart;
import goldstar.app.mobile.models.Notification;
import goldstar.app.mobile.models.Order;
import goldstar.app.mobile.models.Payment;
import goldstar.app.mobile.models.PhilippinesCity;
import goldstar.app.mobile.models.Photo;
import goldstar.app.mobile.models.PickupKardus;
import goldstar.app.mobile.models.PickupKardusItem;
import goldstar.app.mobile.models.Product;
import goldstar.app.mobile.models.ProductFavorite;
import goldstar.app.mobile.models.ProductPhoto;
import goldstar.app.mobile.models.Promo;
import goldstar.app.mobile.models.Provider;
import goldstar.app.mobile.models.Pulse;
import goldstar.app.mobile.models.RequestKardus;
import goldstar.app.mobile.models.RequestKardusItem;
import goldstar.app.mobile.models.Streaming;
import goldstar.app.mobile.models.TaiwanCity;
import goldstar.app.mobile.models.TaiwanDistrict;
import goldstar.app.mobile.models.Transfer;
import goldstar.app.mobile.models.Tutorial;
import goldstar.app.mobile.models.Variant;
import goldstar.transaction.mobile.models.PulseTransaction;
import goldstar.transaction.mobile.models.Transaction;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * This is the fixed list of model classes this mediator serves, and it is the reference that
     * every chain below mirrors entry for entry. It is assigned once, in the static block, and
     * holds an unmodifiable view, so its contents cannot change after the class is initialised.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;

    static {
        // The initial capacity of 37 equals the number of add calls below. HashSet rounds the
        // capacity up to the next power of two, which is 64, and resizes only past 48 entries at
        // the default load factor of 0.75. So all 37 classes fit without any rehashing.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(37);
        // PulseTransaction and Transaction come from the transaction models package, Schedule and
        // Bank from a third package, and the rest from the app models package. A HashSet keeps no
        // insertion order, so the order of these add calls has no effect on iteration.
        modelClasses.add(PulseTransaction.class);
        modelClasses.add(Transaction.class);
        modelClasses.add(Photo.class);
        modelClasses.add(Order.class);
        modelClasses.add(Streaming.class);
        modelClasses.add(PhilippinesCity.class);
        modelClasses.add(Tutorial.class);
        modelClasses.add(Variant.class);
        modelClasses.add(MiniMart.class);
        modelClasses.add(RequestKardus.class);
        modelClasses.add(Product.class);
        modelClasses.add(TaiwanCity.class);
        modelClasses.add(Provider.class);
        modelClasses.add(Payment.class);
        modelClasses.add(PickupKardusItem.class);
        modelClasses.add(Notification.class);
        modelClasses.add(Ask.class);
        modelClasses.add(ProductPhoto.class);
        modelClasses.add(Category.class);
        modelClasses.add(CartItem.class);
        modelClasses.add(Address.class);
        modelClasses.add(Account.class);
        modelClasses.add(ProductFavorite.class);
        modelClasses.add(TaiwanDistrict.class);
        modelClasses.add(PickupKardus.class);
        modelClasses.add(Promo.class);
        modelClasses.add(BoxGift.class);
        modelClasses.add(Pulse.class);
        modelClasses.add(Transfer.class);
        modelClasses.add(RequestKardusItem.class);
        modelClasses.add(ExchangeGift.class);
        modelClasses.add(Box.class);
        modelClasses.add(CartRequestBox.class);
        modelClasses.add(Item.class);
        modelClasses.add(Exchange.class);
        // Schedule and Bank are imported from arca.ternak.mobile.models rather than from the
        // goldstar packages. Their proxies below carry the matching arca_ternak prefix.
        modelClasses.add(Schedule.class);
        modelClasses.add(Bank.class);
        // The wrapper throws UnsupportedOperationException on add or remove. The local HashSet is
        // not referenced anywhere else, so once this block finishes the contents are fixed for the
        // life of the class.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new HashMap on every call, pairing each model class with the expected object schema
     * that its proxy reports. The returned map is mutable, but because it is rebuilt each time,
     * editing it does not change what the next call returns.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // The capacity of 37 matches the number of put calls. As with the model set, the backing
        // table of 64 slots holds all entries without a resize.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(37);
        // The keys of this map are exactly the members of MODEL_CLASSES, in the same order as they
        // were added. A class listed in one but missing from the other would be served by one part
        // of the mediator and unknown to the other.
        infoMap.put(PulseTransaction.class, goldstar_transaction_mobile_models_PulseTransactionRealmProxy.getExpectedObjectSchemaInfo());
        // Each proxy name encodes the model's full package with dots replaced by underscores,
        // followed by the class name and RealmProxy. For example,
        // goldstar.transaction.mobile.models.Transaction becomes
        // goldstar_transaction_mobile_models_TransactionRealmProxy.
        infoMap.put(Transaction.class, goldstar_transaction_mobile_models_TransactionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Photo.class, goldstar_app_mobile_models_PhotoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Order.class, goldstar_app_mobile_models_OrderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Streaming.class, goldstar_app_mobile_models_StreamingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PhilippinesCity.class, goldstar_app_mobile_models_PhilippinesCityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Tutorial.class, goldstar_app_mobile_models_TutorialRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Variant.class, goldstar_app_mobile_models_VariantRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MiniMart.class, goldstar_app_mobile_models_MiniMartRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RequestKardus.class, goldstar_app_mobile_models_RequestKardusRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Product.class, goldstar_app_mobile_models_ProductRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TaiwanCity.class, goldstar_app_mobile_models_TaiwanCityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Provider.class, goldstar_app_mobile_models_ProviderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Payment.class, goldstar_app_mobile_models_PaymentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PickupKardusItem.class, goldstar_app_mobile_models_PickupKardusItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Notification.class, goldstar_app_mobile_models_NotificationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Ask.class, goldstar_app_mobile_models_AskRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ProductPhoto.class, goldstar_app_mobile_models_ProductPhotoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Category.class, goldstar_app_mobile_models_CategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CartItem.class, goldstar_app_mobile_models_CartItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Address.class, goldstar_app_mobile_models_AddressRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Account.class, goldstar_app_mobile_models_AccountRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ProductFavorite.class, goldstar_app_mobile_models_ProductFavoriteRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TaiwanDistrict.class, goldstar_app_mobile_models_TaiwanDistrictRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PickupKardus.class, goldstar_app_mobile_models_PickupKardusRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Promo.class, goldstar_app_mobile_models_PromoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(BoxGift.class, goldstar_app_mobile_models_BoxGiftRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Pulse.class, goldstar_app_mobile_models_PulseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Transfer.class, goldstar_app_mobile_models_TransferRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RequestKardusItem.class, goldstar_app_mobile_models_RequestKardusItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ExchangeGift.class, goldstar_app_mobile_models_ExchangeGiftRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Box.class, goldstar_app_mobile_models_BoxRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CartRequestBox.class, goldstar_app_mobile_models_CartRequestBoxRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Item.class, goldstar_app_mobile_models_ItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Exchange.class, goldstar_app_mobile_models_ExchangeRealmProxy.getExpectedObjectSchemaInfo());
        // Schedule's schema comes from the arca_ternak proxy. Its model lives outside the goldstar
        // packages, but it is registered exactly like the others.
        infoMap.put(Schedule.class, arca_ternak_mobile_models_ScheduleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Bank.class, arca_ternak_mobile_models_BankRealmProxy.getExpectedObjectSchemaInfo());
        // Returns the map directly. There are no null values, because every entry is put with a
        // proxy's return value, and no key is repeated.
        return infoMap;
    }

    /**
     * Returns the column description for one model class, built by that class's proxy from the
     * given OsSchemaInfo. The declared result is the general ColumnInfo type, while copyOrUpdate
     * later casts the column info it gets from the schema to each proxy's own nested ColumnInfo
     * type.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass runs before any comparison, so an argument it rejects never reaches the
        // chain. A class it accepts that is still not among the 37 falls through to the final
        // else.
        checkClass(clazz);

        // Class.equals compares identity, so only the exact model class matches. A subclass of a
        // model, or a proxy class passed directly, passes none of these tests. The chain tests in
        // the same order MODEL_CLASSES was filled, and since each class appears once, order only
        // affects how many comparisons run: Bank, the last entry, needs 37 equals calls before it
        // matches.
        if (clazz.equals(PulseTransaction.class)) {
            return goldstar_transaction_mobile_models_PulseTransactionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Transaction.class)) {
            return goldstar_transaction_mobile_models_TransactionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Photo.class)) {
            return goldstar_app_mobile_models_PhotoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Order.class)) {
            return goldstar_app_mobile_models_OrderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Streaming.class)) {
            return goldstar_app_mobile_models_StreamingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PhilippinesCity.class)) {
            return goldstar_app_mobile_models_PhilippinesCityRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Tutorial.class)) {
            return goldstar_app_mobile_models_TutorialRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Variant.class)) {
            return goldstar_app_mobile_models_VariantRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MiniMart.class)) {
            return goldstar_app_mobile_models_MiniMartRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RequestKardus.class)) {
            return goldstar_app_mobile_models_RequestKardusRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Product.class)) {
            // Product is the eleventh test in the chain, so creating its column info costs ten
            // failed comparisons first. The same position holds in every other chain in this
            // class.
            return goldstar_app_mobile_models_ProductRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TaiwanCity.class)) {
            return goldstar_app_mobile_models_TaiwanCityRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Provider.class)) {
            return goldstar_app_mobile_models_ProviderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Payment.class)) {
            return goldstar_app_mobile_models_PaymentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PickupKardusItem.class)) {
            return goldstar_app_mobile_models_PickupKardusItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Notification.class)) {
            return goldstar_app_mobile_models_NotificationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Ask.class)) {
            return goldstar_app_mobile_models_AskRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ProductPhoto.class)) {
            return goldstar_app_mobile_models_ProductPhotoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Category.class)) {
            return goldstar_app_mobile_models_CategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CartItem.class)) {
            return goldstar_app_mobile_models_CartItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Address.class)) {
            return goldstar_app_mobile_models_AddressRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Account.class)) {
            return goldstar_app_mobile_models_AccountRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ProductFavorite.class)) {
            return goldstar_app_mobile_models_ProductFavoriteRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TaiwanDistrict.class)) {
            return goldstar_app_mobile_models_TaiwanDistrictRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PickupKardus.class)) {
            return goldstar_app_mobile_models_PickupKardusRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Promo.class)) {
            return goldstar_app_mobile_models_PromoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(BoxGift.class)) {
            return goldstar_app_mobile_models_BoxGiftRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Pulse.class)) {
            return goldstar_app_mobile_models_PulseRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Transfer.class)) {
            return goldstar_app_mobile_models_TransferRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RequestKardusItem.class)) {
            return goldstar_app_mobile_models_RequestKardusItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ExchangeGift.class)) {
            return goldstar_app_mobile_models_ExchangeGiftRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Box.class)) {
            return goldstar_app_mobile_models_BoxRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CartRequestBox.class)) {
            return goldstar_app_mobile_models_CartRequestBoxRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Item.class)) {
            return goldstar_app_mobile_models_ItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Exchange.class)) {
            return goldstar_app_mobile_models_ExchangeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Schedule.class)) {
            // Schedule and Bank are the last two tests in every chain. Their proxies use the
            // arca_ternak prefix, while all other proxies start with goldstar.
            return arca_ternak_mobile_models_ScheduleRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Bank.class)) {
            return arca_ternak_mobile_models_BankRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached only for a class outside the 37. The inherited helper builds the exception
            // and this line throws it, so the method never returns null.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to a fixed string that equals its Java simple name; for example,
     * Photo.class gives "Photo". The strings are literals, so changing a model's name in code
     * leaves the returned string unchanged until it is edited here as well.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // This is the same guard as in createColumnInfo, and it runs before any string is chosen.
        checkClass(clazz);

        // All 37 strings are distinct, even though the classes come from three packages, so no
        // package part is needed to tell them apart. PulseTransaction and Transaction, for
        // instance, differ only by their prefix.
        if (clazz.equals(PulseTransaction.class)) {
            return "PulseTransaction";
        } else if (clazz.equals(Transaction.class)) {
            return "Transaction";
        } else if (clazz.equals(Photo.class)) {
            return "Photo";
        } else if (clazz.equals(Order.class)) {
            return "Order";
        } else if (clazz.equals(Streaming.class)) {
            return "Streaming";
        } else if (clazz.equals(PhilippinesCity.class)) {
            return "PhilippinesCity";
        } else if (clazz.equals(Tutorial.class)) {
            return "Tutorial";
        } else if (clazz.equals(Variant.class)) {
            return "Variant";
        } else if (clazz.equals(MiniMart.class)) {
            return "MiniMart";
        } else if (clazz.equals(RequestKardus.class)) {
            return "RequestKardus";
        } else if (clazz.equals(Product.class)) {
            return "Product";
        } else if (clazz.equals(TaiwanCity.class)) {
            return "TaiwanCity";
        } else if (clazz.equals(Provider.class)) {
            return "Provider";
        } else if (clazz.equals(Payment.class)) {
            return "Payment";
        } else if (clazz.equals(PickupKardusItem.class)) {
            return "PickupKardusItem";
        } else if (clazz.equals(Notification.class)) {
            return "Notification";
        } else if (clazz.equals(Ask.class)) {
            return "Ask";
        } else if (clazz.equals(ProductPhoto.class)) {
            return "ProductPhoto";
        } else if (clazz.equals(Category.class)) {
            return "Category";
        } else if (clazz.equals(CartItem.class)) {
            return "CartItem";
        } else if (clazz.equals(Address.class)) {
            return "Address";
        } else if (clazz.equals(Account.class)) {
            return "Account";
        } else if (clazz.equals(ProductFavorite.class)) {
            return "ProductFavorite";
        } else if (clazz.equals(TaiwanDistrict.class)) {
            return "TaiwanDistrict";
        } else if (clazz.equals(PickupKardus.class)) {
            return "PickupKardus";
        } else if (clazz.equals(Promo.class)) {
            return "Promo";
        } else if (clazz.equals(BoxGift.class)) {
            return "BoxGift";
        } else if (clazz.equals(Pulse.class)) {
            return "Pulse";
        } else if (clazz.equals(Transfer.class)) {
            return "Transfer";
        } else if (clazz.equals(RequestKardusItem.class)) {
            return "RequestKardusItem";
        } else if (clazz.equals(ExchangeGift.class)) {
            return "ExchangeGift";
        } else if (clazz.equals(Box.class)) {
            return "Box";
        } else if (clazz.equals(CartRequestBox.class)) {
            return "CartRequestBox";
        } else if (clazz.equals(Item.class)) {
            return "Item";
        } else if (clazz.equals(Exchange.class)) {
            return "Exchange";
        } else if (clazz.equals(Schedule.class)) {
            // The strings for Schedule and Bank carry no package either. Another model with the
            // same simple name, from any package, would produce the same string as one of these.
            return "Schedule";
        } else if (clazz.equals(Bank.class)) {
            return "Bank";
        } else {
            // An unknown class throws here instead of falling back to a derived name such as
            // clazz.getSimpleName().
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy for a model class that is bound to existing data. The realm, row, column
     * info, default-value flag and excluded field names are stored in the shared object context
     * first, and the proxy is then constructed with no arguments while that context holds those
     * values.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Takes the context object from BaseRealm.objectContext. This single instance is filled
        // before construction and cleared in the finally block, whichever branch is taken.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is set before checkClass and before any constructor runs. The proxy
            // constructors take no arguments, so whatever binding they receive must come from
            // state prepared beforehand, such as this context. baseRealm is typed as Object and
            // cast to BaseRealm here, so an argument of another type fails with ClassCastException
            // at this point.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // If checkClass throws, the finally block still clears the context, so the values just
            // stored do not stay behind for the next construction.
            checkClass(clazz);

            // clazz.cast narrows the new proxy to the requested type. It matches because each
            // proxy extends its model, which is the same relationship copyOrUpdate relies on when
            // it maps a proxy back with getSuperclass.
            if (clazz.equals(PulseTransaction.class)) {
                return clazz.cast(new goldstar_transaction_mobile_models_PulseTransactionRealmProxy());
            } else if (clazz.equals(Transaction.class)) {
                return clazz.cast(new goldstar_transaction_mobile_models_TransactionRealmProxy());
            } else if (clazz.equals(Photo.class)) {
                return clazz.cast(new goldstar_app_mobile_models_PhotoRealmProxy());
            } else if (clazz.equals(Order.class)) {
                return clazz.cast(new goldstar_app_mobile_models_OrderRealmProxy());
            } else if (clazz.equals(Streaming.class)) {
                return clazz.cast(new goldstar_app_mobile_models_StreamingRealmProxy());
            } else if (clazz.equals(PhilippinesCity.class)) {
                return clazz.cast(new goldstar_app_mobile_models_PhilippinesCityRealmProxy());
            } else if (clazz.equals(Tutorial.class)) {
                return clazz.cast(new goldstar_app_mobile_models_TutorialRealmProxy());
            } else if (clazz.equals(Variant.class)) {
                return clazz.cast(new goldstar_app_mobile_models_VariantRealmProxy());
            } else if (clazz.equals(MiniMart.class)) {
                return clazz.cast(new goldstar_app_mobile_models_MiniMartRealmProxy());
            } else if (clazz.equals(RequestKardus.class)) {
                return clazz.cast(new goldstar_app_mobile_models_RequestKardusRealmProxy());
            } else if (clazz.equals(Product.class)) {
                // A request for Product builds a goldstar_app_mobile_models_ProductRealmProxy and
                // returns it typed as Product. The caller sees a Product, but the object is also a
                // RealmObjectProxy.
                return clazz.cast(new goldstar_app_mobile_models_ProductRealmProxy());
            } else if (clazz.equals(TaiwanCity.class)) {
                return clazz.cast(new goldstar_app_mobile_models_TaiwanCityRealmProxy());
            } else if (clazz.equals(Provider.class)) {
                return clazz.cast(new goldstar_app_mobile_models_ProviderRealmProxy());
            } else if (clazz.equals(Payment.class)) {
                return clazz.cast(new goldstar_app_mobile_models_PaymentRealmProxy());
            } else if (clazz.equals(PickupKardusItem.class)) {
                return clazz.cast(new goldstar_app_mobile_models_PickupKardusItemRealmProxy());
            } else if (clazz.equals(Notification.class)) {
                return clazz.cast(new goldstar_app_mobile_models_NotificationRealmProxy());
            } else if (clazz.equals(Ask.class)) {
                return clazz.cast(new goldstar_app_mobile_models_AskRealmProxy());
            } else if (clazz.equals(ProductPhoto.class)) {
                return clazz.cast(new goldstar_app_mobile_models_ProductPhotoRealmProxy());
            } else if (clazz.equals(Category.class)) {
                return clazz.cast(new goldstar_app_mobile_models_CategoryRealmProxy());
            } else if (clazz.equals(CartItem.class)) {
                return clazz.cast(new goldstar_app_mobile_models_CartItemRealmProxy());
            } else if (clazz.equals(Address.class)) {
                return clazz.cast(new goldstar_app_mobile_models_AddressRealmProxy());
            } else if (clazz.equals(Account.class)) {
                return clazz.cast(new goldstar_app_mobile_models_AccountRealmProxy());
            } else if (clazz.equals(ProductFavorite.class)) {
                return clazz.cast(new goldstar_app_mobile_models_ProductFavoriteRealmProxy());
            } else if (clazz.equals(TaiwanDistrict.class)) {
                return clazz.cast(new goldstar_app_mobile_models_TaiwanDistrictRealmProxy());
            } else if (clazz.equals(PickupKardus.class)) {
                return clazz.cast(new goldstar_app_mobile_models_PickupKardusRealmProxy());
            } else if (clazz.equals(Promo.class)) {
                return clazz.cast(new goldstar_app_mobile_models_PromoRealmProxy());
            } else if (clazz.equals(BoxGift.class)) {
                return clazz.cast(new goldstar_app_mobile_models_BoxGiftRealmProxy());
            } else if (clazz.equals(Pulse.class)) {
                return clazz.cast(new goldstar_app_mobile_models_PulseRealmProxy());
            } else if (clazz.equals(Transfer.class)) {
                return clazz.cast(new goldstar_app_mobile_models_TransferRealmProxy());
            } else if (clazz.equals(RequestKardusItem.class)) {
                return clazz.cast(new goldstar_app_mobile_models_RequestKardusItemRealmProxy());
            } else if (clazz.equals(ExchangeGift.class)) {
                return clazz.cast(new goldstar_app_mobile_models_ExchangeGiftRealmProxy());
            } else if (clazz.equals(Box.class)) {
                return clazz.cast(new goldstar_app_mobile_models_BoxRealmProxy());
            } else if (clazz.equals(CartRequestBox.class)) {
                return clazz.cast(new goldstar_app_mobile_models_CartRequestBoxRealmProxy());
            } else if (clazz.equals(Item.class)) {
                return clazz.cast(new goldstar_app_mobile_models_ItemRealmProxy());
            } else if (clazz.equals(Exchange.class)) {
                return clazz.cast(new goldstar_app_mobile_models_ExchangeRealmProxy());
            } else if (clazz.equals(Schedule.class)) {
                return clazz.cast(new arca_ternak_mobile_models_ScheduleRealmProxy());
            } else if (clazz.equals(Bank.class)) {
                return clazz.cast(new arca_ternak_mobile_models_BankRealmProxy());
            } else {
                // An unknown class throws from inside the try, so the finally clause still runs
                // and empties the context.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally drops the references to the realm, row and column info after
            // every call, whether construction succeeded or threw. Without this, a later
            // construction could pick up this call's row.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable set instance on each call without copying it. A caller that
     * tries to modify it gets UnsupportedOperationException.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies an object into the realm by working out its model class and calling that proxy's
     * static copyOrUpdate. It supplies the realm's column info for the class and passes the update
     * flag, cache and import flags through unchanged. As its type shows, the cache maps source
     * objects to managed proxies and is shared with the proxy for the whole call.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update,
                                                 Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Works out the model class. A managed object is a proxy whose superclass is the model,
        // while a plain object is already its own model class. For example, a Product read from
        // the realm is a goldstar_app_mobile_models_ProductRealmProxy whose superclass is Product,
        // and a Product made with new gives Product directly. A null obj fails here with
        // NullPointerException from getClass, because instanceof is false for null.
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        // There is no checkClass call in this method. Each branch instead fetches column info from
        // realm.getSchema() and casts it to the proxy's nested type, such as
        // PulseTransactionColumnInfo. clazz is a raw Class, so clazz.cast yields Object, which is
        // why the result is cast back to E.
        if (clazz.equals(PulseTransaction.class)) {
            return (E) clazz.cast(goldstar_transaction_mobile_models_PulseTransactionRealmProxy.copyOrUpdate(realm, (goldstar_transaction_mobile_models_PulseTransactionRealmProxy.PulseTransactionColumnInfo) realm.getSchema().getColumnInfo(PulseTransaction.class), (PulseTransaction) obj, update, cache, flags));
        } else if (clazz.equals(Transaction.class)) {
            return (E) clazz.cast(goldstar_transaction_mobile_models_TransactionRealmProxy.copyOrUpdate(realm, (goldstar_transaction_mobile_models_TransactionRealmProxy.TransactionColumnInfo) realm.getSchema().getColumnInfo(Transaction.class), (Transaction) obj, update, cache, flags));
        } else if (clazz.equals(Photo.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PhotoRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_PhotoRealmProxy.PhotoColumnInfo) realm.getSchema().getColumnInfo(Photo.class), (Photo) obj, update, cache, flags));
        } else if (clazz.equals(Order.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_OrderRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_OrderRealmProxy.OrderColumnInfo) realm.getSchema().getColumnInfo(Order.class), (Order) obj, update, cache, flags));
        } else if (clazz.equals(Streaming.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_StreamingRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_StreamingRealmProxy.StreamingColumnInfo) realm.getSchema().getColumnInfo(Streaming.class), (Streaming) obj, update, cache, flags));
        } else if (clazz.equals(PhilippinesCity.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PhilippinesCityRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_PhilippinesCityRealmProxy.PhilippinesCityColumnInfo) realm.getSchema().getColumnInfo(PhilippinesCity.class), (PhilippinesCity) obj, update, cache, flags));
        } else if (clazz.equals(Tutorial.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_TutorialRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_TutorialRealmProxy.TutorialColumnInfo) realm.getSchema().getColumnInfo(Tutorial.class), (Tutorial) obj, update, cache, flags));
        } else if (clazz.equals(Variant.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_VariantRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_VariantRealmProxy.VariantColumnInfo) realm.getSchema().getColumnInfo(Variant.class), (Variant) obj, update, cache, flags));
        } else if (clazz.equals(MiniMart.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_MiniMartRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_MiniMartRealmProxy.MiniMartColumnInfo) realm.getSchema().getColumnInfo(MiniMart.class), (MiniMart) obj, update, cache, flags));
        } else if (clazz.equals(RequestKardus.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_RequestKardusRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_RequestKardusRealmProxy.RequestKardusColumnInfo) realm.getSchema().getColumnInfo(RequestKardus.class), (RequestKardus) obj, update, cache, flags));
        } else if (clazz.equals(Product.class)) {
            // Worked path for a managed Product: getSuperclass yields Product, the first ten
            // comparisons fail, and the eleventh calls ProductRealmProxy.copyOrUpdate with
            // ProductColumnInfo taken from the schema and with the object cast to Product.
            return (E) clazz.cast(goldstar_app_mobile_models_ProductRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_ProductRealmProxy.ProductColumnInfo) realm.getSchema().getColumnInfo(Product.class), (Product) obj, update, cache, flags));
        } else if (clazz.equals(TaiwanCity.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_TaiwanCityRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_TaiwanCityRealmProxy.TaiwanCityColumnInfo) realm.getSchema().getColumnInfo(TaiwanCity.class), (TaiwanCity) obj, update, cache, flags));
        } else if (clazz.equals(Provider.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ProviderRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_ProviderRealmProxy.ProviderColumnInfo) realm.getSchema().getColumnInfo(Provider.class), (Provider) obj, update, cache, flags));
        } else if (clazz.equals(Payment.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PaymentRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_PaymentRealmProxy.PaymentColumnInfo) realm.getSchema().getColumnInfo(Payment.class), (Payment) obj, update, cache, flags));
        } else if (clazz.equals(PickupKardusItem.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PickupKardusItemRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_PickupKardusItemRealmProxy.PickupKardusItemColumnInfo) realm.getSchema().getColumnInfo(PickupKardusItem.class), (PickupKardusItem) obj, update, cache, flags));
        } else if (clazz.equals(Notification.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_NotificationRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_NotificationRealmProxy.NotificationColumnInfo) realm.getSchema().getColumnInfo(Notification.class), (Notification) obj, update, cache, flags));
        } else if (clazz.equals(Ask.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_AskRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_AskRealmProxy.AskColumnInfo) realm.getSchema().getColumnInfo(Ask.class), (Ask) obj, update, cache, flags));
        } else if (clazz.equals(ProductPhoto.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ProductPhotoRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_ProductPhotoRealmProxy.ProductPhotoColumnInfo) realm.getSchema().getColumnInfo(ProductPhoto.class), (ProductPhoto) obj, update, cache, flags));
        } else if (clazz.equals(Category.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_CategoryRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_CategoryRealmProxy.CategoryColumnInfo) realm.getSchema().getColumnInfo(Category.class), (Category) obj, update, cache, flags));
        } else if (clazz.equals(CartItem.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_CartItemRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_CartItemRealmProxy.CartItemColumnInfo) realm.getSchema().getColumnInfo(CartItem.class), (CartItem) obj, update, cache, flags));
        } else if (clazz.equals(Address.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_AddressRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_AddressRealmProxy.AddressColumnInfo) realm.getSchema().getColumnInfo(Address.class), (Address) obj, update, cache, flags));
        } else if (clazz.equals(Account.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_AccountRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_AccountRealmProxy.AccountColumnInfo) realm.getSchema().getColumnInfo(Account.class), (Account) obj, update, cache, flags));
        } else if (clazz.equals(ProductFavorite.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ProductFavoriteRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_ProductFavoriteRealmProxy.ProductFavoriteColumnInfo) realm.getSchema().getColumnInfo(ProductFavorite.class), (ProductFavorite) obj, update, cache, flags));
        } else if (clazz.equals(TaiwanDistrict.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_TaiwanDistrictRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_TaiwanDistrictRealmProxy.TaiwanDistrictColumnInfo) realm.getSchema().getColumnInfo(TaiwanDistrict.class), (TaiwanDistrict) obj, update, cache, flags));
        } else if (clazz.equals(PickupKardus.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PickupKardusRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_PickupKardusRealmProxy.PickupKardusColumnInfo) realm.getSchema().getColumnInfo(PickupKardus.class), (PickupKardus) obj, update, cache, flags));
        } else if (clazz.equals(Promo.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PromoRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_PromoRealmProxy.PromoColumnInfo) realm.getSchema().getColumnInfo(Promo.class), (Promo) obj, update, cache, flags));
        } else if (clazz.equals(BoxGift.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_BoxGiftRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_BoxGiftRealmProxy.BoxGiftColumnInfo) realm.getSchema().getColumnInfo(BoxGift.class), (BoxGift) obj, update, cache, flags));
        } else if (clazz.equals(Pulse.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PulseRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_PulseRealmProxy.PulseColumnInfo) realm.getSchema().getColumnInfo(Pulse.class), (Pulse) obj, update, cache, flags));
        } else if (clazz.equals(Transfer.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_TransferRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_TransferRealmProxy.TransferColumnInfo) realm.getSchema().getColumnInfo(Transfer.class), (Transfer) obj, update, cache, flags));
        } else if (clazz.equals(RequestKardusItem.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_RequestKardusItemRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_RequestKardusItemRealmProxy.RequestKardusItemColumnInfo) realm.getSchema().getColumnInfo(RequestKardusItem.class), (RequestKardusItem) obj, update, cache, flags));
        } else if (clazz.equals(ExchangeGift.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ExchangeGiftRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_ExchangeGiftRealmProxy.ExchangeGiftColumnInfo) realm.getSchema().getColumnInfo(ExchangeGift.class), (ExchangeGift) obj, update, cache, flags));
        } else if (clazz.equals(Box.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_BoxRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_BoxRealmProxy.BoxColumnInfo) realm.getSchema().getColumnInfo(Box.class), (Box) obj, update, cache, flags));
        } else if (clazz.equals(CartRequestBox.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_CartRequestBoxRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_CartRequestBoxRealmProxy.CartRequestBoxColumnInfo) realm.getSchema().getColumnInfo(CartRequestBox.class), (CartRequestBox) obj, update, cache, flags));
        } else if (clazz.equals(Item.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ItemRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_ItemRealmProxy.ItemColumnInfo) realm.getSchema().getColumnInfo(Item.class), (Item) obj, update, cache, flags));
        } else if (clazz.equals(Exchange.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ExchangeRealmProxy.copyOrUpdate(realm, (goldstar_app_mobile_models_ExchangeRealmProxy.ExchangeColumnInfo) realm.getSchema().getColumnInfo(Exchange.class), (Exchange) obj, update, cache, flags));
        } else if (clazz.equals(Schedule.class)) {
            // Schedule and Bank resolve their column info through the same realm.getSchema() call
            // as the others, using the arca_ternak proxies' nested ColumnInfo types.
            return (E) clazz.cast(arca_ternak_mobile_models_ScheduleRealmProxy.copyOrUpdate(realm, (arca_ternak_mobile_models_ScheduleRealmProxy.ScheduleColumnInfo) realm.getSchema().getColumnInfo(Schedule.class), (Schedule) obj, update, cache, flags));
        } else if (clazz.equals(Bank.class)) {
            return (E) clazz.cast(arca_ternak_mobile_models_BankRealmProxy.copyOrUpdate(realm, (arca_ternak_mobile_models_BankRealmProxy.BankColumnInfo) realm.getSchema().getColumnInfo(Bank.class), (Bank) obj, update, cache, flags));
        } else {
            // A plain subclass of a model, which is not a proxy, keeps its own class at the top of
            // the method and ends here, because equals matches only the exact model classes.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through its proxy's static insert and returns nothing. The cache maps each
     * object to a Long value; it belongs to the caller and is handed to the proxy as is, so a
     * caller can reuse one map across several calls.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This is the same proxy-to-model mapping as in copyOrUpdate, so a managed object and a
        // new object of the same model reach the same proxy. A null object fails here with
        // NullPointerException.
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        // No checkClass runs in this method. The cast in each branch, such as (PulseTransaction)
        // object, succeeds because the branch was chosen by that same class or by the proxy's
        // superclass.
        if (clazz.equals(PulseTransaction.class)) {
            goldstar_transaction_mobile_models_PulseTransactionRealmProxy.insert(realm, (PulseTransaction) object, cache);
        } else if (clazz.equals(Transaction.class)) {
            goldstar_transaction_mobile_models_TransactionRealmProxy.insert(realm, (Transaction) object, cache);
        } else if (clazz.equals(Photo.class)) {
            goldstar_app_mobile_models_PhotoRealmProxy.insert(realm, (Photo) object, cache);
        } else if (clazz.equals(Order.class)) {
            goldstar_app_mobile_models_OrderRealmProxy.insert(realm, (Order) object, cache);
        } else if (clazz.equals(Streaming.class)) {
            goldstar_app_mobile_models_StreamingRealmProxy.insert(realm, (Streaming) object, cache);
        } else if (clazz.equals(PhilippinesCity.class)) {
            goldstar_app_mobile_models_PhilippinesCityRealmProxy.insert(realm, (PhilippinesCity) object, cache);
        } else if (clazz.equals(Tutorial.class)) {
            goldstar_app_mobile_models_TutorialRealmProxy.insert(realm, (Tutorial) object, cache);
        } else if (clazz.equals(Variant.class)) {
            goldstar_app_mobile_models_VariantRealmProxy.insert(realm, (Variant) object, cache);
        } else if (clazz.equals(MiniMart.class)) {
            goldstar_app_mobile_models_MiniMartRealmProxy.insert(realm, (MiniMart) object, cache);
        } else if (clazz.equals(RequestKardus.class)) {
            goldstar_app_mobile_models_RequestKardusRealmProxy.insert(realm, (RequestKardus) object, cache);
        } else if (clazz.equals(Product.class)) {
            goldstar_app_mobile_models_ProductRealmProxy.insert(realm, (Product) object, cache);
        } else if (clazz.equals(TaiwanCity.class)) {
            goldstar_app_mobile_models_TaiwanCityRealmProxy.insert(realm, (TaiwanCity) object, cache);
        } else if (clazz.equals(Provider.class)) {
            goldstar_app_mobile_models_ProviderRealmProxy.insert(realm, (Provider) object, cache);
        } else if (clazz.equals(Payment.class)) {
            goldstar_app_mobile_models_PaymentRealmProxy.insert(realm, (Payment) object, cache);
        } else if (clazz.equals(PickupKardusItem.class)) {
            goldstar_app_mobile_models_PickupKardusItemRealmProxy.insert(realm, (PickupKardusItem) object, cache);
        } else if (clazz.equals(Notification.class)) {
            goldstar_app_mobile_models_NotificationRealmProxy.insert(realm, (Notification) object, cache);
        } else if (clazz.equals(Ask.class)) {
            goldstar_app_mobile_models_AskRealmProxy.insert(realm, (Ask) object, cache);
        } else if (clazz.equals(ProductPhoto.class)) {
            goldstar_app_mobile_models_ProductPhotoRealmProxy.insert(realm, (ProductPhoto) object, cache);
        } else if (clazz.equals(Category.class)) {
            goldstar_app_mobile_models_CategoryRealmProxy.insert(realm, (Category) object, cache);
        } else if (clazz.equals(CartItem.class)) {
            goldstar_app_mobile_models_CartItemRealmProxy.insert(realm, (CartItem) object, cache);
        } else if (clazz.equals(Address.class)) {
            goldstar_app_mobile_models_AddressRealmProxy.insert(realm, (Address) object, cache);
        } else if (clazz.equals(Account.class)) {
            goldstar_app_mobile_models_AccountRealmProxy.insert(realm, (Account) object, cache);
        } else if (clazz.equals(ProductFavorite.class)) {
            goldstar_app_mobile_models_ProductFavoriteRealmProxy.insert(realm, (ProductFavorite) object, cache);
        } else if (clazz.equals(TaiwanDistrict.class)) {
            goldstar_app_mobile_models_TaiwanDistrictRealmProxy.insert(realm, (TaiwanDistrict) object, cache);
        } else if (clazz.equals(PickupKardus.class)) {
            goldstar_app_mobile_models_PickupKardusRealmProxy.insert(realm, (PickupKardus) object, cache);
        } else if (clazz.equals(Promo.class)) {
            goldstar_app_mobile_models_PromoRealmProxy.insert(realm, (Promo) object, cache);
        } else if (clazz.equals(BoxGift.class)) {
            goldstar_app_mobile_models_BoxGiftRealmProxy.insert(realm, (BoxGift) object, cache);
        } else if (clazz.equals(Pulse.class)) {
            goldstar_app_mobile_models_PulseRealmProxy.insert(realm, (Pulse) object, cache);
        } else if (clazz.equals(Transfer.class)) {
            goldstar_app_mobile_models_TransferRealmProxy.insert(realm, (Transfer) object, cache);
        } else if (clazz.equals(RequestKardusItem.class)) {
            goldstar_app_mobile_models_RequestKardusItemRealmProxy.insert(realm, (RequestKardusItem) object, cache);
        } else if (clazz.equals(ExchangeGift.class)) {
            goldstar_app_mobile_models_ExchangeGiftRealmProxy.insert(realm, (ExchangeGift) object, cache);
        } else if (clazz.equals(Box.class)) {
            goldstar_app_mobile_models_BoxRealmProxy.insert(realm, (Box) object, cache);
        } else if (clazz.equals(CartRequestBox.class)) {
            goldstar_app_mobile_models_CartRequestBoxRealmProxy.insert(realm, (CartRequestBox) object, cache);
        } else if (clazz.equals(Item.class)) {
            goldstar_app_mobile_models_ItemRealmProxy.insert(realm, (Item) object, cache);
        } else if (clazz.equals(Exchange.class)) {
            goldstar_app_mobile_models_ExchangeRealmProxy.insert(realm, (Exchange) object, cache);
        } else if (clazz.equals(Schedule.class)) {
            arca_ternak_mobile_models_ScheduleRealmProxy.insert(realm, (Schedule) object, cache);
        } else if (clazz.equals(Bank.class)) {
            arca_ternak_mobile_models_BankRealmProxy.insert(realm, (Bank) object, cache);
        } else {
            // Reached for any object whose resolved class is not one of the 37. Nothing has been
            // written when the exception is thrown.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection with one cache. The first element alone selects the proxy and is
     * written through the single-object insert. The same iterator, now past that element, is then
     * handed to the proxy's iterator overload for the remaining elements. Precondition: all
     * elements belong to one model class, because only the first one is examined here.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // A null collection fails here with NullPointerException. An empty collection skips every
        // step below, and the method returns with nothing written.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is sized to the whole collection and shared by both calls below, so entries
        // recorded while writing the first element are visible while the rest are written. For an
        // empty collection it is created and then discarded unused.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            // access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // The class of the first element decides the routing for the entire collection. Later
            // elements reach the chosen proxy without being checked here.
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            // If the first element's class is unknown, the exception below is thrown before any
            // element is written.
            if (clazz.equals(PulseTransaction.class)) {
                goldstar_transaction_mobile_models_PulseTransactionRealmProxy.insert(realm, (PulseTransaction) object, cache);
            } else if (clazz.equals(Transaction.class)) {
                goldstar_transaction_mobile_models_TransactionRealmProxy.insert(realm, (Transaction) object, cache);
            } else if (clazz.equals(Photo.class)) {
                goldstar_app_mobile_models_PhotoRealmProxy.insert(realm, (Photo) object, cache);
            } else if (clazz.equals(Order.class)) {
                goldstar_app_mobile_models_OrderRealmProxy.insert(realm, (Order) object, cache);
            } else if (clazz.equals(Streaming.class)) {
                goldstar_app_mobile_models_StreamingRealmProxy.insert(realm, (Streaming) object, cache);
            } else if (clazz.equals(PhilippinesCity.class)) {
                goldstar_app_mobile_models_PhilippinesCityRealmProxy.insert(realm, (PhilippinesCity) object, cache);
            } else if (clazz.equals(Tutorial.class)) {
                goldstar_app_mobile_models_TutorialRealmProxy.insert(realm, (Tutorial) object, cache);
            } else if (clazz.equals(Variant.class)) {
                goldstar_app_mobile_models_VariantRealmProxy.insert(realm, (Variant) object, cache);
            } else if (clazz.equals(MiniMart.class)) {
                goldstar_app_mobile_models_MiniMartRealmProxy.insert(realm, (MiniMart) object, cache);
            } else if (clazz.equals(RequestKardus.class)) {
                goldstar_app_mobile_models_RequestKardusRealmProxy.insert(realm, (RequestKardus) object, cache);
            } else if (clazz.equals(Product.class)) {
                goldstar_app_mobile_models_ProductRealmProxy.insert(realm, (Product) object, cache);
            } else if (clazz.equals(TaiwanCity.class)) {
                goldstar_app_mobile_models_TaiwanCityRealmProxy.insert(realm, (TaiwanCity) object, cache);
            } else if (clazz.equals(Provider.class)) {
                goldstar_app_mobile_models_ProviderRealmProxy.insert(realm, (Provider) object, cache);
            } else if (clazz.equals(Payment.class)) {
                goldstar_app_mobile_models_PaymentRealmProxy.insert(realm, (Payment) object, cache);
            } else if (clazz.equals(PickupKardusItem.class)) {
                goldstar_app_mobile_models_PickupKardusItemRealmProxy.insert(realm, (PickupKardusItem) object, cache);
            } else if (clazz.equals(Notification.class)) {
                goldstar_app_mobile_models_NotificationRealmProxy.insert(realm, (Notification) object, cache);
            } else if (clazz.equals(Ask.class)) {
                goldstar_app_mobile_models_AskRealmProxy.insert(realm, (Ask) object, cache);
            } else if (clazz.equals(ProductPhoto.class)) {
                goldstar_app_mobile_models_ProductPhotoRealmProxy.insert(realm, (ProductPhoto) object, cache);
            } else if (clazz.equals(Category.class)) {
                goldstar_app_mobile_models_CategoryRealmProxy.insert(realm, (Category) object, cache);
            } else if (clazz.equals(CartItem.class)) {
                goldstar_app_mobile_models_CartItemRealmProxy.insert(realm, (CartItem) object, cache);
            } else if (clazz.equals(Address.class)) {
                goldstar_app_mobile_models_AddressRealmProxy.insert(realm, (Address) object, cache);
            } else if (clazz.equals(Account.class)) {
                goldstar_app_mobile_models_AccountRealmProxy.insert(realm, (Account) object, cache);
            } else if (clazz.equals(ProductFavorite.class)) {
                goldstar_app_mobile_models_ProductFavoriteRealmProxy.insert(realm, (ProductFavorite) object, cache);
            } else if (clazz.equals(TaiwanDistrict.class)) {
                goldstar_app_mobile_models_TaiwanDistrictRealmProxy.insert(realm, (TaiwanDistrict) object, cache);
            } else if (clazz.equals(PickupKardus.class)) {
                goldstar_app_mobile_models_PickupKardusRealmProxy.insert(realm, (PickupKardus) object, cache);
            } else if (clazz.equals(Promo.class)) {
                goldstar_app_mobile_models_PromoRealmProxy.insert(realm, (Promo) object, cache);
            } else if (clazz.equals(BoxGift.class)) {
                goldstar_app_mobile_models_BoxGiftRealmProxy.insert(realm, (BoxGift) object, cache);
            } else if (clazz.equals(Pulse.class)) {
                goldstar_app_mobile_models_PulseRealmProxy.insert(realm, (Pulse) object, cache);
            } else if (clazz.equals(Transfer.class)) {
                goldstar_app_mobile_models_TransferRealmProxy.insert(realm, (Transfer) object, cache);
            } else if (clazz.equals(RequestKardusItem.class)) {
                goldstar_app_mobile_models_RequestKardusItemRealmProxy.insert(realm, (RequestKardusItem) object, cache);
            } else if (clazz.equals(ExchangeGift.class)) {
                goldstar_app_mobile_models_ExchangeGiftRealmProxy.insert(realm, (ExchangeGift) object, cache);
            } else if (clazz.equals(Box.class)) {
                goldstar_app_mobile_models_BoxRealmProxy.insert(realm, (Box) object, cache);
            } else if (clazz.equals(CartRequestBox.class)) {
                goldstar_app_mobile_models_CartRequestBoxRealmProxy.insert(realm, (CartRequestBox) object, cache);
            } else if (clazz.equals(Item.class)) {
                goldstar_app_mobile_models_ItemRealmProxy.insert(realm, (Item) object, cache);
            } else if (clazz.equals(Exchange.class)) {
                goldstar_app_mobile_models_ExchangeRealmProxy.insert(realm, (Exchange) object, cache);
            } else if (clazz.equals(Schedule.class)) {
                arca_ternak_mobile_models_ScheduleRealmProxy.insert(realm, (Schedule) object, cache);
            } else if (clazz.equals(Bank.class)) {
                arca_ternak_mobile_models_BankRealmProxy.insert(realm, (Bank) object, cache);
            } else {
                // This fallback stops the whole collection, because the second dispatch is never
                // reached.
                throw getMissingProxyClassException(clazz);
            }
            // With a single element the iterator is already exhausted, so the second dispatch is
            // skipped. Example: for three Box objects, the first goes through BoxRealmProxy.insert
            // with the object itself, and then the iterator, holding the two remaining objects,
            // goes to the iterator overload of the same proxy, with both calls sharing one cache.
            if (iterator.hasNext()) {
                // This chain repeats the first one for the same class. Its final else cannot be
                // reached for a class that already passed the first chain, since both chains list
                // the same 37 classes.
                if (clazz.equals(PulseTransaction.class)) {
                    goldstar_transaction_mobile_models_PulseTransactionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Transaction.class)) {
                    goldstar_transaction_mobile_models_TransactionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Photo.class)) {
                    goldstar_app_mobile_models_PhotoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Order.class)) {
                    goldstar_app_mobile_models_OrderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Streaming.class)) {
                    goldstar_app_mobile_models_StreamingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PhilippinesCity.class)) {
                    goldstar_app_mobile_models_PhilippinesCityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Tutorial.class)) {
                    goldstar_app_mobile_models_TutorialRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Variant.class)) {
                    goldstar_app_mobile_models_VariantRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MiniMart.class)) {
                    goldstar_app_mobile_models_MiniMartRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RequestKardus.class)) {
                    goldstar_app_mobile_models_RequestKardusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Product.class)) {
                    goldstar_app_mobile_models_ProductRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TaiwanCity.class)) {
                    goldstar_app_mobile_models_TaiwanCityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Provider.class)) {
                    goldstar_app_mobile_models_ProviderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Payment.class)) {
                    goldstar_app_mobile_models_PaymentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PickupKardusItem.class)) {
                    goldstar_app_mobile_models_PickupKardusItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Notification.class)) {
                    goldstar_app_mobile_models_NotificationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Ask.class)) {
                    goldstar_app_mobile_models_AskRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ProductPhoto.class)) {
                    goldstar_app_mobile_models_ProductPhotoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Category.class)) {
                    goldstar_app_mobile_models_CategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CartItem.class)) {
                    goldstar_app_mobile_models_CartItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Address.class)) {
                    goldstar_app_mobile_models_AddressRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Account.class)) {
                    goldstar_app_mobile_models_AccountRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ProductFavorite.class)) {
                    goldstar_app_mobile_models_ProductFavoriteRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TaiwanDistrict.class)) {
                    goldstar_app_mobile_models_TaiwanDistrictRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PickupKardus.class)) {
                    goldstar_app_mobile_models_PickupKardusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Promo.class)) {
                    goldstar_app_mobile_models_PromoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(BoxGift.class)) {
                    goldstar_app_mobile_models_BoxGiftRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Pulse.class)) {
                    goldstar_app_mobile_models_PulseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Transfer.class)) {
                    goldstar_app_mobile_models_TransferRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RequestKardusItem.class)) {
                    goldstar_app_mobile_models_RequestKardusItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ExchangeGift.class)) {
                    goldstar_app_mobile_models_ExchangeGiftRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Box.class)) {
                    goldstar_app_mobile_models_BoxRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CartRequestBox.class)) {
                    goldstar_app_mobile_models_CartRequestBoxRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Item.class)) {
                    goldstar_app_mobile_models_ItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Exchange.class)) {
                    goldstar_app_mobile_models_ExchangeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Schedule.class)) {
                    arca_ternak_mobile_models_ScheduleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Bank.class)) {
                    arca_ternak_mobile_models_BankRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Because of the matching chain above, a class reaching this point would
                    // already have thrown there.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Counterpart of the single-object insert that calls each proxy's insertOrUpdate instead.
     * Routing, casting and cache handling are identical, so the two methods differ only in which
     * proxy method they call.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This uses the same class mapping as the other write methods. A managed Payment, for
        // example, resolves to Payment through its proxy's superclass, and a null obj throws
        // NullPointerException here.
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(PulseTransaction.class)) {
            goldstar_transaction_mobile_models_PulseTransactionRealmProxy.insertOrUpdate(realm, (PulseTransaction) obj, cache);
        } else if (clazz.equals(Transaction.class)) {
            goldstar_transaction_mobile_models_TransactionRealmProxy.insertOrUpdate(realm, (Transaction) obj, cache);
        } else if (clazz.equals(Photo.class)) {
            goldstar_app_mobile_models_PhotoRealmProxy.insertOrUpdate(realm, (Photo) obj, cache);
        } else if (clazz.equals(Order.class)) {
            goldstar_app_mobile_models_OrderRealmProxy.insertOrUpdate(realm, (Order) obj, cache);
        } else if (clazz.equals(Streaming.class)) {
            goldstar_app_mobile_models_StreamingRealmProxy.insertOrUpdate(realm, (Streaming) obj, cache);
        } else if (clazz.equals(PhilippinesCity.class)) {
            goldstar_app_mobile_models_PhilippinesCityRealmProxy.insertOrUpdate(realm, (PhilippinesCity) obj, cache);
        } else if (clazz.equals(Tutorial.class)) {
            goldstar_app_mobile_models_TutorialRealmProxy.insertOrUpdate(realm, (Tutorial) obj, cache);
        } else if (clazz.equals(Variant.class)) {
            goldstar_app_mobile_models_VariantRealmProxy.insertOrUpdate(realm, (Variant) obj, cache);
        } else if (clazz.equals(MiniMart.class)) {
            goldstar_app_mobile_models_MiniMartRealmProxy.insertOrUpdate(realm, (MiniMart) obj, cache);
        } else if (clazz.equals(RequestKardus.class)) {
            goldstar_app_mobile_models_RequestKardusRealmProxy.insertOrUpdate(realm, (RequestKardus) obj, cache);
        } else if (clazz.equals(Product.class)) {
            goldstar_app_mobile_models_ProductRealmProxy.insertOrUpdate(realm, (Product) obj, cache);
        } else if (clazz.equals(TaiwanCity.class)) {
            goldstar_app_mobile_models_TaiwanCityRealmProxy.insertOrUpdate(realm, (TaiwanCity) obj, cache);
        } else if (clazz.equals(Provider.class)) {
            goldstar_app_mobile_models_ProviderRealmProxy.insertOrUpdate(realm, (Provider) obj, cache);
        } else if (clazz.equals(Payment.class)) {
            // Payment is the fourteenth test, so a Payment object passes thirteen failed
            // comparisons before its proxy's insertOrUpdate is called.
            goldstar_app_mobile_models_PaymentRealmProxy.insertOrUpdate(realm, (Payment) obj, cache);
        } else if (clazz.equals(PickupKardusItem.class)) {
            goldstar_app_mobile_models_PickupKardusItemRealmProxy.insertOrUpdate(realm, (PickupKardusItem) obj, cache);
        } else if (clazz.equals(Notification.class)) {
            goldstar_app_mobile_models_NotificationRealmProxy.insertOrUpdate(realm, (Notification) obj, cache);
        } else if (clazz.equals(Ask.class)) {
            goldstar_app_mobile_models_AskRealmProxy.insertOrUpdate(realm, (Ask) obj, cache);
        } else if (clazz.equals(ProductPhoto.class)) {
            goldstar_app_mobile_models_ProductPhotoRealmProxy.insertOrUpdate(realm, (ProductPhoto) obj, cache);
        } else if (clazz.equals(Category.class)) {
            goldstar_app_mobile_models_CategoryRealmProxy.insertOrUpdate(realm, (Category) obj, cache);
        } else if (clazz.equals(CartItem.class)) {
            goldstar_app_mobile_models_CartItemRealmProxy.insertOrUpdate(realm, (CartItem) obj, cache);
        } else if (clazz.equals(Address.class)) {
            goldstar_app_mobile_models_AddressRealmProxy.insertOrUpdate(realm, (Address) obj, cache);
        } else if (clazz.equals(Account.class)) {
            goldstar_app_mobile_models_AccountRealmProxy.insertOrUpdate(realm, (Account) obj, cache);
        } else if (clazz.equals(ProductFavorite.class)) {
            goldstar_app_mobile_models_ProductFavoriteRealmProxy.insertOrUpdate(realm, (ProductFavorite) obj, cache);
        } else if (clazz.equals(TaiwanDistrict.class)) {
            goldstar_app_mobile_models_TaiwanDistrictRealmProxy.insertOrUpdate(realm, (TaiwanDistrict) obj, cache);
        } else if (clazz.equals(PickupKardus.class)) {
            goldstar_app_mobile_models_PickupKardusRealmProxy.insertOrUpdate(realm, (PickupKardus) obj, cache);
        } else if (clazz.equals(Promo.class)) {
            goldstar_app_mobile_models_PromoRealmProxy.insertOrUpdate(realm, (Promo) obj, cache);
        } else if (clazz.equals(BoxGift.class)) {
            goldstar_app_mobile_models_BoxGiftRealmProxy.insertOrUpdate(realm, (BoxGift) obj, cache);
        } else if (clazz.equals(Pulse.class)) {
            goldstar_app_mobile_models_PulseRealmProxy.insertOrUpdate(realm, (Pulse) obj, cache);
        } else if (clazz.equals(Transfer.class)) {
            goldstar_app_mobile_models_TransferRealmProxy.insertOrUpdate(realm, (Transfer) obj, cache);
        } else if (clazz.equals(RequestKardusItem.class)) {
            goldstar_app_mobile_models_RequestKardusItemRealmProxy.insertOrUpdate(realm, (RequestKardusItem) obj, cache);
        } else if (clazz.equals(ExchangeGift.class)) {
            goldstar_app_mobile_models_ExchangeGiftRealmProxy.insertOrUpdate(realm, (ExchangeGift) obj, cache);
        } else if (clazz.equals(Box.class)) {
            goldstar_app_mobile_models_BoxRealmProxy.insertOrUpdate(realm, (Box) obj, cache);
        } else if (clazz.equals(CartRequestBox.class)) {
            goldstar_app_mobile_models_CartRequestBoxRealmProxy.insertOrUpdate(realm, (CartRequestBox) obj, cache);
        } else if (clazz.equals(Item.class)) {
            goldstar_app_mobile_models_ItemRealmProxy.insertOrUpdate(realm, (Item) obj, cache);
        } else if (clazz.equals(Exchange.class)) {
            goldstar_app_mobile_models_ExchangeRealmProxy.insertOrUpdate(realm, (Exchange) obj, cache);
        } else if (clazz.equals(Schedule.class)) {
            arca_ternak_mobile_models_ScheduleRealmProxy.insertOrUpdate(realm, (Schedule) obj, cache);
        } else if (clazz.equals(Bank.class)) {
            arca_ternak_mobile_models_BankRealmProxy.insertOrUpdate(realm, (Bank) obj, cache);
        } else {
            // Unknown classes throw here, and nothing is written for them.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The collection form of insertOrUpdate follows the same steps as the collection insert. The
     * first element picks the proxy, is written alone, and the rest go to that proxy's iterator
     * overload, all sharing one cache sized to the collection.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // A null collection throws NullPointerException here. An empty collection does nothing
        // beyond allocating the unused cache.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            // access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // Only the first element's class is examined. All elements are expected to be of that
            // one model class, since the iterator handed on below is not checked again here.
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            // An unknown class for the first element throws from this chain before any write
            // happens.
            if (clazz.equals(PulseTransaction.class)) {
                goldstar_transaction_mobile_models_PulseTransactionRealmProxy.insertOrUpdate(realm, (PulseTransaction) object, cache);
            } else if (clazz.equals(Transaction.class)) {
                goldstar_transaction_mobile_models_TransactionRealmProxy.insertOrUpdate(realm, (Transaction) object, cache);
            } else if (clazz.equals(Photo.class)) {
                goldstar_app_mobile_models_PhotoRealmProxy.insertOrUpdate(realm, (Photo) object, cache);
            } else if (clazz.equals(Order.class)) {
                goldstar_app_mobile_models_OrderRealmProxy.insertOrUpdate(realm, (Order) object, cache);
            } else if (clazz.equals(Streaming.class)) {
                goldstar_app_mobile_models_StreamingRealmProxy.insertOrUpdate(realm, (Streaming) object, cache);
            } else if (clazz.equals(PhilippinesCity.class)) {
                goldstar_app_mobile_models_PhilippinesCityRealmProxy.insertOrUpdate(realm, (PhilippinesCity) object, cache);
            } else if (clazz.equals(Tutorial.class)) {
                goldstar_app_mobile_models_TutorialRealmProxy.insertOrUpdate(realm, (Tutorial) object, cache);
            } else if (clazz.equals(Variant.class)) {
                goldstar_app_mobile_models_VariantRealmProxy.insertOrUpdate(realm, (Variant) object, cache);
            } else if (clazz.equals(MiniMart.class)) {
                goldstar_app_mobile_models_MiniMartRealmProxy.insertOrUpdate(realm, (MiniMart) object, cache);
            } else if (clazz.equals(RequestKardus.class)) {
                goldstar_app_mobile_models_RequestKardusRealmProxy.insertOrUpdate(realm, (RequestKardus) object, cache);
            } else if (clazz.equals(Product.class)) {
                goldstar_app_mobile_models_ProductRealmProxy.insertOrUpdate(realm, (Product) object, cache);
            } else if (clazz.equals(TaiwanCity.class)) {
                goldstar_app_mobile_models_TaiwanCityRealmProxy.insertOrUpdate(realm, (TaiwanCity) object, cache);
            } else if (clazz.equals(Provider.class)) {
                goldstar_app_mobile_models_ProviderRealmProxy.insertOrUpdate(realm, (Provider) object, cache);
            } else if (clazz.equals(Payment.class)) {
                goldstar_app_mobile_models_PaymentRealmProxy.insertOrUpdate(realm, (Payment) object, cache);
            } else if (clazz.equals(PickupKardusItem.class)) {
                goldstar_app_mobile_models_PickupKardusItemRealmProxy.insertOrUpdate(realm, (PickupKardusItem) object, cache);
            } else if (clazz.equals(Notification.class)) {
                goldstar_app_mobile_models_NotificationRealmProxy.insertOrUpdate(realm, (Notification) object, cache);
            } else if (clazz.equals(Ask.class)) {
                goldstar_app_mobile_models_AskRealmProxy.insertOrUpdate(realm, (Ask) object, cache);
            } else if (clazz.equals(ProductPhoto.class)) {
                goldstar_app_mobile_models_ProductPhotoRealmProxy.insertOrUpdate(realm, (ProductPhoto) object, cache);
            } else if (clazz.equals(Category.class)) {
                goldstar_app_mobile_models_CategoryRealmProxy.insertOrUpdate(realm, (Category) object, cache);
            } else if (clazz.equals(CartItem.class)) {
                goldstar_app_mobile_models_CartItemRealmProxy.insertOrUpdate(realm, (CartItem) object, cache);
            } else if (clazz.equals(Address.class)) {
                goldstar_app_mobile_models_AddressRealmProxy.insertOrUpdate(realm, (Address) object, cache);
            } else if (clazz.equals(Account.class)) {
                goldstar_app_mobile_models_AccountRealmProxy.insertOrUpdate(realm, (Account) object, cache);
            } else if (clazz.equals(ProductFavorite.class)) {
                goldstar_app_mobile_models_ProductFavoriteRealmProxy.insertOrUpdate(realm, (ProductFavorite) object, cache);
            } else if (clazz.equals(TaiwanDistrict.class)) {
                goldstar_app_mobile_models_TaiwanDistrictRealmProxy.insertOrUpdate(realm, (TaiwanDistrict) object, cache);
            } else if (clazz.equals(PickupKardus.class)) {
                goldstar_app_mobile_models_PickupKardusRealmProxy.insertOrUpdate(realm, (PickupKardus) object, cache);
            } else if (clazz.equals(Promo.class)) {
                goldstar_app_mobile_models_PromoRealmProxy.insertOrUpdate(realm, (Promo) object, cache);
            } else if (clazz.equals(BoxGift.class)) {
                goldstar_app_mobile_models_BoxGiftRealmProxy.insertOrUpdate(realm, (BoxGift) object, cache);
            } else if (clazz.equals(Pulse.class)) {
                goldstar_app_mobile_models_PulseRealmProxy.insertOrUpdate(realm, (Pulse) object, cache);
            } else if (clazz.equals(Transfer.class)) {
                goldstar_app_mobile_models_TransferRealmProxy.insertOrUpdate(realm, (Transfer) object, cache);
            } else if (clazz.equals(RequestKardusItem.class)) {
                goldstar_app_mobile_models_RequestKardusItemRealmProxy.insertOrUpdate(realm, (RequestKardusItem) object, cache);
            } else if (clazz.equals(ExchangeGift.class)) {
                goldstar_app_mobile_models_ExchangeGiftRealmProxy.insertOrUpdate(realm, (ExchangeGift) object, cache);
            } else if (clazz.equals(Box.class)) {
                goldstar_app_mobile_models_BoxRealmProxy.insertOrUpdate(realm, (Box) object, cache);
            } else if (clazz.equals(CartRequestBox.class)) {
                goldstar_app_mobile_models_CartRequestBoxRealmProxy.insertOrUpdate(realm, (CartRequestBox) object, cache);
            } else if (clazz.equals(Item.class)) {
                goldstar_app_mobile_models_ItemRealmProxy.insertOrUpdate(realm, (Item) object, cache);
            } else if (clazz.equals(Exchange.class)) {
                goldstar_app_mobile_models_ExchangeRealmProxy.insertOrUpdate(realm, (Exchange) object, cache);
            } else if (clazz.equals(Schedule.class)) {
                arca_ternak_mobile_models_ScheduleRealmProxy.insertOrUpdate(realm, (Schedule) object, cache);
            } else if (clazz.equals(Bank.class)) {
                arca_ternak_mobile_models_BankRealmProxy.insertOrUpdate(realm, (Bank) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The second dispatch runs only when at least two elements were supplied. For a list
            // of five Item objects, one goes through the object overload and four through the
            // iterator overload of ItemRealmProxy.
            if (iterator.hasNext()) {
                // This repeats the first chain for the same class, so its final else cannot be
                // reached once the first chain has matched.
                if (clazz.equals(PulseTransaction.class)) {
                    goldstar_transaction_mobile_models_PulseTransactionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Transaction.class)) {
                    goldstar_transaction_mobile_models_TransactionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Photo.class)) {
                    goldstar_app_mobile_models_PhotoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Order.class)) {
                    goldstar_app_mobile_models_OrderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Streaming.class)) {
                    goldstar_app_mobile_models_StreamingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PhilippinesCity.class)) {
                    goldstar_app_mobile_models_PhilippinesCityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Tutorial.class)) {
                    goldstar_app_mobile_models_TutorialRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Variant.class)) {
                    goldstar_app_mobile_models_VariantRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MiniMart.class)) {
                    goldstar_app_mobile_models_MiniMartRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RequestKardus.class)) {
                    goldstar_app_mobile_models_RequestKardusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Product.class)) {
                    goldstar_app_mobile_models_ProductRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TaiwanCity.class)) {
                    goldstar_app_mobile_models_TaiwanCityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Provider.class)) {
                    goldstar_app_mobile_models_ProviderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Payment.class)) {
                    goldstar_app_mobile_models_PaymentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PickupKardusItem.class)) {
                    goldstar_app_mobile_models_PickupKardusItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Notification.class)) {
                    goldstar_app_mobile_models_NotificationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Ask.class)) {
                    goldstar_app_mobile_models_AskRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ProductPhoto.class)) {
                    goldstar_app_mobile_models_ProductPhotoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Category.class)) {
                    goldstar_app_mobile_models_CategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CartItem.class)) {
                    goldstar_app_mobile_models_CartItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Address.class)) {
                    goldstar_app_mobile_models_AddressRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Account.class)) {
                    goldstar_app_mobile_models_AccountRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ProductFavorite.class)) {
                    goldstar_app_mobile_models_ProductFavoriteRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TaiwanDistrict.class)) {
                    goldstar_app_mobile_models_TaiwanDistrictRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PickupKardus.class)) {
                    goldstar_app_mobile_models_PickupKardusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Promo.class)) {
                    goldstar_app_mobile_models_PromoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(BoxGift.class)) {
                    goldstar_app_mobile_models_BoxGiftRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Pulse.class)) {
                    goldstar_app_mobile_models_PulseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Transfer.class)) {
                    goldstar_app_mobile_models_TransferRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RequestKardusItem.class)) {
                    goldstar_app_mobile_models_RequestKardusItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ExchangeGift.class)) {
                    goldstar_app_mobile_models_ExchangeGiftRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Box.class)) {
                    goldstar_app_mobile_models_BoxRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CartRequestBox.class)) {
                    goldstar_app_mobile_models_CartRequestBoxRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Item.class)) {
                    goldstar_app_mobile_models_ItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Exchange.class)) {
                    goldstar_app_mobile_models_ExchangeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Schedule.class)) {
                    arca_ternak_mobile_models_ScheduleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Bank.class)) {
                    arca_ternak_mobile_models_BankRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates one object of the requested class from a JSONObject by delegating to that
     * class's proxy. The target class comes from the caller, not from the JSON data, and the
     * update flag is passed straight through. A JSONException raised while the proxy reads fields
     * reaches the caller unchanged, because nothing here catches it.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // checkClass runs before the chain, just as in createColumnInfo and newInstance, so the
        // requested class is validated before any JSON is read.
        checkClass(clazz);

        // clazz.cast narrows the proxy's result to E. This cast uses the typed Class<E>, unlike
        // the raw Class in copyOrUpdate, so no extra (E) cast is needed.
        if (clazz.equals(PulseTransaction.class)) {
            return clazz.cast(goldstar_transaction_mobile_models_PulseTransactionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Transaction.class)) {
            return clazz.cast(goldstar_transaction_mobile_models_TransactionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Photo.class)) {
            return clazz.cast(goldstar_app_mobile_models_PhotoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Order.class)) {
            return clazz.cast(goldstar_app_mobile_models_OrderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Streaming.class)) {
            return clazz.cast(goldstar_app_mobile_models_StreamingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PhilippinesCity.class)) {
            return clazz.cast(goldstar_app_mobile_models_PhilippinesCityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Tutorial.class)) {
            return clazz.cast(goldstar_app_mobile_models_TutorialRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Variant.class)) {
            return clazz.cast(goldstar_app_mobile_models_VariantRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MiniMart.class)) {
            return clazz.cast(goldstar_app_mobile_models_MiniMartRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RequestKardus.class)) {
            return clazz.cast(goldstar_app_mobile_models_RequestKardusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Product.class)) {
            return clazz.cast(goldstar_app_mobile_models_ProductRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TaiwanCity.class)) {
            return clazz.cast(goldstar_app_mobile_models_TaiwanCityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Provider.class)) {
            return clazz.cast(goldstar_app_mobile_models_ProviderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Payment.class)) {
            return clazz.cast(goldstar_app_mobile_models_PaymentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PickupKardusItem.class)) {
            return clazz.cast(goldstar_app_mobile_models_PickupKardusItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Notification.class)) {
            return clazz.cast(goldstar_app_mobile_models_NotificationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Ask.class)) {
            return clazz.cast(goldstar_app_mobile_models_AskRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ProductPhoto.class)) {
            return clazz.cast(goldstar_app_mobile_models_ProductPhotoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(goldstar_app_mobile_models_CategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CartItem.class)) {
            return clazz.cast(goldstar_app_mobile_models_CartItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Address.class)) {
            return clazz.cast(goldstar_app_mobile_models_AddressRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Account.class)) {
            return clazz.cast(goldstar_app_mobile_models_AccountRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ProductFavorite.class)) {
            return clazz.cast(goldstar_app_mobile_models_ProductFavoriteRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TaiwanDistrict.class)) {
            return clazz.cast(goldstar_app_mobile_models_TaiwanDistrictRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PickupKardus.class)) {
            return clazz.cast(goldstar_app_mobile_models_PickupKardusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Promo.class)) {
            return clazz.cast(goldstar_app_mobile_models_PromoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(BoxGift.class)) {
            return clazz.cast(goldstar_app_mobile_models_BoxGiftRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Pulse.class)) {
            return clazz.cast(goldstar_app_mobile_models_PulseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Transfer.class)) {
            return clazz.cast(goldstar_app_mobile_models_TransferRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RequestKardusItem.class)) {
            return clazz.cast(goldstar_app_mobile_models_RequestKardusItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ExchangeGift.class)) {
            return clazz.cast(goldstar_app_mobile_models_ExchangeGiftRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Box.class)) {
            return clazz.cast(goldstar_app_mobile_models_BoxRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CartRequestBox.class)) {
            return clazz.cast(goldstar_app_mobile_models_CartRequestBoxRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Item.class)) {
            return clazz.cast(goldstar_app_mobile_models_ItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Exchange.class)) {
            return clazz.cast(goldstar_app_mobile_models_ExchangeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Schedule.class)) {
            return clazz.cast(arca_ternak_mobile_models_ScheduleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Bank.class)) {
            return clazz.cast(arca_ternak_mobile_models_BankRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unknown class throws before the JSONObject is touched, so nothing is created or
            // updated.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of the requested class from an android.util.JsonReader by delegating to
     * that class's proxy. The reader is passed as is, so its position on return depends on how far
     * the proxy read. An IOException from reading reaches the caller unchanged.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
            throws IOException {
        // The guard runs before the reader is used, so a rejected class leaves the reader where it
        // was.
        checkClass(clazz);

        // As in the JSONObject variant, the requested class alone decides which proxy parses the
        // stream. The JSON content does not influence the routing.
        if (clazz.equals(PulseTransaction.class)) {
            return clazz.cast(goldstar_transaction_mobile_models_PulseTransactionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Transaction.class)) {
            return clazz.cast(goldstar_transaction_mobile_models_TransactionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Photo.class)) {
            return clazz.cast(goldstar_app_mobile_models_PhotoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Order.class)) {
            return clazz.cast(goldstar_app_mobile_models_OrderRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Streaming.class)) {
            return clazz.cast(goldstar_app_mobile_models_StreamingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PhilippinesCity.class)) {
            return clazz.cast(goldstar_app_mobile_models_PhilippinesCityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Tutorial.class)) {
            return clazz.cast(goldstar_app_mobile_models_TutorialRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Variant.class)) {
            return clazz.cast(goldstar_app_mobile_models_VariantRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MiniMart.class)) {
            return clazz.cast(goldstar_app_mobile_models_MiniMartRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RequestKardus.class)) {
            return clazz.cast(goldstar_app_mobile_models_RequestKardusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Product.class)) {
            return clazz.cast(goldstar_app_mobile_models_ProductRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TaiwanCity.class)) {
            return clazz.cast(goldstar_app_mobile_models_TaiwanCityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Provider.class)) {
            return clazz.cast(goldstar_app_mobile_models_ProviderRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Payment.class)) {
            return clazz.cast(goldstar_app_mobile_models_PaymentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PickupKardusItem.class)) {
            return clazz.cast(goldstar_app_mobile_models_PickupKardusItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Notification.class)) {
            return clazz.cast(goldstar_app_mobile_models_NotificationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Ask.class)) {
            return clazz.cast(goldstar_app_mobile_models_AskRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ProductPhoto.class)) {
            return clazz.cast(goldstar_app_mobile_models_ProductPhotoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(goldstar_app_mobile_models_CategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CartItem.class)) {
            return clazz.cast(goldstar_app_mobile_models_CartItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Address.class)) {
            return clazz.cast(goldstar_app_mobile_models_AddressRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Account.class)) {
            return clazz.cast(goldstar_app_mobile_models_AccountRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ProductFavorite.class)) {
            return clazz.cast(goldstar_app_mobile_models_ProductFavoriteRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TaiwanDistrict.class)) {
            return clazz.cast(goldstar_app_mobile_models_TaiwanDistrictRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PickupKardus.class)) {
            return clazz.cast(goldstar_app_mobile_models_PickupKardusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Promo.class)) {
            return clazz.cast(goldstar_app_mobile_models_PromoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(BoxGift.class)) {
            return clazz.cast(goldstar_app_mobile_models_BoxGiftRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Pulse.class)) {
            return clazz.cast(goldstar_app_mobile_models_PulseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Transfer.class)) {
            return clazz.cast(goldstar_app_mobile_models_TransferRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RequestKardusItem.class)) {
            return clazz.cast(goldstar_app_mobile_models_RequestKardusItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ExchangeGift.class)) {
            return clazz.cast(goldstar_app_mobile_models_ExchangeGiftRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Box.class)) {
            return clazz.cast(goldstar_app_mobile_models_BoxRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CartRequestBox.class)) {
            return clazz.cast(goldstar_app_mobile_models_CartRequestBoxRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Item.class)) {
            return clazz.cast(goldstar_app_mobile_models_ItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Exchange.class)) {
            return clazz.cast(goldstar_app_mobile_models_ExchangeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Schedule.class)) {
            return clazz.cast(arca_ternak_mobile_models_ScheduleRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Bank.class)) {
            return clazz.cast(arca_ternak_mobile_models_BankRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // An unknown class throws before any token is read from the stream.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Produces a copy of a managed object by delegating to its model's proxy, passing maxDepth and
     * a cache of CacheData entries keyed by object. The caller provides the cache, so one map can
     * span several copies.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike the other methods, getSuperclass is applied without first checking for
        // RealmObjectProxy, so the argument is taken to be a managed proxy. A managed Order is a
        // goldstar_app_mobile_models_OrderRealmProxy and resolves to Order. An Order created with
        // new resolves to its own superclass instead, which matches no branch. A null argument
        // throws NullPointerException here.
        Class clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(PulseTransaction.class)) {
            // The literal 0 is passed as the starting depth alongside maxDepth, so the proxy
            // measures depth from this root object.
            return (E) clazz.cast(goldstar_transaction_mobile_models_PulseTransactionRealmProxy.createDetachedCopy((PulseTransaction) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Transaction.class)) {
            return (E) clazz.cast(goldstar_transaction_mobile_models_TransactionRealmProxy.createDetachedCopy((Transaction) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Photo.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PhotoRealmProxy.createDetachedCopy((Photo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Order.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_OrderRealmProxy.createDetachedCopy((Order) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Streaming.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_StreamingRealmProxy.createDetachedCopy((Streaming) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PhilippinesCity.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PhilippinesCityRealmProxy.createDetachedCopy((PhilippinesCity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Tutorial.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_TutorialRealmProxy.createDetachedCopy((Tutorial) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Variant.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_VariantRealmProxy.createDetachedCopy((Variant) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MiniMart.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_MiniMartRealmProxy.createDetachedCopy((MiniMart) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RequestKardus.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_RequestKardusRealmProxy.createDetachedCopy((RequestKardus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Product.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ProductRealmProxy.createDetachedCopy((Product) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TaiwanCity.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_TaiwanCityRealmProxy.createDetachedCopy((TaiwanCity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Provider.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ProviderRealmProxy.createDetachedCopy((Provider) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Payment.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PaymentRealmProxy.createDetachedCopy((Payment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PickupKardusItem.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PickupKardusItemRealmProxy.createDetachedCopy((PickupKardusItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Notification.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_NotificationRealmProxy.createDetachedCopy((Notification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Ask.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_AskRealmProxy.createDetachedCopy((Ask) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ProductPhoto.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ProductPhotoRealmProxy.createDetachedCopy((ProductPhoto) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Category.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_CategoryRealmProxy.createDetachedCopy((Category) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CartItem.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_CartItemRealmProxy.createDetachedCopy((CartItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Address.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_AddressRealmProxy.createDetachedCopy((Address) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Account.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_AccountRealmProxy.createDetachedCopy((Account) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ProductFavorite.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ProductFavoriteRealmProxy.createDetachedCopy((ProductFavorite) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TaiwanDistrict.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_TaiwanDistrictRealmProxy.createDetachedCopy((TaiwanDistrict) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PickupKardus.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PickupKardusRealmProxy.createDetachedCopy((PickupKardus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Promo.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PromoRealmProxy.createDetachedCopy((Promo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BoxGift.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_BoxGiftRealmProxy.createDetachedCopy((BoxGift) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Pulse.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_PulseRealmProxy.createDetachedCopy((Pulse) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Transfer.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_TransferRealmProxy.createDetachedCopy((Transfer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RequestKardusItem.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_RequestKardusItemRealmProxy.createDetachedCopy((RequestKardusItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ExchangeGift.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ExchangeGiftRealmProxy.createDetachedCopy((ExchangeGift) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Box.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_BoxRealmProxy.createDetachedCopy((Box) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CartRequestBox.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_CartRequestBoxRealmProxy.createDetachedCopy((CartRequestBox) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Item.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ItemRealmProxy.createDetachedCopy((Item) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Exchange.class)) {
            return (E) clazz.cast(goldstar_app_mobile_models_ExchangeRealmProxy.createDetachedCopy((Exchange) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Schedule.class)) {
            return (E) clazz.cast(arca_ternak_mobile_models_ScheduleRealmProxy.createDetachedCopy((Schedule) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Bank.class)) {
            return (E) clazz.cast(arca_ternak_mobile_models_BankRealmProxy.createDetachedCopy((Bank) realmObject, 0, maxDepth, cache));
        } else {
            // Reached for an argument whose superclass is not a model class, which includes an
            // unmanaged model instance.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true regardless of input or state. No method in this class reads the
     * value.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }

}

package jalnorel.Main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.yahoo.mobile.client.android.twstock.subscription.BillingClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device's Play Store billing service (a device and a billing service are not
 * rebuilt): the package com.android.vending with the in-app billing service that the billing
 * library binds. It holds this app's subscription with its monthly and yearly base plans and
 * answers a product query with them; the user owns no purchase, and every purchase is declined, so
 * nobody becomes a paying subscriber through it. Only a test sets {@link #paid}: from then on the
 * store answers the subscription as bought.
 */
public class PlayStoreBilling extends Binder {
    static final String PACKAGE = "com.android.vending";
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final String CALLBACK = "com.android.vending.billing.IInAppBillingServiceCallback";
    // The service's calls, by transaction code.
    private static final int IS_BILLING_SUPPORTED = 1;
    private static final int GET_PURCHASES = 4;
    private static final int GET_BUY_INTENT = 8;
    private static final int IS_BILLING_SUPPORTED_EXTRA_PARAMS = 10;
    private static final int GET_PURCHASES_EXTRA_PARAMS = 11;
    private static final int GET_PRODUCT_DETAILS = 901;
    private static final int SHOW_IN_APP_MESSAGES = 1201;
    private static final int OK = 0;
    private static final int ERROR = 6;
    /** Base plan id, billing period (ISO 8601) and price in New Taiwan dollars. */
    private static final Object[][] BASE_PLANS = {
        {BillingClientManager.BASE_PLAN_ID_MONTHLY, "P1M", 150},
        {BillingClientManager.BASE_PLAN_ID_YEARLY, "P1Y", 1490},
    };

    /** Set by tests alone: the user has bought the subscription that the app last asked for. */
    public static volatile boolean paid;
    private static volatile String subscription;

    /** Installs the package and its billing service on the device that the application runs on. */
    static void install(Application application) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        TestJalnoRelApplication.installPackage(application, packageInfo);
        ComponentName component = new ComponentName(PACKAGE, PlayStoreBilling.class.getName());
        TestJalnoRelApplication.addService(application, component,
                new Intent(BIND).setPackage(PACKAGE).setComponent(component), new PlayStoreBilling());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readInt(); // the library's API version
        data.readString(); // the app's package
        switch (code) {
            case IS_BILLING_SUPPORTED:
            case IS_BILLING_SUPPORTED_EXTRA_PARAMS:
                reply.writeNoException();
                reply.writeInt(OK);
                return true;
            case GET_PRODUCT_DETAILS:
                String type = data.readString();
                Bundle query = readBundle(data);
                return answer(reply, productDetails(type, query.getStringArrayList("ITEM_ID_LIST")));
            case GET_PURCHASES:
            case GET_PURCHASES_EXTRA_PARAMS:
                return answer(reply, purchases());
            case GET_BUY_INTENT:
                return answer(reply, result(ERROR, "The payment was declined."));
            case SHOW_IN_APP_MESSAGES:
                readBundle(data);
                IBinder callback = data.readStrongBinder();
                reply.writeNoException();
                // No message waits for the user.
                Parcel message = Parcel.obtain();
                message.writeInterfaceToken(CALLBACK);
                message.writeInt(1);
                new Bundle().writeToParcel(message, 0);
                callback.transact(1, message, Parcel.obtain(), 0);
                message.recycle();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static Bundle purchases() {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> purchases = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (paid && subscription != null) {
            try {
                purchases.add(new JSONObject()
                        .put("productId", subscription)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", "token-" + subscription)
                        .put("acknowledged", true)
                        .put("autoRenewing", true)
                        .toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            items.add(subscription);
            signatures.add("");
        }
        Bundle answer = result(OK, "");
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    /** The store's subscription, under the product id the app asks for, with each base plan as an offer. */
    private static Bundle productDetails(String type, ArrayList<String> productIds) {
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String productId : productIds) {
                subscription = productId;
                JSONArray offers = new JSONArray();
                for (Object[] plan : BASE_PLANS) {
                    long micros = ((Integer) plan[2]) * 1_000_000L;
                    JSONObject phase = new JSONObject()
                            .put("billingPeriod", plan[1])
                            .put("priceCurrencyCode", "TWD")
                            .put("formattedPrice", "NT$" + plan[2])
                            .put("priceAmountMicros", micros)
                            .put("recurrenceMode", 1);
                    offers.put(new JSONObject()
                            .put("basePlanId", plan[0])
                            .put("offerIdToken", productId + ":" + plan[0])
                            .put("pricingPhases", new JSONArray().put(phase))
                            .put("offerTags", new JSONArray()));
                }
                details.add(new JSONObject()
                        .put("productId", productId)
                        .put("type", type)
                        .put("title", "VIP")
                        .put("name", "VIP")
                        .put("description", "VIP")
                        .put("subscriptionOfferDetails", offers)
                        .toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = result(OK, "");
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    private static Bundle result(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", message);
        return bundle;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    private static boolean answer(Parcel reply, Bundle bundle) {
        reply.writeNoException();
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
        return true;
    }
}

/*
 * Connects the app's payment layer to Google Play Billing, using either the SKU-based API or the
 * ProductDetails API as chosen once in init. The normal chain is connect, onBillingSetupFinished,
 * syncProducts, onProductsLoaded, queryOwnedPurchases, onQueryPurchasesResponse and
 * handlePurchases. isReady restarts whichever step has not finished. The flags connected, linking,
 * productsLoaded and syncingSkus track progress through that chain, and an optional BillingManager
 * listener receives step reports until finishStatus drops it. Purchase results go to
 * PurchaseHelper on the UI thread, and consume results return through ConsumeCallback.
 */
package billing2;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.billing.PaymentPlatform;
import app.billing.PurchaseConfig;
import app.billing.PurchaseHelper;

import billing.BillingData;
import billing.BillingItem;
import billing.BillingManager;
import billing.BillingResultCode;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class GooglePurchasePlatform implements PaymentPlatform, PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {
    public final Activity activity;

    public GooglePurchasePlatform(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only disconnect clears this, so after a deliberate disconnect onBillingServiceDisconnected
     * no longer starts connect2.
     */
    boolean retryConnect=true;

    PurchaseConfig config;

    /**
     * Set in init when the feature probe fails. It selects the query, the launch path and the cast
     * applied to product details objects.
     */
    boolean useV4;
    PurchaseHelper helper;
    /**
     * True from connect2 until onBillingSetupFinished; getPlatformName reports it as "Linking to
     * Google".
     */
    boolean linking;
    boolean connected;
    /**
     * Only a successful product query sets this true, and nothing here sets it back, so later
     * setups skip the sync.
     */
    boolean productsLoaded;
    /**
     * Keeps a second product query from starting while one is in flight; onProductsLoaded clears
     * it whatever the result.
     */
    boolean syncingSkus;
    BillingClient billingClient;
    /**
     * The BillingManager of the current queryOrders session. While it is non-null it receives step
     * reports and stores owned purchases in its maps; finishStatus sets it back to null.
     */
    BillingManager listener;
    /**
     * Turns Play purchases into BillingData for the helper. In a PURCHASED entry, each non-empty
     * id from d() that matches a configured product becomes an order, and ids unknown to the
     * config are only logged. The current order is reused when its sku matches; otherwise a new
     * BillingData is created. A PENDING entry adds the e() value of each known product's details
     * to pendingFlags. Other states are skipped.
     */
    private void handlePurchases(boolean notify, List<Purchase> purchases) {
        BillingData order=helper.getCurrentOrder();
        Array<BillingData> bills=new Array<>();
        Array<String> pendingFlags=new Array<>();

        if (purchases != null && purchases.size() > 0) {
            for (Purchase pc :purchases) {
                if (pc.e() == Purchase.PurchaseState.PURCHASED) {
                    for (String productId : pc.d()) {
                        if (productId != null && productId.length() > 0) {
                            BillingItem bi = config.getProduct(productId);
                            if (bi == null) {
                                config.logMessageAsync("Get product[" + productId + "]\nBut game no this product.\nBilling will be cancel in 3 days.");
                            } else {
                                BillingData bn;
                                if(order!=null && order.sku.equals(productId)){
                                    bn=order;
                                }else {
                                    bn = new BillingData(productId);
                                    bn.purchase=bi;
                                }
                                // Filled for both reused and new orders; consumeItem later sends
                                // token back to Google.
                                bn.orderId = pc.a();
                                bn.token = pc.f();
                                bills.add(bn);
                                Gdx.app.log(":PurchasePlatformGoogle","支付状态更新 product:" + productId);
                            }
                        }
                    }
                }else {
                    if (pc.e() == Purchase.PurchaseState.PENDING) {
                        for (String productId : pc.d()) {
                            if (productId != null && productId.length() > 0) {
                                BillingItem bi = config.getProduct(productId);
                                if (bi != null) {
                                    // The cast follows useV4; a details object of the other type
                                    // would throw ClassCastException.
                                    if(useV4) {
                                        pendingFlags.add(((SkuDetails) bi.getDetails()).e());
                                    }else {
                                        pendingFlags.add(((ProductDetails) bi.getDetails()).e());
                                    }
                                }
                            }
                        }
                    }
                    Gdx.app.log(":PurchasePlatformGoogle", "支付状态更新 [PENDING] product:" +pc.d());
                }
            }
        }
        // Without a notify request or an open session, the bills go straight to the helper with
        // true. In a session they are also put into the listener's maps with putIfAbsent, so an
        // existing sku keeps its first entry. The helper then gets false, and the session closes
        // with the count, for example "Billings:2".
        if (!notify || listener==null) {
            helper.handleIapResults(bills, true);
        }else{
            for(BillingData o:bills){
                listener.getOrders().putIfAbsent(o.sku,o);
            }
            for(String sku:pendingFlags){
                listener.getPendingFlags().putIfAbsent(sku,true);
            }
            helper.handleIapResults(bills, false);
            finishStatus(BillingManager.STEP_QUERY_PURCHASES,"Billings:"+bills.size);

        }
    }

    /**
     * Reports a step without ending the session; does nothing when no session is open.
     */
    private void notifyStatus(String msg,String detailMsg) {
        if(listener!=null) {
            listener.updateStatus(true, msg, detailMsg);
        }
    }

    /**
     * Sends the last report, drops the listener and calls restoreOrders. Because the listener is
     * then null, a second finish in the same session does nothing.
     */
    private void finishStatus(String msg,String detailMsg) {
        if(listener!=null) {
            listener.updateStatus(true, msg, detailMsg);
            listener =null;
            helper.restoreOrders();;
        }
    }

    /**
     * Copies Play's details into the BillingItem that config returns for d(). When no product
     * matches it returns false and changes nothing, which onProductsLoaded logs as a failed sync.
     * The SkuDetails object itself is kept in value for launchSkuFlow.
     */
    private boolean syncSkuV4(SkuDetails sd) {
        BillingItem bi= config.getProduct(sd.d());
        if(bi==null) return false;
        bi.value=sd;
        bi.receipt=sd.a();
        bi.time=sd.b();
        bi.signature = sd.c();
        Gdx.app.log(":PurchasePlatformGoogle", "同步商品 SKU[" + sd.d() + "] 价格[" + sd.a() + "] 价格货币[" +sd.b() + "]");
        return true;
    }
    /**
     * Works like syncSkuV4, but also returns false when the product has no one-time purchase offer
     * details, because the copied fields come from that offer.
     */
    private boolean syncProductV5(ProductDetails pd) {
        BillingItem bi= config.getProduct(pd.b());
        if(bi==null) return false;
        ProductDetails.OneTimePurchaseOfferDetails details= pd.getOneTimePurchaseOfferDetails();
        if(details!=null) {
            bi.time=details.b();
            bi.receipt=details.a();
            bi.signature=details.c();
            bi.value=pd;
            Gdx.app.log(":PurchasePlatformGoogle", "同步商品 SKU[" + pd.b() + "] 价格[" + details.a() + "] 价格货币[" + details.b() + "]");
            return true;
        }else{
            return false;
        }
    }


    /**
     * Both paths set syncingSkus and end in onProductsLoaded.
     */
    void syncProducts() {
        Gdx.app.log(":PurchasePlatformGoogle", "BillingClient 开始同步SKU..");
        if(useV4) {
            querySkuDetails();
        }else {
            queryProductDetails();
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult res, List<Purchase> purchases) {
        if(isOk(res)){
            if (purchases == null || purchases.isEmpty()) {
                Gdx.app.log(":PurchasePlatformGoogle", "查询当前所有订单，返回purchases为空！");
                finishStatus(BillingManager.STEP_QUERY_PURCHASES, "No purchases");
            } else {
                Gdx.app.log(":PurchasePlatformGoogle", "查询当前所有订单,确认数量[" + purchases.size() + "]");
                final List<Purchase> copy = new ArrayList<>(purchases);
                Gdx.app.log(":PurchasePlatformGoogle", "订单更新 x" + purchases.size());
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handlePurchases(true, copy);
                    }
                });
            }
        }else{
            Gdx.app.log(":PurchasePlatformGoogle", "查询当前所有订单出错!Msg:"+ BillingHelper.describeCn(res.b()));
            finishStatus(BillingManager.STEP_QUERY_PURCHASES,"Failed:"+ BillingHelper.describeEn(res.b()));
        }
    }
    @Override
    public boolean needsConsumeFix() {
        Array<BillingData> ls= helper.getPendingConsumes();
        for(BillingData order:ls){
            consumeItem(order);
        }
        return ls.size>0;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        linking=false;
        if(isOk(billingResult)){
            Gdx.app.log(":PurchasePlatformGoogle","与Google的连接建立完成");
            connected =true;
            if(!productsLoaded && !syncingSkus){
                syncProducts();//同步商品货币信息
            }
            notifyStatus(BillingManager.STEP_CONNECT,"ok!");
            if(this.listener !=null && isReady()) {
                queryOwnedPurchases();
            }
        }else{
            finishStatus(BillingManager.STEP_CONNECT, BillingHelper.describeEn(billingResult.b()));
            Gdx.app.log(":PurchasePlatformGoogle","与Google的连接建立失败!"+ BillingHelper.formatResult(billingResult));
        }
    }

    @Override
    public void startPayment(BillingData order) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if(useV4){
                    launchSkuFlow(order);
                }else{
                    launchProductFlow(order);
                }
            }
        });
    }

    @Override
    public String getPlatformName() {
        if (!connected) {
            if (linking) return "Linking to Google";
            return "Failed link Google!";
        } else if (!productsLoaded) {
            if (syncingSkus) return "SKU syncing";
            return "Failed get products!";
        } else {
            return "OK";
        }
    }

    @Override
    public void init(PurchaseConfig config, PurchaseHelper helper) {
        this.config =config;
        this.helper =helper;
        billingClient= BillingClient.newBuilder(activity).setListener(this).b().a();
        BillingResult res= billingClient
                .isFeatureSupported("fff");
        int code=res.b();
        // Falls back to the SKU-based (v4) API when the feature probe does not answer OK
        if(code!=BillingClient.BillingResponseCode.OK) {
            useV4 = true;
        }
    }

    @Override
    public void disconnect() {
        retryConnect=false;
        billingClient.b();
    }

    @Override
    public void consumeItem(BillingData order) {
        Gdx.app.log(":PurchasePlatformGoogle", "向 Google 进行消费确认 Billing:\n" +order);
        ConsumeParams cp= ConsumeParams.b()
                .setPurchaseToken(order.token)
                .a();
        billingClient.consumeAsync(cp,new ConsumeCallback(order));
    }

    @Override
    public void onBillingServiceDisconnected() {
        if (retryConnect) {
            Gdx.app.log(":PurchasePlatformGoogle", "与Google的连接中断,尝试重新建立连接...");
            connect2();
        }
    }
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if(isOk(billingResult)){
            if (list == null || list.isEmpty()) {
                Gdx.app.log(":PurchasePlatformGoogle", "订单更新回调，返回purchases为空！");
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handlePurchases(false, list);
                    }
                });
            } else {
                final List<Purchase> copy = new ArrayList<>(list);
                Gdx.app.log(":PurchasePlatformGoogle", "订单更新 x" + list.size());
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handlePurchases(false, copy);
                    }
                });
            }
        }else{
            Gdx.app.error(":PurchasePlatformGoogle", "订单更新 返回失败！ "+ BillingHelper.formatResult(billingResult));
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    BillingData order=helper.getCurrentOrder();
                    BillingResultCode code=BillingHelper.toPurchaseStatus(billingResult.b());
                    if(order!=null){
                        order.notifyListener(false, code, BillingHelper.describeEn(billingResult.b()), null);
                        helper.forgetOrder(order);
                    }
                }
            });
        }
    }


    @Override
    public boolean isReady() {
        boolean ready= connected && productsLoaded;
        if(!ready){
            if(!connected){
                if(billingClient.c()!= BillingClient.ConnectionState.CONNECTING){
                    Gdx.app.log(":PurchasePlatformGoogle","支付未就绪,未与Google连接,重新建立与Google的连接...");
                    connect2();
                }else{
                    Gdx.app.log(":PurchasePlatformGoogle","支付未就绪,正在与Google进行连接...");
                }
            }else if(!syncingSkus){
                Gdx.app.log(":PurchasePlatformGoogle","支付未就绪,SKU商品列表未同步,重新进行同步");
                syncProducts();
            }else {
                Gdx.app.log(":PurchasePlatformGoogle","支付未就绪,SKU商品列表正在同步中");
            }
        }
        return ready;
    }

    public boolean isOk(BillingResult result) {
        return result.b()==BillingClient.BillingResponseCode.OK;
    }

    /**
     * Shared callback of both product queries; list holds SkuDetails or ProductDetails according
     * to useV4. An OK result sets productsLoaded even when items do not match, and i only goes to
     * the log, so 3 returned with 1 unknown logs 2. With a session open, owned purchases are
     * queried next; without one, unconsumed orders are retried through needsConsumeFix.
     */
    public void onProductsLoaded(BillingResult result, List<?> list) {
        if(isOk(result)){
            productsLoaded =true;
            int i=0;
            for( Object pd:list){
                if(useV4) {
                    if (!syncSkuV4((SkuDetails) pd))
                        Gdx.app.log(":PurchasePlatformGoogle", "同步V4商品[" + pd + "]失败!");
                    else i++;
                }else{
                    if (!syncProductV5((ProductDetails) pd))
                        Gdx.app.log(":PurchasePlatformGoogle", "同步V5商品[" + pd + "]失败!");
                    else i++;
                }
            }
            Gdx.app.log(":PurchasePlatformGoogle","同步商品信息完成.数量:"+i+" // list:"+list.size());
            notifyStatus(BillingManager.STEP_SYNC_PRODUCTS,"ok!");
            if(listener!=null){
                if(isReady()) {
                    queryOwnedPurchases();// 确认商品列表正常后再去查询支付信息
                }
            }else{
                needsConsumeFix();
            }
        }else{
            finishStatus(BillingManager.STEP_SYNC_PRODUCTS, BillingHelper.describeEn(result.b()));
            Gdx.app.error(":PurchasePlatformGoogle","同步商品信息失败!"+ BillingHelper.formatResult(result));
        }
        // Cleared whatever the result, so after a failure isReady can start a new sync.
        syncingSkus =false;
    }
    /**
     * Carries the order into the asynchronous consume response. Success calls handleFinish with
     * true, true. ITEM_UNAVAILABLE, BILLING_UNAVAILABLE, ITEM_NOT_OWNED and any unlisted code call
     * it with false, true, which the log describes as removal from the waiting list. The three
     * service codes break to the only false, false call, which the log describes as keeping the
     * confirmation.
     */
    class ConsumeCallback implements ConsumeResponseListener {
        final BillingData order;
        ConsumeCallback(BillingData order) {
            this.order=order;
        }
        @Override
        public void onConsumeResponse(BillingResult result, String msg) {
            if(isOk(result)){
                Gdx.app.log(":PurchasePlatformGoogle", "向Google确认交易完成！Billing:" + msg);
                helper.handleFinish(order,true,true);
            }else{
                Gdx.app.error(":PurchasePlatformGoogle", "向Google确认交易完成出错!"+ BillingHelper.formatResult(result));
                int rc=result.b();
                switch (rc) {
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: {
                        Gdx.app.log(":PurchasePlatformGoogle", "订单或者物品不存在,移出等待确认列表");
                        helper.handleFinish(order,false,true);
                        return;
                    }
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: {
                        Gdx.app.log(":PurchasePlatformGoogle", "订单或者物品不存在,移出等待确认列表");
                        helper.handleFinish(order,false,true);
                        return;
                    }
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: {
                        Gdx.app.log(":PurchasePlatformGoogle", "订单或者物品不存在,移出等待确认列表");
                        helper.handleFinish(order,false,true);
                        return;
                    }
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: {
                        break;
                    }
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: {
                        break;
                    }
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: {
                        break;
                    }
                    default:{
                        Gdx.app.log(":PurchasePlatformGoogle", "其它错误,移除交易确认");
                        helper.handleFinish(order,false,true);
                        return;
                    }
                }
                Gdx.app.log(":PurchasePlatformGoogle", "Google连接失败,保留确认交易.");
                helper.handleFinish(order,false,false);
            }
        }
    }

    /**
     * Asks only for in-app purchases; the answer comes back to onQueryPurchasesResponse.
     */
    public void queryOwnedPurchases() {
        notifyStatus(BillingManager.STEP_QUERY_PURCHASES,"Starting...");
        billingClient
                .queryPurchasesAsync(QueryPurchasesParams.a()
                        .setProductType(BillingClient.SkuType.INAPP).a(), this);
    }
    void runOnUi(Runnable run){
        activity.runOnUiThread(run);
    }

    /**
     * Uses the SkuDetails that syncSkuV4 stored in order.purchase.value. If that sku was never
     * synced, the order fails with BillingError and the text "Item not owned". A non-OK launch
     * fails the order with the mapped code, while an OK launch leaves the outcome to
     * onPurchasesUpdated.
     */
    protected void launchSkuFlow(BillingData order) {
        SkuDetails sn= (SkuDetails) order.purchase.value;
        if(sn==null) {
            Gdx.app.log(":PurchasePlatformGoogle", "没有同步 sku[" + order.sku + "] 商品!");
            helper.failWithError(order, BillingResultCode.BillingError, BillingHelper.describeEn(BillingClient.BillingResponseCode.ITEM_NOT_OWNED));
            return;
        }

        BillingFlowParams fp= BillingFlowParams.a()
                .setSkuDetails(sn).a();

        BillingResult flowResult = this.billingClient
                .launchBillingFlow(this.activity,fp);
        if(!isOk(flowResult)) {
            Gdx.app.log(":PurchasePlatformGoogle", "购买流程开启失败[" + flowResult.a() + "]{" + BillingHelper.describeCn(flowResult.b()) + "}");
            BillingResultCode code=BillingHelper.toPurchaseStatus(flowResult.b());
            helper.failWithError(order, code, BillingHelper.describeEn(flowResult.b()));
        }
    }

    /**
     * Wraps the item's ProductDetails in a one-entry list and marks the offer personalized. As in
     * launchSkuFlow, only a failed launch is reported here.
     */
    protected void launchProductFlow(BillingData order) {
        List<BillingFlowParams.ProductDetailsParams> list=new ArrayList<>();
        list.add(BillingFlowParams.ProductDetailsParams.a().setProductDetails((ProductDetails)order.purchase.getDetails()).a());

        BillingFlowParams fp= BillingFlowParams.a().setProductDetailsParamsList(list)
                .setIsOfferPersonalized(true)
                .a();
        BillingResult flowResult = this.billingClient
                .launchBillingFlow(this.activity,fp);
        if(!isOk(flowResult)) {
            Gdx.app.log(":PurchasePlatformGoogle", "购买流程开启失败[" + flowResult.a() + "]{" + BillingHelper.describeCn(flowResult.b()) + "}");
            BillingResultCode code=BillingHelper.toPurchaseStatus(flowResult.b());
            helper.failWithError(order, code, BillingHelper.describeEn(flowResult.b()));
        }
    }

    /**
     * Clears connected and sets linking first, so getPlatformName and isReady treat the link as in
     * progress. startConnection runs on a new thread, and its result arrives in
     * onBillingSetupFinished.
     */
    void connect2() {
        connected =false;
        linking=true;
        Gdx.app.log(":PurchasePlatformGoogle", "BillingClient 开始连接Google..");
        new Thread(){
            @Override
            public void run() {
                try {
                    notifyStatus(BillingManager.STEP_CONNECT,"Starting...");
                    GooglePurchasePlatform.this.billingClient.startConnection(GooglePurchasePlatform.this);;
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    public void queryOrders(BillingManager listener) {
        this.listener =listener;
        if(isReady()){
            queryOwnedPurchases();// 确认商品列表正常后再去查询支付信息
        }
    }



    /**
     * Requests every configured product as INAPP.
     */
    void queryProductDetails(){
        List<QueryProductDetailsParams.Product> list=new ArrayList<>(config.getProducts().size());
        for(BillingItem bi:config.getProducts().values()){
            list.add(QueryProductDetailsParams.Product.a()
                    .c(BillingClient.ProductType.INAPP)
                    .b(bi.productId).a());
        }

        QueryProductDetailsParams qpdp = QueryProductDetailsParams.a()
                .setProductList(list).a();
        syncingSkus =true;
        notifyStatus(BillingManager.STEP_SYNC_PRODUCTS,"Starting...");
        billingClient
                .queryProductDetailsAsync(qpdp,new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> list) {
                      onProductsLoaded(result,list);
                    }
                });
    }

    /**
     * Unlike queryProductDetails, this sends no STEP_SYNC_PRODUCTS starting report.
     */
    void querySkuDetails(){
        List<String> skuList=new ArrayList<>();
        for(BillingItem bi:config.getProducts().values()){
            skuList.add(bi.productId);
        }
        SkuDetailsParams.Builder pd= SkuDetailsParams.c();
        pd.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        syncingSkus =true;
        billingClient
                .querySkuDetailsAsync(pd.a(),new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                         onProductsLoaded(result,list);
                    }
                });
    }

    @Override
    public void connect() {
        Gdx.app.log(":PurchasePlatformGoogle", "当前Billing版本:"+(useV4?"4.0.0":"5.0.0"));
        connect2();
    }
}

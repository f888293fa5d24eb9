/*
 * Turns one request entity into one call on a web service object. The constructor stores both, and
 * runServiceTask reads the API value from the entity, builds the matching URL with getWebApiUrl,
 * and passes that URL with the same entity to one service method. Most URLs are a path appended to
 * MizarWebServiceConfig.AL_SERVICE_HOST, and some paths take values from the entity's request
 * parameters through String.format. getWebUrl applies the same host-plus-path scheme to
 * MizarWebUrl values.
 */
package com.synonix.client.droid.synonix.service.webservice;

import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebServiceConfig;
import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebUrl;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;

public class MizarWebRequestExecutor extends EmLogedBasicClass {

    private RequestEntity mRequestEntity;
    private MizarWebService mWebService;

    /**
     * Both fields are set only here and are read later by runServiceTask and getRequestEntity.
     */
    public MizarWebRequestExecutor(RequestEntity requestEntity, MizarWebService webService) {
        mWebService = webService;
        mRequestEntity = requestEntity;
    }

    /**
     * Chooses a path for the API value and appends it to the configured host. Templated cases read
     * positional args: the single-value ones use arg[0], and the two paging cases use arg[0] and
     * arg[1], so passing too few args throws ArrayIndexOutOfBoundsException. Values with no case
     * keep the empty path, so the host alone is returned.
     */
    public String getWebApiUrl(MizarWebAPI api, String... arg) {
        String apiurl = "";
        switch (api) {
            case login:
                apiurl = "/user/login";
                break;
            case autoLogin:
                apiurl = "/user/autoLogin";
                break;
            case register:
                apiurl = "/user/register";
                break;

            case registerHK:
                apiurl = "/user/registerHK";
                break;

            case checkVerificationCode:
                apiurl = "/user/verificationCode";
                break;
            case getVerificationCode:
                apiurl = "/user/generateVerificationCode";
                break;

            case testGet1:
                apiurl = "https://www.baidu.com/s?ie=utf-8&f=8&rsv_bp=0&rsv_idx=1&tn=baidu&wd=hello&rsv_pq=a8934a7400006228&rsv_t=cd7453MVF1mPelXKLNa%2F2al7zCDfhQ1Mhh%2FIeJXDAjKDye6X9m7nhH1LB3Y&rsv_enter=1&rsv_sug3=6&rsv_sug2=0&inputT=1032&rsv_sug4=2131";
                break;
            case testPost1:
                apiurl = "http://jsonplaceholder.typicode.com/posts";
                break;
            case testapi:
                apiurl = "/testapi";
                break;


            case getHomeBanner:
                apiurl = "/home/banners/1";
                break;

            // Example: arg "u1" gives "/u1/token/verify", and the host is prefixed at the end.
            case verifyToken:
                apiurl = "/%s/token/verify";
                apiurl = String.format(apiurl, arg[0]);
                break;

            case getStore:
                apiurl = "/%s/store";
                apiurl = String.format(apiurl, arg[0]);
                break;

            // Example: page "2" and pageSize "20" give "/credits/logs?page=2&pageSize=20". Args
            // are inserted as given, with no URL encoding.
            case getStoreCreditLogs:
                apiurl = "/credits/logs?page=%s&pageSize=%s";
                apiurl = String.format(apiurl, arg[0], arg[1]);
                break;
            case getStoreFollowedMembers:
                apiurl = "/store/members?page=%s&pageSize=%s";
                apiurl = String.format(apiurl, arg[0], arg[1]);
                break;

            case confirmConsumption:
                apiurl = "/%s/confirm";
                apiurl = String.format(apiurl, arg[0]);
                break;

            case storeRecharge:
                apiurl = "/recharging";
               // The path has no format specifier, so String.format returns it unchanged.
               apiurl = String.format(apiurl);
                break;

            case getCurandfutcredits:
                apiurl = "/user/%s/account/curandfutcredits";
                apiurl = String.format(apiurl, arg[0]);
                break;
            case getUserIncomeDetails:
                apiurl = "/user/%s/account/detail";
                apiurl = String.format(apiurl, arg[0]);
                break;

            case deliveryAddress:
                apiurl = "/user/%s/deliveryAddress";
                apiurl = String.format(apiurl, arg[0]);
                break;

            case activity:
                apiurl = "/user/%s/activity";
                apiurl = String.format(apiurl, arg[0]);
                break;

            case orders:
                apiurl = "/mall/%s/orders";
                apiurl = String.format(apiurl, arg[0]);
                break;

            case passwordReset:
                apiurl = "/user/passwordReset";
                break;

            case changePhone:
                apiurl = "/user/changePhone";
                break;


            case passwordChanging:
                apiurl = "/user/passwordChanging";
                break;

            case updateDeliveryAddress:
                apiurl = "/user/updateDeliveryAddress";
                break;

            case mallProducts:
                apiurl = "/mall/products";
                break;

            case saleProduct:
                apiurl = "/mall/saleProduct";
                break;

            // Returning early here also skips the logi call after the switch.
            case HaiKangTest:
                // full test address, not built on the common base url
                return "http://192.168.1.109:2000/koala/v1/hkcms/user/login";

            case getAdvs:
                apiurl = "/locker/advs/list";
                break;

            case getMediaList:
                apiurl = "/media/mediaList";
                break;

            case getWatcherDefaultVideos:
                apiurl = "/media/shool/defaultVideos";
                break;

            case productDetail:
                apiurl = "/mall/%s/productDetail";
                apiurl = String.format(apiurl, arg[0]);
                break;

            case getNewsList:
                apiurl = "/news/newsList";
                break;
            default:
                break;
        }

        // Every case that breaks out of the switch, default included, reaches this point, so the
        // logged and returned value is host plus path.
        logi("apiurl:" + MizarWebServiceConfig.AL_SERVICE_HOST + apiurl);
        return MizarWebServiceConfig.AL_SERVICE_HOST + apiurl;
    }

    /**
     * Only aliPayNotify has a path here; any other MizarWebUrl value yields the host alone.
     */
    public String getWebUrl(MizarWebUrl api,String... arg) {
        String apiurl = "";
        switch (api) {
            case aliPayNotify:
                apiurl = "/pay/notify";
                break;
            default:
                break;
        }
        return MizarWebServiceConfig.AL_SERVICE_HOST + apiurl;
    }

    /**
     * Builds the response entity on the service before dispatching on the entity's API value. That
     * step runs for every value, even ones with no case below. Values without a case reach default
     * and make no service call.
     */
    public void runServiceTask() {
        mWebService.buildResponseEntity(mRequestEntity);

        MizarWebAPI api = mRequestEntity.getMizarWebAPI();
        switch (api) {
            case login:
                // Passing MizarWebAPI.login or api is the same here, because the case has already
                // fixed api to that value.
                mWebService.login(getWebApiUrl(MizarWebAPI.login), mRequestEntity);
                break;
            case autoLogin:
                mWebService.autoLogin(getWebApiUrl(api), mRequestEntity);
                break;
            case register:
                mWebService.register(getWebApiUrl(MizarWebAPI.register), mRequestEntity);
                break;
            case registerHK:
                mWebService.registerHK(getWebApiUrl(api), mRequestEntity);
                break;
            case checkVerificationCode:
                mWebService.checkVerificationCode(getWebApiUrl(MizarWebAPI.checkVerificationCode), mRequestEntity);
                break;
            case getVerificationCode:
                mWebService.getVerificationCode(getWebApiUrl(MizarWebAPI.getVerificationCode), mRequestEntity);
                break;


            case testGet1:
                mWebService.testGet1(getWebApiUrl(api), mRequestEntity);
                break;
            case testPost1:
                mWebService.testPost1(getWebApiUrl(api), mRequestEntity);
                break;
            case testapi:
                mWebService.testapi(getWebApiUrl(api), mRequestEntity);
                break;
            case getHomeBanner:
                mWebService.getHomeBanner(getWebApiUrl(MizarWebAPI.getHomeBanner), mRequestEntity);
                break;
            case verifyToken:
                // The username parameter fills the path. The cast throws ClassCastException for a
                // non-String, and a null value is formatted as the text null, giving
                // "/null/token/verify".
                mWebService.verifyToken(getWebApiUrl(MizarWebAPI.verifyToken, (String) mRequestEntity.getReqParam("username")), mRequestEntity);
                break;

            case getCurandfutcredits:
                // The cases from here to orders each take userId from the entity as the single
                // path argument. For example, userId "7" gives "/user/7/account/curandfutcredits".
                mWebService.getCurandfutcredits(getWebApiUrl(MizarWebAPI.getCurandfutcredits, (String) mRequestEntity.getReqParam("userId")), mRequestEntity);
                break;


            case getUserIncomeDetails:
                mWebService.getUserIncomeDetails(getWebApiUrl(MizarWebAPI.getUserIncomeDetails, (String) mRequestEntity.getReqParam("userId")), mRequestEntity);
                break;


            case deliveryAddress:
                mWebService.deliveryAddress(getWebApiUrl(MizarWebAPI.deliveryAddress, (String) mRequestEntity.getReqParam("userId")), mRequestEntity);
                break;


            case activity:
                // The service method names do not always match the enum names: activity calls
                // getUserActivitys, and orders calls getOrders.
                mWebService.getUserActivitys(getWebApiUrl(MizarWebAPI.activity, (String) mRequestEntity.getReqParam("userId")), mRequestEntity);
                break;

            case orders:
                // With userId "7" the path is "/mall/7/orders", under mall rather than user.
                mWebService.getOrders(getWebApiUrl(MizarWebAPI.orders, (String) mRequestEntity.getReqParam("userId")), mRequestEntity);
                break;

            case passwordReset:
                mWebService.passwordReset(getWebApiUrl(MizarWebAPI.passwordReset), mRequestEntity);
                break;

            case changePhone:
                mWebService.changePhone(getWebApiUrl(MizarWebAPI.changePhone), mRequestEntity);
                break;

            case passwordChanging:
                mWebService.passwordChange(getWebApiUrl(MizarWebAPI.passwordChanging), mRequestEntity);
                break;


            case updateDeliveryAddress:
                mWebService.updateDeliveryAddress(getWebApiUrl(MizarWebAPI.updateDeliveryAddress), mRequestEntity);
                break;

            case mallProducts:
                mWebService.getMallProduct(getWebApiUrl(MizarWebAPI.mallProducts), mRequestEntity);
                break;

            case saleProduct:
                // saleProduct dispatches to submitOrder with the fixed "/mall/saleProduct" path.
                mWebService.submitOrder(getWebApiUrl(MizarWebAPI.saleProduct), mRequestEntity);
                break;

            case HaiKangTest:
                // Receives the full test address that getWebApiUrl returns directly, without the
                // host prefix.
                mWebService.testForHaiKang(getWebApiUrl(MizarWebAPI.HaiKangTest), mRequestEntity);
                break;

            case getAdvs:
                mWebService.getAdvs(getWebApiUrl(api), mRequestEntity);
                break;

            case getMediaList:
                mWebService.getMediaList(getWebApiUrl(api), mRequestEntity);
                break;

            case getWatcherDefaultVideos:
                mWebService.getWatcherDefaultVideos(getWebApiUrl(api), mRequestEntity);
                break;


            case productDetail:
                // productId fills the path. For example, "p9" gives "/mall/p9/productDetail".
                mWebService.getProductDetail(getWebApiUrl(MizarWebAPI.productDetail, (String) mRequestEntity.getReqParam("productId")), mRequestEntity);
                break;

            case getNewsList:
                mWebService.getNewsList(getWebApiUrl(api), mRequestEntity);
                break;

            // Values with a URL mapping but no case here, such as getStore, fall through to
            // default and make no call.
            default:
                break;
        }
    }

    /**
     * Returns the same entity passed to the constructor, the one runServiceTask hands to the
     * service.
     */
    public RequestEntity getRequestEntity() {
        return mRequestEntity;
    }

}

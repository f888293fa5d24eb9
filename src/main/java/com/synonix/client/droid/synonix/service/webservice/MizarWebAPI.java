package com.synonix.client.droid.synonix.service.webservice;

/*
* 服务器的api接口
* */
public enum MizarWebAPI {
    //post --normal test
    testGet1,
    testPost1,
    testapi,
    //auth
    login,
    autoLogin,
    register,
    getVerificationCode,
    checkVerificationCode,

    getHomeBanner,

    verifyToken,

    // 获取场馆信息
    getStore,


    confirmConsumption,
    getStoreCreditLogs,
    getStoreFollowedMembers,
    storeRecharge,
    reqTaskCancelled,
    getCurandfutcredits,

    getUserIncomeDetails,

    activity,

    passwordReset,

    passwordChanging,

    changePhone,

    HaiKangTest,
    //delivery address
    deliveryAddress,
    updateDeliveryAddress,

    // 商城产品列表
    mallProducts,

    // 商城兑换实物order
    saleProduct,

    // 订单列表
    orders,
    // adv list
    getAdvs,
    // media list
    getMediaList,

    // product detail
    productDetail,

    // register HK
    registerHK,
    // homepage default videos
    getWatcherDefaultVideos,
    // news list
    getNewsList,
}

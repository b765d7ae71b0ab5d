/*
 * Declares the backend HTTP endpoints as a Retrofit interface. Every method is a POST. All but one
 * send their map as form-encoded fields, while the image upload sends a multipart file part plus
 * extra parts taken from a map. Each method returns an RxJava Observable of the parsed reply, and
 * Retrofit issues the request only when that Observable is subscribed. Because each path begins
 * with a slash, Retrofit resolves it against the host of the base URL and drops any path the base
 * URL carries.
 */
package com.norvovex.sdk.network.retrofit;

import com.google.gson.JsonObject;
import com.norvovex.sdk.data.AppInfo;
import com.norvovex.sdk.data.PayItem;
import com.norvovex.sdk.data.ServerOrder;
import com.norvovex.sdk.data.UploadResult;
import com.norvovex.sdk.data.UserInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiService {

    /**
     * Its AppInfo reply is what AppInitCallback checks and stores in the network config.
     */
    @FormUrlEncoded
    @POST("/v1/user/init")
    Observable<AppInfo> userInit(@FieldMap Map<String, String> body);

    /**
     * Most user calls reply with UserInfo, whose error code and fields the callbacks in this
     * package check before treating a reply as success.
     */
    @FormUrlEncoded
    @POST("/v1/user/reg")
    Observable<UserInfo> userRegister(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/user/login")
    Observable<UserInfo> userLogin(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/user/sendcode")
    Observable<UserInfo> userSendCode(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/user/confirmcode")
    Observable<UserInfo> userConfirmCode(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/user/resetpwd")
    Observable<UserInfo> userResetPassword(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/user/mofpwd")
    Observable<UserInfo> userModifyPassword(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/user/bind")
    Observable<UserInfo> userBind(@FieldMap Map<String, String> body);

    // 已废弃
    @Deprecated
    @FormUrlEncoded
    @POST("/v1/item/config")
    Observable<PayItem> userPayitem(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/user/quicklogin")
    Observable<UserInfo> userQuickLogin(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/user/registerpushtoken")
    Observable<UserInfo> userRegisterPushToken(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/user/extdata")
    Observable<UserInfo> userExtData(@FieldMap Map<String, String> body);

    /**
     * Unlike the other calls, this one returns a raw Gson JsonObject, so callers read its fields
     * themselves instead of getting a typed model.
     */
    @FormUrlEncoded
    @POST("/v1/item/getskus")
    Observable<JsonObject> appGetSkus(@FieldMap Map<String, String> body);

    /**
     * registerOrder and confirmOrder both reply with ServerOrder. The store-specific confirm calls
     * below use the same reply type, each with its own path.
     */
    @FormUrlEncoded
    @POST("/v1/order/regorder")
    Observable<ServerOrder> registerOrder(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/order/confirmorder")
    Observable<ServerOrder> confirmOrder(@FieldMap Map<String, String> body);

    /**
     * The third-party sign-in calls return the same UserInfo type as the plain login, so they fit
     * UserInfo callbacks such as UserLoginCallback.
     */
    @FormUrlEncoded
    @POST("/v1/google/thirdpartyreg")
    Observable<UserInfo> googleSignIn(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/taptap/thirdpartyreg")
    Observable<UserInfo> tapTapSignIn(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/vk/thirdpartyreg")
    Observable<UserInfo> vkSignIn(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/hw/thirdpartyreghw")
    Observable<UserInfo> hwUserRegister(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/hw/confirmorderhw")
    Observable<ServerOrder> confirmHuaweiOrder(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/aptoide/confirmorder")
    Observable<ServerOrder> confirmAptoideOrder(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/samsung/confirmordersam")
    Observable<ServerOrder> confirmSamsungOrder(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/rustore/confirmordernew")
    Observable<ServerOrder> confirmRuStoreOrder(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v1/onestore/confirmorder")
    Observable<ServerOrder> confirmOneStoreOrder(@FieldMap Map<String, String> body);

    // 上传图片
    @Multipart
    @POST("/v1/image/upload")
    Observable<UploadResult> uploadImage(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> body);

}

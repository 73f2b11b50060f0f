/*
 * Reads and writes the logged-in user's profile and app preferences in persistent key-value
 * storage through SpUtils, using the Context given at construction. Each getter reloads its value
 * from storage on every call and keeps it in the matching field. Setters write straight to storage
 * without touching that field, so the fields only mirror the last read. clearUserData removes only
 * the six identity keys listed in keys, leaving money, payment and preference entries in place.
 */
package com.dortanor.supeitong;

import android.content.Context;

import com.dortanor.supeitong.utils.SpUtils;

/**
 * 用户登录信息管理类
 * 
 */
public class UserSettings {

    private String userId;
    private String userPhone;
    private String userMoney;
    private String myPhotoPath;
    private String userName;
    private int userType;
    private String endTime;
    private String subi;
    private String vipMoney;
    private String bankcard;
    private String alipay;
    private String exchangeSubi;

    private Boolean tips;
    /**
     * Used by every read and write, so it must stay valid for as long as this object is used.
     */
    private Context context;
    private String baiduFromAddress;
    private boolean fastPublish;
    private String creatTime;
    private String companyName;
    private int userFlag;//用户认证标志
    // 用户数据项
    public String[] keys = new String[] { "user_id", "user_phone", "my_Photo_path", "user_name", "user_type", "user_flag" };

    public String getCompanyName() {
        // Returns null when no company name has been stored.
        companyName = SpUtils.getString(context, "company_name", null);
        return companyName;
    }

    public void setCompanyName(String companyName) {
        SpUtils.putString(context, "company_name", companyName);
    }

    public UserSettings(Context context) {
        super();
        this.context = context;
    }

    public Boolean getTips() {
        // Defaults to true when tips has never been stored.
        tips = SpUtils.getBoolean(context, "tips", true);
        return tips;
    }

    public void setTips(Boolean tips) {
        SpUtils.putBoolean(context, "tips", tips);
    }

    public boolean getFastPublish() {
        // Also defaults to true when nothing has been stored.
        fastPublish = SpUtils.getBoolean(context, "fast_publish", true);
        return fastPublish;
    }

    public void setFastPublish(boolean fastPublish) {
        SpUtils.putBoolean(context, "fast_publish", fastPublish);
    }

    public String getBaiduFromAddress() {
        baiduFromAddress = SpUtils.getString(context, "baidu_from_address", null);
        return baiduFromAddress;
    }

    public void setBaiduFromAddress(String baiduFromAddress) {
        SpUtils.putString(context, "baidu_from_address", baiduFromAddress);
    }

    public String getAlipay() {
        alipay = SpUtils.getString(context, "alipay", null);
        return alipay;
    }

    public void setAlipay(String alipay) {
        SpUtils.putString(context, "alipay", alipay);
    }
    
    public String getBankcard() {
        bankcard = SpUtils.getString(context, "bankcard", null);
        return bankcard;
    }

    public void setBankcard(String bankcard) {
        SpUtils.putString(context, "bankcard", bankcard);
    }

    public String getExchangeSubi() {
        // The stored key is spelled "exchage_subi", and the setter uses the same spelling; any
        // other reader of this value must match it.
        exchangeSubi = SpUtils.getString(context, "exchage_subi", null);
        return exchangeSubi;
    }

    public void setExchangeSubi(String exchangeSubi) {
        SpUtils.putString(context, "exchage_subi", exchangeSubi);
    }
    
    public String getUserId() {
        // Returns "0" rather than null when no user id is stored.
        userId = SpUtils.getString(context, "user_id", "0");
        return userId;
    }

    public void setUserId(String userId) {
        SpUtils.putString(context, "user_id", userId);
    }

    public String getVipMoney() {
        vipMoney = SpUtils.getString(context, "vip_money", null);
        return vipMoney;
    }

    public void setVipMoney(String vipMoney) {
        SpUtils.putString(context, "vip_money", vipMoney);
    }

    public String getUserPhone() {
        userPhone = SpUtils.getString(context, "user_phone", null);
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        SpUtils.putString(context, "user_phone", userPhone);
    }

    public String getMyPhotoPath() {
        myPhotoPath = SpUtils.getString(context, "my_Photo_path", null);
        return myPhotoPath;
    }

    public void setMyPhotoPath(String myPhotoPath) {
        SpUtils.putString(context, "my_Photo_path", myPhotoPath);
    }

    public String getUserName() {
        userName = SpUtils.getString(context, "user_name", null);
        return userName;
    }

    public void setUserName(String userName) {
        SpUtils.putString(context, "user_name", userName);
    }

    public String getCreatTime() {
        creatTime = SpUtils.getString(context, "creat_time", null);
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        SpUtils.putString(context, "creat_time", creatTime);
    }
    
    public int getUserType() {
        // Defaults to 0 when no user type is stored.
        userType = SpUtils.getInt(context, "user_type", 0);
        return userType;
    }

    public void setUserType(int userType) {
        SpUtils.putInt(context, "user_type", userType);
    }
    
    public int getUserFlag() {
        // Defaults to 1 when no flag is stored.
        userFlag = SpUtils.getInt(context, "user_flag", 1);
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        SpUtils.putInt(context, "user_flag", userFlag);
    }

    public String getSubi() {
        subi = SpUtils.getString(context, "subi", null);
        return subi;
    }

    public void setSubi(String subi) {
        SpUtils.putString(context, "subi", subi);
    }

    public String getEndTime() {
        endTime = SpUtils.getString(context, "end_time", null);
        return endTime;
    }

    public void setEndTime(String endTime) {
        SpUtils.putString(context, "end_time", endTime);
    }

    public String getUserMoney() {
        userMoney = SpUtils.getString(context, "user_money", null);
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        SpUtils.putString(context, "user_money", userMoney);
    }

    /**
     * 清空用户缓存信息
     */
    public void clearUserData() {
        // Only keys in keys are removed. Values such as user_money, subi or the payment entries
        // survive a clear.
        for (String i : keys) {
            // The contain check skips keys that were never stored, so clearing before login or
            // clearing twice changes nothing.
            if (SpUtils.contain(context, i)) {
                SpUtils.remove(context, i);
            }
        }
    }
}

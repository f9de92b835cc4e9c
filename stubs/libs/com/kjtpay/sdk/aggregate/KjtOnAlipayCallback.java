// Stand-in for the KJT pay SDK (com.kjtpay.sdk.aggregate), a vendor library no registry serves.
// Written from the app's callers: the result callback of KjtPayManager.openAlipay.
package com.kjtpay.sdk.aggregate;

public interface KjtOnAlipayCallback {

    void onSuccess();

    void onError(String code, String msg);
}

/*
 * Runs the identity check screen, where the user submits a real name and ID number for
 * verification. When data loads, getIdcard fetches the stored ID record; a non-zero check state
 * fills and locks the fields, shows the status text and hides the submit button, otherwise the
 * form stays editable. A submit click runs checkInput, then uploadId sends the trimmed name and ID
 * number, shows the server message and closes the host activity. Each network callback returns
 * early once isFinishing() is true, and the progress dialog is shown on start and hidden on either
 * outcome.
 */
package com.pellanex.paimai.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.IdcardBean;
import com.pellanex.paimai.bean.Resp;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Validator;
import com.pellanex.paimai.view.base.BaseFragment;

import java.io.File;

public class UserVerifyFragment extends BaseFragment implements View.OnClickListener {
    private Dialog mCameraDialog;

    private LinearLayout ll_sm_status, ll_shiming_status;
    private EditText shiming_indentifyName, shiming_indentifyID, shiming_status;
    private TextView shiming_btn_AgreeSubmit;
    private File bFile, zFile;
    private boolean isBFile, isZfile;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout starts in its editable state, with both status rows hidden, the submit button
        // shown and all three fields enabled; getIdcard switches to the locked state only if the
        // server has a record.
        View rootView = inflater.inflate(R.layout.fragment_user_verify, container, false);
        ll_sm_status = rootView.findViewById(R.id.ll_sm_status);
        ll_sm_status.setVisibility(View.GONE);
        ll_shiming_status = rootView.findViewById(R.id.ll_shiming_status);
        ll_shiming_status.setVisibility(View.GONE);
        shiming_btn_AgreeSubmit = rootView.findViewById(R.id.shiming_btn_AgreeSubmit);
        shiming_btn_AgreeSubmit.setVisibility(View.VISIBLE);
        shiming_btn_AgreeSubmit.setOnClickListener(this);
        shiming_indentifyName = rootView.findViewById(R.id.shiming_indentifyName);
        shiming_indentifyID = rootView.findViewById(R.id.shiming_indentifyID);
        shiming_status = rootView.findViewById(R.id.shiming_status);
        shiming_indentifyName.setEnabled(true);
        shiming_indentifyID.setEnabled(true);
        shiming_status.setEnabled(true);

        return rootView;
    }


    @Override
    protected void initData() {
        // Loading the existing ID record is the only work done when data initialises; the form
        // stays usable while the request runs.
        getIdcard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shiming_btn_AgreeSubmit:
                if (checkInput()) {
                    // Values are trimmed the same way checkInput trimmed them, so the text that
                    // passed validation is exactly what is uploaded.
                    uploadId(shiming_indentifyName.getText().toString().trim(), shiming_indentifyID.getText().toString().trim());
                }
                break;

        }
    }

    /**
     *  获取身份信息
     */
    private void getIdcard() {
        Api.getIdcard(mContext, new Callback() {
            @Override
            public void onStart() {
                // Callbacks can arrive after the screen has started closing; returning early keeps
                // the dialog and views untouched in that case.
                if (isFinishing()) return;
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(String body) {
                if (isFinishing()) return;
                showProgressDialog(false);

                // The body is parsed as a Response wrapping an IdcardBean; a null data field
                // leaves the form in its editable state.
                Response<IdcardBean> respInfo = JsonUtils.parseJson(body, new TypeToken<Response<IdcardBean>>() {
                }.getType());
                if (respInfo.data != null) {

                    // Any non-zero check state means a record already exists, so both fields are
                    // filled from it and disabled.
                    if (respInfo.data.getIdcard_check() != 0) {
                        shiming_indentifyName.setText(respInfo.data.getRealname());
                        shiming_indentifyName.setEnabled(false);
                        shiming_indentifyID.setText(respInfo.data.getIdcard_no());
                        shiming_indentifyID.setEnabled(false);

                        shiming_status.setEnabled(false);
                        // The state maps to the status text: 1 shows the in-progress text, 2 shows
                        // the passed text and reveals ll_sm_status, and 3 shows the failed text.
                        // Any other non-zero value keeps the status field locked but leaves its
                        // text unchanged.
                        if (respInfo.data.getIdcard_check() == 0) {
                            shiming_status.setText("验证");
                            ll_sm_status.setVisibility(View.GONE);
                        } else if (respInfo.data.getIdcard_check() == 1) {
                            shiming_status.setText("验证中");
                            ll_sm_status.setVisibility(View.GONE);
                        } else if (respInfo.data.getIdcard_check() == 2) {
                            shiming_status.setText("通过");
                            ll_sm_status.setVisibility(View.VISIBLE);
                        } else if (respInfo.data.getIdcard_check() == 3) {
                            shiming_status.setText("未通过");
                            ll_sm_status.setVisibility(View.GONE);
                        }
                        // Once a record exists the submit button is hidden and the status row
                        // shown, so this screen offers no second submission.
                        shiming_btn_AgreeSubmit.setVisibility(View.GONE);
                        ll_shiming_status.setVisibility(View.VISIBLE);

                    } else {
                        ll_sm_status.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg, String body) {
                if (isFinishing()) return;
                showProgressDialog(false);
                // The server message is passed together with a fallback text for a failed fetch.
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }



    private void uploadId(String realname, String idcard_no) {
        Api.uploadId(mContext, realname, idcard_no, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
                showProgressDialog(true, "提交中...");
            }

            @Override
            public void onSuccess(String body) {
                if (isFinishing()) return;
                showProgressDialog(false);
                // Only the msg field of the Resp is used; it is shown whatever the data holds.
                Resp<String> respInfo = JsonUtils.parseJson(body,
                        new TypeToken<Resp<String>>() {}.getType());
                T.showShort(respInfo.msg);
                // On a successful submit the whole host activity closes, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onFailure(int code, String msg, String body) {
                if (isFinishing()) return;
                showProgressDialog(false);
                // On failure the screen stays open with the fields intact, so the user can correct
                // them and submit again.
                T.showShortIfEmpty(msg, "提交失败");
            }
        });
    }


    /**
     * 实名验证
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(shiming_indentifyName.getText().toString().trim())) {
            T.showShort("请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(shiming_indentifyID.getText().toString().trim())) {
            T.showShort("请输入身份证号");
            return false;
        }
        if (!Validator.isIDCard(shiming_indentifyID.getText().toString().trim())) {
            T.showShort("亲，您填写的身份证号有误");
            return false;
        }
        return true;
    }

}

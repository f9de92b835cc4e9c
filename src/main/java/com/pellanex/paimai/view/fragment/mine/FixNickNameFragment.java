/*
 * Lets the user edit a nickname: newInstance stores the current name in the arguments, initData
 * puts it into the input field, and the submit button sends the trimmed text. On a parsed server
 * reply it shows the server message, posts a MessageEvent with the new name on the default
 * EventBus and closes the host activity. A reply that does not parse, or a failed request, hides
 * the progress dialog, shows a toast and keeps the screen open.
 */
package com.pellanex.paimai.view.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Resp;
import com.pellanex.paimai.event.MessageEvent;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class FixNickNameFragment extends BaseFragment implements View.OnClickListener {

    private EditText set_input_newNickName;
    /**
     * Name from the arguments, used only to fill the input; onClick reads the field text instead.
     */
    private String name;
    private TextView btn_submitChangedNickName;

    public static FixNickNameFragment newInstance(String nickName) {
        FixNickNameFragment fixNickNameFragment = new FixNickNameFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("name", nickName);
        fixNickNameFragment.setArguments(mBundle);
        return fixNickNameFragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_fix_nick_name, container, false);
        this.set_input_newNickName = mView.findViewById(R.id.set_input_newNickName);
        this.btn_submitChangedNickName = mView.findViewById(R.id.btn_submitChangedNickName);
        btn_submitChangedNickName.setOnClickListener(this);
        return mView;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to an empty string when the key is absent, so the field then starts
            // empty.
            name = bundle.getString("name", "");
            set_input_newNickName.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submitChangedNickName:
                // Trimmed, so input made only of spaces counts as empty and is rejected before any
                // request.
                String name = set_input_newNickName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    T.showShort("输入框不能为空");
                } else {
                    initNet(name);
                }
                break;
        }
    }

    /**
     * final lets the anonymous callback read nickname when it posts the event.
     */
    private void initNet(final String nickname) {
        Api.fixNickName(mContext, nickname, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
                // The dialog shown here is hidden in both onSuccess and onFailure.
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                showProgressDialog(false);
                Resp<String> r = JsonUtils.parseJson(result, new TypeToken<Resp<String>>() {
                }.getType());
                // A null result is passed to onFailure with code -1 and an empty message, so the
                // same dialog-hiding and toast path runs as for a request failure.
                if (r != null) {
                    T.showShort(r.msg);
                    // The event is posted before the activity finishes, so subscribers receive the
                    // new name while this screen closes.
                    EventBus.getDefault().post(new MessageEvent(2, nickname));
                    getActivity().finish();
                } else {
                    onFailure(-1, "", result);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String result) {
                if (isFinishing()) return;
                showProgressDialog(false);
                T.showShortIfEmpty(msg, "修改失败");
            }
        });
    }
}

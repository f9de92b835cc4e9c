/*
 * Hosts either the registration fragment or the forgot-password fragment in R.id.rg_content,
 * chosen by the intent's "type" extra. It also hides the soft keyboard when a touch lands outside
 * the focused text field.
 */
package com.pellanex.paimai.view.activity.regist;

import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pellanex.paimai.R;
import com.pellanex.paimai.view.base.BaseActivity;

/**
 * Describe:注册
 */
public class RegistActivity extends BaseActivity {
    private int code = TYPE_REGIST;//注册
    public static final  int TYPE_REGIST =1;//注册
    public static final  int TYPE_FORGET =3;//忘记密码
    @Override
    protected void initView() {
        setContentView(R.layout.activity_regist);
        // A missing "type" extra falls back to TYPE_REGIST; any value other than 1 or 3 leaves the
        // container empty.
        if (getIntent() != null) code = getIntent().getIntExtra("type",TYPE_REGIST);
        if( code == TYPE_REGIST){
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.rg_content, new RegistFragment(), "regist").commitAllowingStateLoss();
        }else if(code == TYPE_FORGET){
            // Opens the forgot-password screen in ForgetPwdFragment.TYPE_REGIST mode, so its phone
            // field stays editable. commitAllowingStateLoss lets the transaction run even after
            // state has been saved.
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.rg_content, ForgetPwdFragment.newInstance(ForgetPwdFragment.TYPE_REGIST), "forgetpwd").
                    commitAllowingStateLoss();
        }

    }


    @Override
    protected void initData() {

    }

    //点击空白隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so the touched
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Compares the touch point with the field's bounds in the window. The comparisons are
            // strict, so a touch on an edge counts as outside: with left 100 and width 200, x =
            // 100 or x = 300 hides the keyboard.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
    private void hideKeyboard(IBinder token) {
        // A null token, such as from a view that is not attached, leaves the keyboard alone.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

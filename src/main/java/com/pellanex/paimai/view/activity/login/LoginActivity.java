/*
 * Shows the login screen: initView hides the status bar, sets the layout and puts a new
 * LoginFragment into login_content. A press outside the focused EditText hides the soft keyboard:
 * dispatchTouchEvent asks isShouldHideKeyboard, passes the view's window token to hideKeyboard,
 * and always hands the event on.
 */
package com.pellanex.paimai.view.activity.login;

import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pellanex.paimai.R;
import com.pellanex.paimai.utils.StatusBarUtil;
import com.pellanex.paimai.view.base.BaseActivity;

public class LoginActivity extends BaseActivity {
    @Override
    protected void initView() {
        StatusBarUtil.HideSystemStatusBar(this);
        setContentView(R.layout.activity_login);
        // commitAllowingStateLoss commits even after the activity state is saved, so this
        // replacement can be lost if the activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.login_content, new LoginFragment(), "loginfragment").commitAllowingStateLoss();

    }

    @Override
    protected void initData() {


    }


    /*
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Edges count as outside. Example: a field at left 40, top 300, 600 wide and 120 high
            // spans to 640 and 420; a press at (100, 350) gives false, and one at (100, 500) gives
            // true.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

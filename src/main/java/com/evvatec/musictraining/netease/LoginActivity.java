/*
 * Lets a tester sign in to the NIM messaging service as one of two fixed demo accounts and then
 * open the classroom screen for that account. Each login button starts an asynchronous login and,
 * without waiting for the result, builds a ClassroomBean. The two buttons' beans have their local
 * and remote accounts swapped, and both share the same list of score images. The start button goes
 * on only when the client reports a logged-in status, and it hands the last built bean to
 * ClassroomActivity. Destroying the activity logs the client out.
 */
package com.evvatec.musictraining.netease;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvatec.musictraining.R;
import com.evvatec.musictraining.netease.common.base.BaseRxActivity;
import com.evvatec.musictraining.netease.common.bean.ImagesInfo;
import com.evvatec.musictraining.netease.module.bean.ClassroomBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseRxActivity {


    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_start)
    Button btnStart;
    /**
     * Holds the bean from whichever login button was pressed last, and stays null until one is
     * pressed; onStartAV sends this bean on.
     */
    ClassroomBean classroomBean;
    RxPermissions rxPermissions;

    int type = 1;
    /**
     * Score images shared by both accounts' beans, filled once in onCreate with indices 1, 2 and
     * 3.
     */
    List<ImagesInfo> infos = new ArrayList<>();

    protected final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infos.add(new ImagesInfo("http://cdn.example/music-score/2016-06-08/TiZvmpv8i3cW_3uUfuLVRA.jpg", 1));
        infos.add(new ImagesInfo("http://cdn.example/music-score/2016-06-08/AH5jqm27AgmKIEeAgGrqyw.jpg", 2));
        infos.add(new ImagesInfo("http://cdn.example/music-score/2016-06-08/ZNAeyTyZP6L8VyHJ0b_7Zg.jpg", 3));

        rxPermissions = new RxPermissions(this);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @OnClick(R.id.btn_login1)
    public void onLogin1() {
        // The bean below is built at once, before the login callback fires, so it is stored even
        // if the login later fails; onStartAV's status check is what keeps such a bean from being
        // used.
        doLogin(new LoginInfo("demo_account1", Constant.LOGIN_PASS1));
        ClassroomBean classroomBean = new ClassroomBean();
        classroomBean.setLocalAccount("demo_account1");
        classroomBean.setRemoteAccount("demo_account");
        // The user type is 1 here and 0 for the second account, so the two accounts carry
        // different user types in their beans.
        classroomBean.setUserType(1);
        classroomBean.setImgs(infos);
        this.classroomBean = classroomBean;
        tvContent.setText("当前用户（1）");
    }

    @OnClick(R.id.btn_login2)
    public void onLogin2() {
        doLogin(new LoginInfo("demo_account", Constant.LOGIN_PASS2));
        ClassroomBean classroomBean = new ClassroomBean();
        classroomBean.setLocalAccount("demo_account");
        classroomBean.setRemoteAccount("demo_account1");
        classroomBean.setUserType(0);
        classroomBean.setImgs(infos);
        this.classroomBean = classroomBean;
        tvContent.setText("当前用户（2）");
    }

    @OnClick(R.id.btn_start)
    public void onStartAV() {
        // Only a logged-in client goes on to the classroom.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            showToast("请登录");
            return;
        }

        Intent intent = new Intent(this, ClassroomActivity.class);
        // The bean travels under the key CLASS_ROOM, which the receiving activity must read with
        // the same key; as an intent extra, ClassroomBean has to be Serializable or Parcelable.
        intent.putExtra("CLASS_ROOM", classroomBean);
        startActivity(intent);


    }

    public void doLogin(LoginInfo loginInfo) {
        // The progress dialog opened here is closed in each of the three callback paths, so every
        // login outcome dismisses it.
        showProgressDialog();
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                showToast("登录成功");
                disProgressDialog();
            }

            @Override
            public void onFailed(int i) {

                // Code 11001 gets its own message; any other code is shown appended to a generic
                // failure message.
                if (i == 11001) {
                    showToast("对方不在线");
                } else {
                    showToast("登录失败" + i);
                }

                disProgressDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                showToast("登录失败");
                disProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out after the base teardown, so leaving this screen ends the session started by
        // either login button.
        NIMClient.getService(AuthService.class).logout();
    }
}

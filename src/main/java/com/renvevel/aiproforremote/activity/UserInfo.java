/*
 * Shows another user's profile, chosen by the "id" string extra of the launching intent, and lets
 * the signed-in user follow or unfollow that user. initOther starts two asynchronous requests: one
 * for the profile, whose reply fills the name, signature, region, masked account, creation date,
 * gender and cached avatar, and one for the follow status, whose reply sets the follow button. The
 * follow button's own label holds the follow state. isFocus sets it to the add-follow label and
 * attaches a FocusEvent. FocusEvent reads the label on each click to choose between the add and
 * cancel requests, and rewrites it when a request succeeds.
 */
package com.renvevel.aiproforremote.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseActivity implements TopFunctionBarInterface {
    String CurAddress;
    TopFunctionBar act_userbasicinfo_topfunctionbar;
    RadioButton radioMale, radioFemale;
    EditText et_name, et_sign;
    Button bt_region, bt_share, bt_focus;
    Button bt_changepwd;
    TextView tv_UserName, tv_CrateDate, tv_sex;
    LinearLayout ll_changePwd, ll_wheelView;
    RelativeLayout rl_root;
    String strRegion;
    /**
     * Viewed user's id as delivered in the intent; it is parsed to an int in initOther, the share
     * listener and FocusEvent, so it must hold a decimal integer.
     */
    String id;
    ImageButton fragment_userbasicinfo_ib_userimage;

    @Override
    public void initMember() {

    }

    @Override
    public void findWidget() {

        act_userbasicinfo_topfunctionbar = (TopFunctionBar) this
                .findViewById(R.id.act_userbasicinfo_topfunctionbar);
        rl_root = (RelativeLayout) this.findViewById(R.id.rl_root);
        tv_sex = (TextView) this.findViewById(R.id.tv_sex);
        bt_changepwd = (Button) this.findViewById(R.id.bt_changepwd);
        bt_focus = (Button) this.findViewById(R.id.bt_focus);
        tv_UserName = (TextView) this
                .findViewById(R.id.fragment_userbasicinfo_tv_username);
        tv_CrateDate = (TextView) this
                .findViewById(R.id.fragment_userbasicinfo_createdate);
        ll_wheelView = (LinearLayout) this.findViewById(R.id.ll_wheelView);
        bt_region = (Button) this.findViewById(R.id.fragment_userbasicinfo_region);
        bt_share = (Button) this.findViewById(R.id.bt_share);
        radioMale = (RadioButton) this.findViewById(R.id.radioMale);
        radioFemale = (RadioButton) this.findViewById(R.id.radioFemale);
        et_name = (EditText) this.findViewById(R.id.et_name);
        et_sign = (EditText) this.findViewById(R.id.et_sign);
        fragment_userbasicinfo_ib_userimage = (ImageButton) this.findViewById(R.id.fragment_userbasicinfo_ib_userimage);


    }

    int type = 0;

    @Override
    public void initWidget() {
        // Registers this activity for top-bar callbacks; of them only onClickBack acts, by
        // finishing the activity.
        act_userbasicinfo_topfunctionbar.setResponse(this);
        bt_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens FocusMessage with isFocus set to true and the viewed user's id converted
                // to an int; Integer.parseInt throws NumberFormatException if id is not numeric.
                Intent intent = new Intent(UserInfo.this, FocusMessage.class);
                intent.putExtra("isFocus", true);
                intent.putExtra("userId", Integer.parseInt(id));
                startActivity(intent);
            }
        });
        bt_focus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

    }


    /**
     * Puts the button into the not-followed state first (add-follow label, white text, FocusEvent
     * for the field id), then asks the server. Only a success reply switches it to the cancel
     * label in red. A failure or a non-success reply leaves the add-follow state, so a click then
     * sends an add request.
     */
    @SuppressLint("ResourceAsColor")
    public void isFocus(String focusId) {
        bt_focus.setText("添加关注");
        bt_focus.setTextColor(getResources().getColor(R.color.white));
        bt_focus.setOnClickListener(new FocusEvent(0, id));
        AiproInternet.getIsFocus(focusId, new TextHttpResponseHandler() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                // A successful NormalReturn from this request is read as "already followed"; any
                // other result keeps the defaults set above.
                NormalReturn r = GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
                if (r.isSuccess()) {
                    bt_focus.setText("取消关注");
                    bt_focus.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {

            }

        });

    }

    @Override
    public void initOther() {

        // Needs findWidget to have run, because isFocus and the check below use bt_focus; a
        // missing or non-numeric extra makes Integer.valueOf throw here.
        id = getIntent().getStringExtra("id");
        getUserinfo(id);
        isFocus(id);
        // Hides the follow button on one's own profile; FocusEvent also refuses self-follows in
        // case the button is clicked anyway.
        if (Integer.valueOf(id) == UserInfoRecord.getInstance().getLoginUserId())
            bt_focus.setVisibility(View.GONE);
    }

    /**
     * Fetches the profile without a session and fills the widgets only when the reply's "success"
     * field is true. A JSONException is only printed, and onFailure does nothing, so on error the
     * widgets keep their layout text.
     */
    public void getUserinfo(String id) {
        AiproInternet.getUserInfoByIdNoSession(id,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        try {
                            // The reply is parsed once with org.json just to read "success" before
                            // Gson maps the whole body into AccountInfoReturn.
                            JSONObject jsonObject = new JSONObject(arg2);
                            if (jsonObject.getBoolean("success")) {
                                AccountInfoReturn loginReturnObject = GsonDeal
                                        .jsonObjectFromString(arg2,
                                                AccountInfoReturn.class);
                                et_name.setText(loginReturnObject.getData().getName());
                                et_sign.setText(loginReturnObject.getData()
                                        .getDescription());
                                bt_region.setText("地区:    "
                                        + loginReturnObject.getData().getRegion());
                                String account = loginReturnObject.getData()
                                        .getUserAccount();
                                // Mask the middle of the account for display
                                tv_UserName.append(account.substring(0, 3)
                                        + "****" + account.substring(7));
                                tv_CrateDate.append(loginReturnObject.getData()
                                        .getCreateDate());
                                // Gender 1 checks the female radio button and appends the female
                                // label. Any other value appends the male label but leaves the
                                // radio buttons as the layout set them.
                                if(loginReturnObject.getData()
                                        .getGender()==1){
                                    radioFemale.setChecked(true);
                                    tv_sex.append("女");
                                }else{
                                    tv_sex.append("男");
                                }

                                // The avatar comes only from ThumbnailCache under "head_image_" +
                                // id; if nothing is cached there, no download is made here and the
                                // button keeps its layout image.
                                if(ThumbnailCache.getInstance().getThumbFromCache(
                                        "head_image_" + id) != null)

                                    fragment_userbasicinfo_ib_userimage.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(
                                            "head_image_" + id));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {

                    }

                });

    }

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_userinfo;
    }

    @Override
    public void onClickBack() {
        this.finish();
    }

    @Override
    public void onClickTextBtn() {

    }

    private boolean scrolling = false;

    @Override
    public void onClickMore(boolean b) {

    }

    @Override
    public void onClickFunctionBtn() {

    }

    /**
     * Click handler that follows or unfollows focusId, depending on the clicked view's current
     * text.
     */
    public class FocusEvent implements View.OnClickListener {
        int flag;
        String focusId;

        public FocusEvent(int type, String focusId) {
            flag = type;
            this.focusId = focusId;
        }
        @Override
        public void onClick(View v) {
            // Stops a user from following themselves with a toast, before any request is sent.
            if (Integer.valueOf(focusId) == UserInfoRecord.getInstance()
                    .getLoginUserId()) {
                Application.showToast("无法关注自己");
                return;
            }
            final TextView tv = (TextView) v;
            String str = tv.getText().toString();
            // Any text other than exactly the add-follow label counts as "currently followed", so
            // the click sends a cancel request. The add-follow label sends an add request.
            if (!str.equals("添加关注")) {
                AiproInternet.cancelFocus(focusId, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        BaseApplication.Logd("dev", "onSuccess:" + arg2);
                        tv.setText("添加关注");
                        tv.setTextColor(getResources().getColor(R.color.white));
                        // After a successful cancel, stores "0" under "focu_" + focusId in the
                        // string cache; the add branch stores "1". On failure neither the label
                        // nor the cache changes.
                        ThumbnailCache.getInstance().addStringFromCache(
                                "focu_" + focusId, "0");
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {

                    }
                });
            } else {
                AiproInternet.addFocus(focusId, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        BaseApplication.Logd("dev", "onSuccess:" + arg2);
                        tv.setText("取消关注");
                        tv.setTextColor(getResources().getColor(R.color.red));
                        ThumbnailCache.getInstance().addStringFromCache(
                                "focu_" + focusId, "1");
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {
                        BaseApplication.Logd("dev", "onFailure:" + arg2);

                    }
                });
            }
        }
    }
}

/*
 * Shows a cloud menu inside the main activity. Three buttons ask MainAct's fragment manager to
 * switch to another fragment by index. Picture, video and GPS tiles open cloud list activities
 * through one shared ClickEvent listener. The base MainFragment supplies mView from the layout
 * returned by getLayoutViewId, and findWidget wires the widgets found in it. initMember must
 * create clickEvent before findWidget runs, because each tile receives the field's value at that
 * moment. Every tile click first checks that a user is logged in.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvevel.aiproforremote.activity.CloudPictureListAct;
import com.renvevel.aiproforremote.activity.CloudVideoListAct;
import com.renvevel.aiproforremote.activity.DrivingFileAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;

public class CloudFragment extends MainFragment{
    /**
     * Shared listener for the tiles. It stays null until initMember runs, and a tile wired while
     * it is null gets no click handler.
     */
    ClickEvent clickEvent;
    //云终端
    Button						bt_cloud;
    //云端
    Button						bt_piaza;
    //聚焦
    Button						bt_focus;
    LinearLayout ll_picture,ll_pictureGPS,ll_video,ll_gps;
    public CloudFragment(){
        // Hands the base class a title string read from the app's resources.
        super(Application.getAppString(R.string.aipro_title_setting));
    }

    public void findWidget() {
        bt_cloud = (Button) mView.findViewById(R.id.bt_cloud);
        bt_piaza = (Button) mView.findViewById(R.id.bt_piaza);
        bt_focus = (Button) mView.findViewById(R.id.bt_focus);
        bt_cloud.setOnClickListener(new View.OnClickListener() {
            // The cast assumes the fragment is hosted by MainAct; any other host throws
            // ClassCastException when the button is clicked.
            public void onClick(View view) {
                ((MainAct)getActivity()).mainFragmentManager.addFragment(7);
            }
        });
        bt_piaza.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((MainAct) getActivity()).mainFragmentManager.addFragment(8);
            }
        });
        bt_focus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((MainAct) getActivity()).mainFragmentManager.addFragment(13);
            }
        });
        ll_picture= (LinearLayout) mView.findViewById(R.id.ll_picture);
        ll_picture.setOnClickListener(clickEvent);

        ll_pictureGPS= (LinearLayout) mView.findViewById(R.id.ll_pictureGPS);

        ll_video= (LinearLayout) mView.findViewById(R.id.ll_video);
        ll_video.setOnClickListener(clickEvent);
        ll_gps= (LinearLayout) mView.findViewById(R.id.ll_gps);
        ll_gps.setOnClickListener(clickEvent);
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    public boolean onBack(){
        return false;
    }


    public void initMember(){
        clickEvent = new ClickEvent();
    }


    public void showFragment() {
        super.showFragment();
    }


    public void hideFragment() {
        super.hideFragment();
    }

    public void initWidget(){
    }

    public int getLayoutViewId(){
        return R.layout.fragment_cloud;
    }

    public void initOther(){
    }

    /**
     * Routes tile clicks by view id and refuses all of them while no user id above zero is
     * recorded.
     */
    public class ClickEvent implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // A login user id of zero or less counts as logged out: a toast asks the user to log
            // in and no activity starts.
            if (UserInfoRecord.getInstance().getLoginUserId() <= 0) {
                Application.showToast("请先登录！");
                return;
            }
            Intent intent ;
            // An id that matches no case starts nothing.
            switch (view.getId()) {
                case R.id.ll_picture:
                    intent = new Intent(getActivity(), CloudPictureListAct.class);
                    getActivity().startActivity(intent);
                    break;
                // Two activities are started one after the other, and the driving file list is the
                // one launched second.
                case R.id.ll_pictureGPS:
                    intent = new Intent(getActivity(), CloudPictureListAct.class);
                    getActivity().startActivity(intent);
                    // falls through: the driving file list is opened as well
                case R.id.ll_gps:
                    intent = new Intent(getActivity(), DrivingFileAct.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.ll_video:
                    intent = new Intent(getActivity(), CloudVideoListAct.class);
                    getActivity().startActivity(intent);
                    break;
            }
        }
    }



}

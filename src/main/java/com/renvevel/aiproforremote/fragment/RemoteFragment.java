/*
 * Shows the live RTSP video from the camera, a Baidu map of the camera's GPS position and the
 * progress of file uploads on one page. initMember creates the video player, the map manager, the
 * broadcast receiver and the lock dialog. onResume and the "hotspotconnect" broadcast rebuild
 * LIVE_URL from Application.DVR_IP and call RefreshVideo, which builds a fresh player through
 * initVideo. showFragment registers the receiver and hideFragment unregisters it. GPS strings
 * arrive through the GPSInfoHandler published in Application.GpsHandler, are converted from WGS84
 * to BD09 and drawn on the map. The static LIVE_URL, the RemoteManager upload counters and the
 * allowTakePhoto flag are shared across these paths.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.gps.CoordinateConvert;
import com.renvevel.aiproforcloud.gps.MapCoordinate;
import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.activity.DeviceSettingAct;
import com.renvevel.aiproforremote.activity.MoboPlayerAct;
import com.renvevel.aiproforremote.activity.Preview;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.DeviceFunctionBarInterface;
import com.renvevel.aiproforremote.appinterface.StateListener;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.data.GpsInfo;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.factory.VideoPlayerFactory;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.GpsInfoFromNetwork;
import com.renvevel.aiproforremote.function.MoboplayerVideoPlayer;
import com.renvevel.aiproforremote.manager.MapManager;
import com.renvevel.aiproforremote.manager.MapManagerForBaidu;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.BottomNavigationBar;
import com.renvevel.aiproforremote.widget.DeviceFunctionBar;
import com.renvevel.aiproforremote.widget.DeviceWifiBar;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.MultiImageTextTipView;
import com.renvevel.aiproforremote.widget.RelativeLayoutListenerMeasure;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.renvevel.aiproforremote.widget.homeVideoAdapter;
import com.renvevel.aiproforremote.app.GlobalConstant;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteFragment extends MainFragment implements StateListener,
        MultiImageTextTipView.MultiImageTextResponse, DeviceFunctionBarInterface {
    TextView tv_connectTip;
    TopFunctionBar topFunctionBar;
    BottomNavigationBar bottomNavigationBar;
    DeviceFunctionBar deviceFunctionBar;
    RelativeLayout mainLayout;
    MapView mapView;
    DeviceWifiBar deviceWifiBar;
    RelativeLayoutListenerMeasure rl_video;
    MoboplayerVideoPlayer mVideoPlayer;
    MapManager mapManager;
    PullToRefreshListView myPullRefreshListView;
    TextView tv_gps_content;
    TextView tv_speed_content;
    BroadcastReceiverForRemoteFragment broadcastReceiverForRemoteFragment;
    ProgressBar content_view_progress;
    ProgressBar pb;
    TextView tv_upload;
    private MyHandler myHandler;
    /**
     * Guards against a second photo request: cleared when a photo command is sent, set again by
     * the TAKE_PHOTO_OVER or TAKE_PHOTO_FAILTURE broadcast and by onResume.
     */
    boolean allowTakePhoto = true;
    ProgressDialog pictureSaveProgressDialog;
    LockDialog lDialog;
    // GPS
    GPSInfoHandler gpsInfoHandler;
    boolean bPlayState;

    public RemoteFragment() {
        super("摄像机");
    }

    /**
     * Built once when the class loads, then rebuilt in onResume and on "hotspotconnect" because
     * Application.DVR_IP can change; initVideo and onClickFullScreen both read it.
     */
    static String LIVE_URL = "rtsp://" + Application.DVR_IP + "/live";
    /**
     * WIDTH and HEIGHT give the 16:9 ratio used to size the video area from the screen width.
     */
    static final int WIDTH = 16;
    static final int HEIGHT = 9;

    @Override
    public void onResume() {
        BaseApplication.Logd("yzy", "-------remoteFragment----onResume");
        // The URL must be rebuilt before RefreshVideo so that the new player gets the current
        // device IP.
        LIVE_URL = "rtsp://" + Application.DVR_IP + "/live";
        allowTakePhoto = true;
        RefreshVideo(false);
        super.onResume();
    }

    @Override
    public void Logd(String msg)
    {
        Application.Logd(this.getClass().getCanonicalName(), msg);
    }

    /**
     * Posts a what=2 message so setConnectTip runs on myHandler's thread; myHandler is null until
     * initOther has run.
     */
    public void HandlerSend(String str) {

        Message msg = new Message(); //消息定义
        msg.what = 2;  //消息类型
        msg.obj=str;
        //调用sendMessage更新UI
        myHandler.sendMessage(msg);
    }

    @Override
    public void initMember() {
        // Publishing the handler in Application lets other code post MESSAGE_WHAT_GPS messages,
        // which GPSInfoHandler turns into map updates.
        gpsInfoHandler = new GPSInfoHandler();
        Application.GpsHandler=gpsInfoHandler;
        // This player is replaced by the one initVideo builds whenever RefreshVideo runs.
        mVideoPlayer = VideoPlayerFactory.getVideoPlayerInterface();
        mVideoPlayer.init(this.getActivity());
        mapManager = new MapManagerForBaidu();
        mapManager.initMap();
        broadcastReceiverForRemoteFragment = new BroadcastReceiverForRemoteFragment();
        lDialog = new LockDialog(this.getActivity());
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_remote;
    }

    @Override
    public void showFragment() {
        // Registration here pairs with the unregisterReceiver call in hideFragment, so each show
        // adds exactly one registration.
        mapView.setVisibility(View.VISIBLE);
        initReceiver();
        super.showFragment();
    }

    @Override
    public void onPause() {
        BaseApplication.Logd("yzy", "-------remoteFragment----onPause");
        // The player is dropped on pause; onResume builds a new one through RefreshVideo.
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
            mVideoPlayer = null;
        }
        super.onPause();
    }

    @Override
    public void hideFragment() {
        BaseApplication.Logd("yzy", "-------remoteFragment----hide");
        this.getActivity().unregisterReceiver(
                broadcastReceiverForRemoteFragment);
        super.hideFragment();
    }

    /**
     * Builds one filter from the wifi-state and link-trace filters of IntentFilterFactory, plus
     * the custom actions handled in onReceive. Registration is skipped while the fragment has no
     * activity.
     */
    public void initReceiver() {
        if (this.getActivity() != null) {
            IntentFilter intentFilter = IntentFilterFactory
                    .getIntentFilter(IntentFilterFactory.INTENTFILTER_WIFISTATE);
            IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LINKTRACE,
                    intentFilter);
            intentFilter.addAction("TAKE_PHOTO_OVER");
            intentFilter.addAction("upload_complete");
            intentFilter.addAction("TAKE_PHOTO_FAILTURE");
            intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            intentFilter.addAction("hotspotconnect");
            this.getActivity().registerReceiver(broadcastReceiverForRemoteFragment,
                    intentFilter);
        }
    }

    public void setConnectTip(String str) {
        tv_connectTip.setText(str);
    }

    @Override
    public void findWidget() {

        tv_connectTip = (TextView) mView.findViewById(R.id.tv_connectTip);
        this.content_view_progress = (ProgressBar) mView.findViewById(R.id.content_view_progress);
        this.tv_upload = (TextView) mView.findViewById(R.id.tv_upload);
        this.tv_gps_content=(TextView) mView.findViewById(R.id.tv_gps_content);
        this.tv_speed_content=(TextView) mView.findViewById(R.id.tv_speed_content);
        rl_video = (RelativeLayoutListenerMeasure) mView
                .findViewById(R.id.fragment_remote_rl_video);
        mapView = (MapView) mView
                .findViewById(R.id.fragment_livetime_mapview);
        deviceFunctionBar = (DeviceFunctionBar) mView
                .findViewById(R.id.fragement_remote_devicefunctionbar);
        this.mainLayout = (RelativeLayout) this.getActivity().findViewById(
                R.id.act_main);
        this.bottomNavigationBar = (BottomNavigationBar) mainLayout
                .findViewById(R.id.act_main_bottomnavigationbar);
        this.topFunctionBar = (TopFunctionBar) mainLayout
                .findViewById(R.id.act_main_topfunctionbar);

        this.deviceWifiBar = (DeviceWifiBar) mView
                .findViewById(R.id.fragment_remote_devicewifibar);
        // While the video area is hidden, this list stands in for it.
        myPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_emergency_list);
        // The adapter gets a single placeholder entry "1", so the list always shows one row.
        ArrayList<String> noDeviceList = new ArrayList<String>();
        noDeviceList.add("1");
        homeVideoAdapter adapter = new homeVideoAdapter(getActivity(), noDeviceList);
        myPullRefreshListView.setAdapter(adapter);
        myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                RefreshVideo(true);
                myHandler.sendEmptyMessage(1);
            }
        });

    }


    /**
     * Builds a new player through playVideo, then shows the function bar (with the current wifi
     * SSID) and the video area and hides the placeholder list, which undoes onClickDelete.
     */
    public void RefreshVideo(boolean isSendMsg) {

        Logd("----reFreshVideo:"+DeviceLinkState.getInstance()
                .getSessionState());
        playVideo();
        deviceFunctionBar.setWifiName(DeviceLinkState.getInstance().getWifiSSID());
        deviceFunctionBar.setVisibility(View.VISIBLE);
        rl_video.setVisibility(View.VISIBLE);
        myPullRefreshListView.setVisibility(View.GONE);
    }

    @Override
    public void initWidget() {

        mapManager.setView(mapView);

        // Tapping the upload text asks whether to cancel the running upload.
        tv_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle("上传")
                        .setMessage("是否取消正在上传的文件")
                        .setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // Cancels the upload and the current file through
                                        // LibNetwork, then zeroes both counters, so the next
                                        // upload_complete broadcast takes the 0/0 branch and
                                        // clears the text and progress bar.
                                        int uploadResult = LibNetwork.getInstance().CancleUpload();
                                        int delectOnterruptFileResult = LibNetwork.getInstance().CancleCurrentFile("");
                                        RemoteManager.uploadTotalCount = 0;
                                        RemoteManager.hasUploadCount = 0;
                                        Logd(" on backkey-----showCancelDialog ---:"+uploadResult+","+delectOnterruptFileResult);
                                        dialog.dismiss();

                                    }
                                })
                        .setNegativeButton("后台继续上传",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // Only closes the dialog; the upload keeps running and the
                                        // counters stay as they are.
                                        dialog.dismiss();

                                    }
                                }).create();

                dialog.show();
            }
        });
    }


    @Override
    public void initOther() {
        this.setConnectTip(Application.ConnectTip);
        mapManager.hideMagnifyShrink();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The height is derived by integer division before the multiply: for a 1080 px wide
        // screen, 1080 / 16 = 67 and 67 * 9 = 603 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                dm.widthPixels, dm.widthPixels
                / WIDTH * HEIGHT);
        rl_video.setLayoutParams(layoutParams);
        deviceFunctionBar.setDeviceFunctionBarInterface(this);

        // HandlerSend and the pull-to-refresh listener both need this handler.
        myHandler = new MyHandler();
    }

    /**
     * Stops any previous player and ignores errors while doing so. It then gets a new player,
     * marks it as live, sets LIVE_URL and hands it the rl_video container with a centred 16:9
     * layout and a small spinner. Finally it registers this fragment as the StateListener, so
     * afterChanged starts playback. Any exception in the sequence is caught with no further
     * action.
     */
    public void initVideo() {

        try {
            if (mVideoPlayer != null) {
                try {
                    mVideoPlayer.stop();
                } catch (Exception e) {
                }
            }
            mVideoPlayer = VideoPlayerFactory.getVideoPlayerInterface();
            mVideoPlayer.init(this.getActivity());

            if (mVideoPlayer != null) {
                mVideoPlayer.isLive(true);
            }

            DisplayMetrics dm = getResources().getDisplayMetrics();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    dm.widthPixels, dm.widthPixels / 16 * 9);
            // -1 is RelativeLayout.TRUE, which turns the centring rule on.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            Logd("-----------LIVE_URL:"+LIVE_URL);
            mVideoPlayer.setUrl(LIVE_URL);

            pb = new ProgressBar(getActivity(), null,
                    android.R.attr.progressBarStyleSmall);
            pb.setIndeterminate(false);
            // A fixed 100x100 spinner, centred over the video until afterChanged hides it.
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    100, 100);
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pb.setLayoutParams(lp1);

            // The container is emptied before setView so the previous player's views are not
            // stacked under the new ones.
            rl_video.removeAllViews();
            mVideoPlayer.setView(rl_video, layoutParams, pb);

            mVideoPlayer.setStateListener(this);
        } catch (Exception e) {
        }

    }

    public void  playVideo() {
        initVideo();
        Logd("-----------playVideo------------");
    }

    @Override
    public void onDestroy() {
        try {
            if (mVideoPlayer != null) {
                mVideoPlayer.stop();

                mVideoPlayer = null;

            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Reacts to connection, photo and upload broadcasts registered in initReceiver.
     */
    class BroadcastReceiverForRemoteFragment extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logd("---------BroadcastReceiverForRemoteFragment--------arg1.getAction():" + intent.getAction());
            if (intent.getAction().equals("hotspotconnect")) {
                // The device may have a new IP after a hotspot connection, so the URL is rebuilt
                // before reconnecting.
                LIVE_URL = "rtsp://" + Application.DVR_IP + "/live";

                // Waits 2000 ms on the Timer thread, then posts RefreshVideo to the UI thread,
                // because the view changes must run there. Nothing happens if the fragment has
                // lost its activity by then.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // UI Thread
                        android.app.Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RefreshVideo(false);
                            }
                        });

                    }
                }, 2000);

            } else if (intent.getAction().equals("wifi_close_state")) {

            } else if (intent.getAction().equals("TAKE_PHOTO_OVER") || intent.getAction().equals("TAKE_PHOTO_FAILTURE")) {
                // Ends the lock started in onClickPhotograph and allows the next photo, whether
                // the photo succeeded or failed.
                Logd("---------------TAKE_PHOTO_OVER--- ");
                lDialog.dismiss();
                allowTakePhoto = true;

            } else if (intent.getAction().equals("upload_complete")) {
                // Counts 0/0 clear the display. Otherwise, for example 2/5, the text shows
                // "上传中:2/5" and the bar shows the "key_int" extra (1 if absent). At 5/5 the text
                // is cleared at once and both counters reset to 0.
                if (RemoteManager.hasUploadCount >= RemoteManager.uploadTotalCount&& RemoteManager.uploadTotalCount == 0) {
                    tv_upload.setText("");
                    content_view_progress.setProgress(0);
                } else {
                    tv_upload.setText("上传中:" + RemoteManager.hasUploadCount + "/" + RemoteManager.uploadTotalCount);
                    content_view_progress.setProgress(intent.getIntExtra("key_int", 1));
                    if(RemoteManager.hasUploadCount == RemoteManager.uploadTotalCount &&RemoteManager.hasUploadCount != 0){
                        RemoteManager.hasUploadCount =0;
                        RemoteManager.uploadTotalCount =0;
                        tv_upload.setText("");
                        content_view_progress.setProgress(0);
                    }
                }
            }
        }
    }

    /**
     * A state change with non-null text starts playback and hides the spinner created in
     * initVideo.
     */
    @Override
    public void afterChanged(String text) {
        BaseApplication.Logd("yzy", "vedio---------afterChanged:" + text);
        if (text != null && mVideoPlayer != null) {
            mVideoPlayer.play();
            pb.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeChange(String text) {

    }

    @Override
    public void playFailed(String text, int errorCode) {

    }

    @Override
    public void onPlayFinished(String text) {

    }

    @Override
    public void clickImage(int index) {

    }

    @Override
    public void onClickPreview() {
        Logd("-----------onClickPreview-----");
        Intent intent = new Intent(getActivity(), Preview.class);
        startActivity(intent);

    }

    /**
     * Shows the lock dialog and sends the photo command; until a TAKE_PHOTO broadcast arrives,
     * further taps only show a toast.
     */
    @Override
    public void onClickPhotograph() {
        if (allowTakePhoto) {
            allowTakePhoto = false;
            lDialog.setDisplay("锁定中...");
            AmbaDeviceCommand.TakePhotoByUser();
        } else {
            Application.getInstance().showToast("上次拍照未完成，请稍后再试！");
        }

    }

    @Override
    public void onClickFullScreen() {
        // Stops the inline player before MoboPlayerAct is started with the same live URL, a title
        // and the live flag.
        onClickStop();
        Intent int_CallRtmpPlayer = new Intent(getActivity(),
                MoboPlayerAct.class);
        int_CallRtmpPlayer.putExtra("intent-extra_playurl", LIVE_URL);
        int_CallRtmpPlayer.putExtra("intent-extra_playfilename",
                Application.getAppString(R.string.aipro_title_view));
        int_CallRtmpPlayer.putExtra("intent-extra_islive", true);

        startActivity(int_CallRtmpPlayer);

    }

    /**
     * Stops playback and swaps the video area for the placeholder list; RefreshVideo swaps them
     * back.
     */
    @Override
    public void onClickDelete() {
        onClickStop();
        rl_video.setVisibility(View.GONE);
        deviceFunctionBar.setVisibility(View.GONE);
        myPullRefreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickPauseOrPlay() {

        // mVideoPlayer is null after onPause, onClickStop or onDestroy, so the call is skipped
        // then.
        if (mVideoPlayer == null) {
            return;
        }
        if (mVideoPlayer.isplay()) {
            // The icon shows the paused state when playback is paused and the playing state when
            // it resumes.
            deviceFunctionBar.SetImageIsPause(true);
            mVideoPlayer.pause();
        } else {
            deviceFunctionBar.SetImageIsPause(false);
            mVideoPlayer.play();
        }
    }

    /**
     * The player reference is cleared, and the spinner and icon reset, only when stop() returns
     * true; otherwise the player is kept.
     */
    @Override
    public void onClickStop() {
        try {
            if (mVideoPlayer != null) {
                if (mVideoPlayer.stop()) {
                    mVideoPlayer = null;
                    pb.setVisibility(View.GONE);
                    deviceFunctionBar.SetImageIsPause(false);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClickSetting() {
        Intent int_callDeviceSetting = new Intent(this.getActivity(),
                DeviceSettingAct.class);
        this.getActivity().startActivity(int_callDeviceSetting);

    }

    @Override
    public void onClickChangeDevice() {

    }


    /**
     * Runs on the thread that created it and updates both the text views and the map, so GPS
     * messages are posted to it rather than handled directly.
     */
    class GPSInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Logd("-----------in handler-----");
            switch (msg.what) {
                case GlobalConstant.MESSAGE_WHAT_GPS:

                    // The raw GPS string comes in the message bundle under KEY_GPSINFO; missing
                    // strings, unparsable strings and invalid fixes are all ignored.
                    String strGPSInfo = msg.getData().getString(GlobalConstant.KEY_GPSINFO);
                    if (null != strGPSInfo) {
                        Logd("strGPSInfo:"+strGPSInfo);
                        GpsInfo gpsInfo = GpsInfoFromNetwork.getInstance()
                                .parseGPSInfoStr(strGPSInfo);
                        if (null != gpsInfo) {
                            if (gpsInfo.mbGPSDataValid) {

                                MapCoordinate transedGPS = null;
                                try {

                                    // Speed and coordinates are shown before conversion, so the
                                    // text shows the WGS84 values parsed from the device.
                                    tv_speed_content.setText(gpsInfo.mdSpeed+"km/h");
                                    tv_gps_content.setText(gpsInfo.mfLatitude+","+gpsInfo.mfLongitude);


                                    // The Baidu map needs BD09 coordinates; if the conversion
                                    // throws, the error is logged and the map is left unchanged.
                                    transedGPS =
                                            CoordinateConvert.WGS84_To_BD09(gpsInfo.mfLatitude, gpsInfo.mfLongitude);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("yzy", "GPS TRANS FAILURE");
                                }
                                if (null != transedGPS) {
                                    Logd("----------------transedGPS!=null---------");
                                    // gpsInfo is overwritten with the BD09 values, which are then
                                    // used for the point, the redraw and the map centre.
                                    gpsInfo.mfLatitude = transedGPS.getLatitude();
                                    gpsInfo.mfLongitude = transedGPS.getLongitude();
                                    mapManager.addPoint(
                                            gpsInfo.mfLatitude,
                                            gpsInfo.mfLongitude, 0.0, true);
                                    // The map's overlays are cleared after the point is added and
                                    // before updatePointView redraws them, so the old markers do
                                    // not pile up.
                                    mapManager.getBaiduMap().clear();
                                    mapManager.updatePointView();
                                    LatLng startLatLng = new LatLng(
                                            gpsInfo.mfLatitude,
                                            gpsInfo.mfLongitude);
                                    mapManager.setCenter(startLatLng);
                                    Log.d("yzy", "mfLatitude:"
                                            + gpsInfo.mfLatitude
                                            + " ,mfLongitude:"
                                            + gpsInfo.mfLongitude);
                                }
                            }
                        }
                    }


                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Message 1 ends the pull-to-refresh animation; message 2 carries a String in obj that becomes
     * the connection tip.
     */
    class MyHandler extends Handler {
        //当有消息发送出来的时候就执行Handler的这个方法
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    myPullRefreshListView.onRefreshComplete();
                    break;
                case 2: {
                    String str=(String)msg.obj;
                    setConnectTip(str);
                    break;
                }
                default:break;
            }

        }
    }
}

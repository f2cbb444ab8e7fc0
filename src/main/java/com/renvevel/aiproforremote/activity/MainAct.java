/*
 * Runs the app's main screen. A bottom navigation bar selects fragments through
 * MainFragmentManager, and an upload service is bound. Broadcast receivers react to record-file
 * results and to device-update progress, and another turns the Home key into an app exit.
 * initMember must create the receivers, fragment manager, timer and FileDb before onResume
 * registers broadcastReciverForMainAct. findWidget must set bottomNavigationBar before initWidget
 * uses it. exit() is the single teardown path: it stops app timers, closes the command and file
 * sockets, turns the hotspot off and ends the process.
 */
package com.renvevel.aiproforremote.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;

import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.BottomNavigationBarInterface;
import com.renvevel.aiproforremote.appinterface.ICallbackUpdateComplete;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.OnProgressListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.fragment.PiazaFragment;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileDb;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSocket;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.service.FxService;
import com.renvevel.aiproforremote.service.UploadService;
import com.renvevel.aiproforremote.widget.BottomNavigationBar;
import com.renvevel.aiproforremote.wifi.WifiApAdmin;
import com.handmark.pulltorefresh.library.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainAct extends BaseActivity implements BottomNavigationBarInterface, TopFunctionBarInterface, MainFragmentManagerInterface {

    /**
     * On connect, the binder is cast to UploadService.MsgBinder and the service is kept in
     * msgService, with a progress listener that only logs. On disconnect it only logs, so
     * msgService keeps the last reference.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logd("---------onServiceDisconnected");

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logd("---------onServiceConnected--------");
            // The cast holds only because bindService() limits the intent to this package; a
            // binder of any other type would throw ClassCastException here.
            msgService = ((UploadService.MsgBinder) service).getService();
            msgService.setOnProgressListener(new OnProgressListener() {

                @Override
                public void onProgress(int progress) {

                    Logd("---------onProgress:" + progress);

                }

            });
        }
    };

    BottomNavigationBar bottomNavigationBar;

    /**
     * Evaluated once, when the activity instance is constructed, so it holds whatever login user
     * id UserInfoRecord had at that moment.
     */
    String urlBase = "http://files.example/download/flv/"
            + UserInfoRecord.getInstance().getLoginUserId() + "/";
    public MainFragmentManager mainFragmentManager;
    /**
     * Created in initMember and used by listentHotSpot. It is cancelled once a usable IP is found
     * or in onDestroy; a cancelled Timer rejects new tasks, so polling can start at most once per
     * instance.
     */
    Timer timerToGetHotWifiIP;
    FileDb fileDb;
    private UploadService msgService;

    BroadcastReceiverForUpdateDVR broadcastReceiverForUpdateDVR;
    /**
     * Public and assigned from outside. BroadcastReceiverForUpdateDVR dereferences it on every
     * update action, so it must be set before those broadcasts arrive.
     */
    public ICallbackUpdateComplete iCallbackUpdateComplete;
    BroadcastReceiverForMainAct broadcastReciverForMainAct;

    /**
     * Registered in initMember for ACTION_CLOSE_SYSTEM_DIALOGS. The "reason" extra "homekey" ends
     * the app through exit(); "recentapps" is matched but does nothing.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);

                // TextUtils.equals accepts a null reason, which the system sends when dialogs
                // close for other causes.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {

                    exit();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

                }
            }
        }


    };


    /**
     * Any back-key event, down or up, calls exit(). System.exit does not return, so
     * super.dispatchKeyEvent is reached only for other keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Logd("MainAct on backkey");
            exit();

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Teardown order: app-wide timers first, then the command and file sockets, then the Wi-Fi
     * hotspot through a fresh WifiApAdmin, and finally System.exit(0). It is reached from the back
     * key, the Home key and onDestroy.
     */
    private void exit() {

        Application app = Application.getInstance();//获得实例
        app.timerDestory();
        CommandSocket.getInstance().disConnect();
        FileSocket.getInstance().disConnect();
        WifiApAdmin mWifiApAdmin = new WifiApAdmin(this);
        mWifiApAdmin.stratWifiAp(false);
        System.exit(0);
    }

    /**
     * Asks whether to cancel the file being uploaded. Confirming calls LibNetwork's CancleUpload
     * and logs its int result; the negative button only dismisses.
     */
    public void showCancelDialog() {
        AlertDialog dialog = new AlertDialog.Builder(MainAct.this).setTitle("").setMessage("是否取消正在上传的文件").setIcon(R.drawable.ic_launcher).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                int currentColorValue = LibNetwork.getInstance().CancleUpload();
                Logd("MainAct on backkey-----showCancelDialog ---:" + currentColorValue);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }


        }).create();
        dialog.show();
    }

    /**
     * Balances the registration made in onResume, so each resume/pause cycle registers and
     * unregisters the receiver exactly once.
     */
    @Override
    protected void onPause() {

        unregisterReceiver(broadcastReciverForMainAct);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate, ahead of any base-class setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        // The first factory call builds a filter for local-file changes; the second passes
        // mainFilter in so the record-file actions are added to the same filter.
        IntentFilter mainFilter = IntentFilterFactory
                .getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILE_CHANGE);
        IntentFilterFactory.getIntentFilter(
                IntentFilterFactory.INTENTFILTER_RECORDFILE, mainFilter);

        registerReceiver(broadcastReciverForMainAct, mainFilter);

        super.onResume();
    }

    /**
     * Reads the orientation from getResources() rather than newConfig. In landscape on the
     * fragment with id 8, it hands the adapter's current play URL to MoboPlayerAct. In portrait it
     * only clears that URL.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logd("-----------onConfigurationChanged---heng");
            // fragment id 8 is the piazza page
            if (mainFragmentManager.mCurrentFragmentId == 8) {
                Logd("-----------广场横屏---heng");

                ArrayList<String> urlList = new ArrayList<String>();
                Intent int_CallRtmpPlayer = new Intent(this, MoboPlayerAct.class);
                // These casts rely on mCurrentFragment being a PiazaFragment whenever
                // mCurrentFragmentId is 8.
                String url = ((PiazaFragment) mainFragmentManager.mCurrentFragment).adapter.CurPlayUrl;
                String resId = ((PiazaFragment) mainFragmentManager.mCurrentFragment).adapter.CurPlayResId;
                ((PiazaFragment) mainFragmentManager.mCurrentFragment).adapter.CurPlayUrl = "";

                // The URL is read first and then cleared on the adapter, so another landscape
                // change does not relaunch the player unless a new URL is set.
                urlList.add(url);

                if (!url.isEmpty()) {
                    int_CallRtmpPlayer.putExtra(
                            "intent-extra_playurl", url);
                    int_CallRtmpPlayer.putExtra("intent-extra_playfilename", url.substring(url.lastIndexOf("/") + 1, url.length()));

                    int_CallRtmpPlayer
                            .putStringArrayListExtra(
                                    "intent-extra_playurl_all",
                                    urlList);
                    int_CallRtmpPlayer.putExtra("intent-extra_res", resId);
                    // The player gets a one-element URL list, the resource id and islive set to
                    // false.
                    int_CallRtmpPlayer.putExtra("intent-extra_islive", false);
                    startActivity(int_CallRtmpPlayer);

                }
            }


        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logd("-----------onConfigurationChanged---shu");
            if (mainFragmentManager.mCurrentFragmentId == 8) {
                ((PiazaFragment) mainFragmentManager.mCurrentFragment).adapter.CurPlayUrl = "";
            }


        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Unregisters the two receivers registered in initMember; broadcastReciverForMainAct is
     * already handled by onPause. It stops hotspot polling before the full exit().
     */
    @Override
    protected void onDestroy() {
        Logd("-------MainAct is ondestory");
        unregisterReceiver(broadcastReceiverForUpdateDVR);
        unregisterReceiver(mHomeKeyEventReceiver);
        if (timerToGetHotWifiIP != null) {
            timerToGetHotWifiIP.cancel();
        }

        exit();
        super.onDestroy();
    }

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return com.renvevel.aiproforremote.unistrong.R.layout.act_main;
    }

    /**
     * broadcastReciverForMainAct is only created here and registered later in onResume. The DVR
     * update receiver and the Home-key receiver are registered here and released in onDestroy.
     */
    @Override
    protected void initMember() {

        broadcastReciverForMainAct = new BroadcastReceiverForMainAct();

        broadcastReceiverForUpdateDVR = new BroadcastReceiverForUpdateDVR();
        IntentFilter intentFilter = new IntentFilter();
        // These three actions are exactly the ones BroadcastReceiverForUpdateDVR branches on.
        intentFilter.addAction("update_device");
        intentFilter.addAction("push_loading");
        intentFilter.addAction("push_max_value");
        registerReceiver(broadcastReceiverForUpdateDVR, intentFilter);

        IntentFilter HomeKeyfilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyEventReceiver, HomeKeyfilter);

        mainFragmentManager = new MainFragmentManager(this);

        timerToGetHotWifiIP = new Timer();

        fileDb = new FileDb(this, false);
        super.initMember();

    }

    @Override
    protected void findWidget() {
        bottomNavigationBar = (BottomNavigationBar) findViewById(com.renvevel.aiproforremote.unistrong.R.id.act_main_bottomnavigationbar);

    }

    /**
     * Routes bar clicks to onClickNavigationBtn, gives the fragment manager the support
     * FragmentManager and its container, then shows fragment 1, the same id the remote tab
     * selects.
     */
    @Override
    protected void initWidget() {
        bottomNavigationBar.setResponse(this);
        mainFragmentManager.SetFragmentManager(getSupportFragmentManager(), com.renvevel.aiproforremote.unistrong.R.id.act_main_fragment_container);
        mainFragmentManager.addFragment(1);
    }

    /**
     * Marks the remote tab as the initial button, binds UploadService and starts FxService. Only
     * when Application.isSTA is true does it schedule the delayed file scan and upload; otherwise
     * it just logs.
     */
    @Override
    protected void initOther() {
        bottomNavigationBar.setInitBtn(com.renvevel.aiproforremote.unistrong.R.id.fragment_item_remote);
        super.initOther();
        bindService();
        startService(new Intent(this, FxService.class));

        if (!Application.isSTA) {


            Logd("-----MainAct  isSTA  true");

        } else {

            Logd("-----MainAct  isSTA  false");

            // The Handler is created on the UI thread, so after 1500 ms the file scan, the GPS
            // uploads and the server picture query all run on that thread.
            Handler mHandle = new Handler();
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {


                    FileUtils fu = new FileUtils();
                    fu.searchAllFile(MainAct.this);
                    // Files are uploaded only when the scan found GPS entries and a user is logged
                    // in (id > 0). Each one is sent with coordinates "00.00", "00.00" and type 5.
                    if (fu.GpsList != null && fu.GpsList.size() > 0 && UserInfoRecord.getInstance().getLoginUserId() > 0) {
                        for (int i = 0; i < fu.GpsList.size(); i++) {
                            LibNetwork.getInstance().UploadFile(fu.GpsList.get(i), "00.00", "00.00", 5);
                        }
                    }

                    fileDb.getServerUploadPicture();

                }
            }, 1500);
        }

    }

    /**
     * setPackage makes the action intent explicit to this app, which Android requires for
     * bindService since API 21. BIND_AUTO_CREATE starts UploadService if needed, and conn receives
     * the binder.
     */
    public void bindService() {
        Intent intentMsg = new Intent("com.renvevel.aiproforremote.service.MSG_ACTION");
        intentMsg.setPackage(getPackageName());
        bindService(intentMsg, conn, Context.BIND_AUTO_CREATE);


    }

    public void listentHotSpot() {

        timerToGetHotWifiIP.schedule(new TimerTask() {

            @Override
            public void run() {
                ArrayList<String> IPList = getConnectedHotIP();
                if (IPList.isEmpty()) {
                    return;
                }
                if (IPList.get(IPList.size() - 1).toString().length() > 7) {

                    // The sockets connect 1500 ms later on a separate Timer, after DVR_IP has been
                    // set and RemoteManager has started, since the polling timer is cancelled
                    // right below.
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            CommandSocket.getInstance().connect();
                            FileSocket.getInstance().Connect();
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(task, 1500);

                    Log("usable IP:", IPList.get(IPList.size() - 1));

                    Application.DVR_IP = IPList.get(IPList.size() - 1);

                    RemoteManager.getInstance().startNetwork();
                    // Cancelling here stops further polls; the outer Timer's thread then ends.
                    timerToGetHotWifiIP.cancel();

                } else {
                    Log("unusable IP:", IPList.get(IPList.size() - 1).toString    ());
                }

            }
        }, 0, 4000);
    }

    /**
     * finish() leads to onDestroy, which in turn calls exit().
     */
    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickTextBtn() {

    }

    @Override
    public void onClickFunctionBtn() {
        Intent int_CallConnectAct = new Intent(this, LinkAct.class);
        startActivity(int_CallConnectAct);
    }

    @Override
    public void onClickMore(boolean bState) {
    }

    @Override
    public void setTitle(String title) {
    }

    /**
     * Reads /proc/net/arp line by line, splitting on runs of spaces. From rows with at least four
     * fields it takes field 0 as the IP and field 3 as the hardware address. On any exception it
     * closes the reader and returns the IPs gathered so far, so the result may be empty but is
     * never null.
     */
    private ArrayList<String> getConnectedHotIP() {
        ArrayList<String> connectedIP = new ArrayList<String>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                Logd(" hot wifi :line:" + line);
                String[] splitted = line.split(" +");
                if (splitted != null && splitted.length >= 4) {
                    // Basic sanity check
                    String ip = splitted[0];
                    String Mac = splitted[3];
                    Logd("hotIP:" + ip);

                    if (Mac.isEmpty() == false) {
                        Logd("Mac:" + Mac);
                        String[] address = Mac.split(":");
                        // The && chain short-circuits, so address[1] and address[2] are read only
                        // when the first part is "00". A fourth field without colons fails the
                        // first test and its row is kept.
                        if (address[0].equals("00") && address[1].equals("00") && address[2].equals("00")) {
                            continue;
                        }

                    }

                    connectedIP.add(ip);
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return connectedIP;
    }

    /**
     * Maps tabs to fragment ids: file → 0, remote → 1, setting → 6, browser → 8. Unknown ids are
     * ignored.
     */
    @Override
    public void onClickNavigationBtn(int navigationId)
    {
        switch (navigationId) {
            case com.renvevel.aiproforremote.unistrong.R.id.fragment_item_file:
                mainFragmentManager.addFragment(0);
                break;
            case com.renvevel.aiproforremote.unistrong.R.id.fragment_item_remote:
                mainFragmentManager.addFragment(1);
                break;
            case com.renvevel.aiproforremote.unistrong.R.id.fragment_item_setting:
                mainFragmentManager.addFragment(6);
                break;
            case com.renvevel.aiproforremote.unistrong.R.id.fragment_item_brower:
                mainFragmentManager.addFragment(8);
                break;
            default:
                break;
        }
    }

    /**
     * Registered only between onResume and onPause. Only "get_recordfile_success" does work: it
     * parses the path in "key_string", and if the path contains "photo" or "share" it also queries
     * the local database with it.
     */
    public class BroadcastReceiverForMainAct extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Logd("---------BroadcastReceiverForMainAct---" + arg1.getAction());

            if (arg1.getAction().equals("search_completely")) {
            } else if (arg1.getAction().equals("localmedia_addnewmedia")) {

            } else if (arg1.getAction().equals("thumbnail_completely")) {

            } else if (arg1.getAction().equals("get_recordfile_success")) {

                String name = arg1.getStringExtra("key_string");

                parseRecordFile(name);

                if (name.contains("photo") || name.contains("share")) {
                    fileDb.queryLocalDb(name);
                }
            }
        }

    }
    ;

    /**
     * Returns quietly when the file can't be read, and only paths containing "track" are
     * processed. The GPS list is cleared and refilled from the last line to the first, skipping
     * empty lines and stripping "\r". For content "a\r\nb\r\n", split drops the trailing empty
     * string, giving ["a\r", "b\r"], so "b" is added before "a".
     */
    public void parseRecordFile(String filePath) {
        //解析txt文件；
        String recordContext = UtilAssist.ReadTxtFile(filePath);

        BaseApplication.Logd("------------解析txt文件 ", filePath);
        if (recordContext != null) {
            String[] fileContentArray = recordContext.split("\n");
            if (filePath.contains("track")) {

                FileList.getInstance().clearGpsList();

                BaseApplication.Logd("--------fileContentArray.length:", fileContentArray.length + "");
                for (int i = fileContentArray.length - 1; i >= 0; i--) {
                    String fileName = fileContentArray[i];
                    if (!fileName.equals("")) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        fileName = fileName.replace("\r", "");
                        map.put("fileName", fileName);
                        FileList.getInstance().addGpsListItem(map);
                    }
                }
            }
        }
    }


    /**
     * On "update_device" it notifies the callback, recursively deletes the two update folders
     * under the SD path, and 2000 ms later, on a Timer thread, calls CompleteUpdate. The progress
     * actions forward "key_int" (default 0) to SetProgress or SetMaxValue.
     */
    public class BroadcastReceiverForUpdateDVR extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {


            if (arg1.getAction().equals("update_device")) {

                iCallbackUpdateComplete.callback();

                FileUtils fu = new FileUtils();
                fu.RecursionDeleteFile(new File(fu.getSDPATH() + "Unistrong/update/"));
                fu.RecursionDeleteFile(new File(fu.getSDPATH() + "Unistrong/update2/"));

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        AmbaDeviceCommand.CompleteUpdate();
                    }

                }, 2000);

            } else if (arg1.getAction().equals("push_loading")) {

                int value = arg1.getIntExtra("key_int", 0);
                iCallbackUpdateComplete.SetProgress(value);
            } else if (arg1.getAction().equals("push_max_value")) {

                int value = arg1.getIntExtra("key_int", 0);
                iCallbackUpdateComplete.SetMaxValue(value);

            }
        }

    }

}

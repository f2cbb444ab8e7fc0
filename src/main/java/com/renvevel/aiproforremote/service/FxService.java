/*
 * Runs a background timer that checks connectivity every two seconds and sends the result to a
 * handler built with the service, which adds or removes a floating overlay button. The timer
 * thread only decides: message 1 means show and message 2 means hide, and every WindowManager call
 * happens in the handler. The handler's hasAddview flag stops a second add while the view is up.
 * The button's height above the bottom edge scales with the screen density, read in onCreate from
 * the last activity.
 */
package com.renvevel.aiproforremote.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a floating button over other apps while the phone has no network, or is connected to a
 * network whose name starts with "Renvevel". It hides the button on any other connected network.
 */
public class FxService extends Service {
    private static final String TAG = "FxService";
    LinearLayout mFloatLayout;
    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    Button mFloatView;
    private Timer timer;
    /**
     * Used when onCreate finds no activity; it scales the 55-unit bottom offset, so 2.0 gives 110
     * px and a 3.0 screen gives 165 px.
     */
    float density = 2.0f;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "oncreat");
        if (Application.getInstance().getLastActivity() != null) {
            DisplayMetrics metric = new DisplayMetrics();
            Application.getInstance().getLastActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            density = metric.density;
        }

        timer = new Timer();
        // Delay 0 and period 2000 ms mean the first check runs at once on the timer thread and
        // then every two seconds; results go out as messages instead of touching views from this
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Any exception, such as a null last activity, ends this tick without a message;
                // the next tick two seconds later tries again.
                try {

                    ConnectivityManager conMan = (ConnectivityManager) Application.getInstance().getLastActivity()
                            .getSystemService(Application.CONNECTIVITY_SERVICE);
                    NetworkInfo info = conMan.getActiveNetworkInfo();
                    WifiManager mWifiManager = (WifiManager) Application.getInstance()
                            .getSystemService(Application.WIFI_SERVICE);
                    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                    // No active network leads to the show message, as does any state other than
                    // CONNECTED in the last branch.
                    if (info == null) {
                        handler.sendEmptyMessage(1);

                    } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                        String wifiSSID;
                        // Connected but with no Wi-Fi info or SSID leads to the hide message.
                        if (wifiInfo == null || wifiInfo.getSSID() == null) {
                            handler.sendEmptyMessage(2);
                        } else {
                            wifiSSID = wifiInfo.getSSID();
                            // Only a name that begins with "Renvevel" matches; "Renvevel" found later
                            // in the name does not count.
                            int struts = UtilAssist.getWifiNameFromSSID(wifiSSID).indexOf("Renvevel");
                            if (struts == 0) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }

                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {

                }
            }
        }, 0, 2000);

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * True from a successful addView until the view is removed; it is read and written in the
     * handler and read in onDestroy.
     */
    boolean hasAddview = false;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                try {
                    // Show messages keep coming every two seconds while the condition holds, so
                    // without this check the same layout would be added again on each tick.
                    if (!hasAddview) {
                        createFloatView();
                    }
                } catch (Exception e) {
                }
            } else {
                if (hasAddview && mWindowManager != null && mFloatLayout != null) {
                    Log.d("FloatDebug", "-----remove float view ----");
                    mWindowManager.removeView(mFloatLayout);
                    // Dropping the layout reference along with the flag makes the next show
                    // inflate a new layout.
                    mFloatLayout = null;
                }
                hasAddview = false;
            }
            super.handleMessage(msg);
        }

    };

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();

        mWindowManager = (WindowManager) Application.getInstance().getSystemService(Application.getInstance().WINDOW_SERVICE);
        Log.i(TAG, "mWindowManager--->" + mWindowManager);

        // TYPE_PHONE places the window above other apps, and FLAG_NOT_FOCUSABLE lets key input go
        // to the window underneath.
        wmParams.type = LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // With BOTTOM gravity, y is measured up from the bottom edge, so the button sits 55 times
        // density pixels above it, centred horizontally.
        wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        Log.d("FloatDebug", "density:" + density);
        wmParams.x = 0;
        wmParams.y = (int) (55 * density);
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);
        Log.d("FloatDebug", "windows add float view !");
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatView = (Button) mFloatLayout.findViewById(R.id.float_id);
        // Unbounded measure specs are used only so the button's half width and height can be
        // logged; the values play no part in placement.
        mFloatLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
        Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);

        // Set last, so if addView or findViewById throws, the flag stays false and the next show
        // message tries again.
        hasAddview = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Drops show or hide messages already queued, so none of them acts after the service is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        // mWindowManager is set whenever hasAddview is true, because createFloatView assigns it
        // before the flag.
        if (hasAddview && mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
        }
    }
}

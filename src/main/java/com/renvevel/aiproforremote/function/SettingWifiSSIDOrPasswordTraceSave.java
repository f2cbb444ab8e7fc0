/*
 * Tracks one change of the device's Wi-Fi name and password, from the command sent to the device
 * until the phone rejoins the renamed network. startTrace stores the old and new credentials and
 * issues the command. changeSuccess writes the new credentials into the link record and arms
 * oldWifiBreak. When the device's network drops, oldWifiBreak either reconnects at once or opens a
 * 50-second window in which newWifiOnline can finish the trace. Each stage reports through a
 * broadcast, and all state lives in the one shared instance.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

import java.util.Timer;
import java.util.TimerTask;

public class SettingWifiSSIDOrPasswordTraceSave {

    public void Logd(String msg) {
        Application.Logd(getClass().getCanonicalName(), msg);
    }
    
    /**
     * Timeout timer for the reconnect window; it is non-null only from openLinkTimer until
     * closeLinkTimer runs.
     */
    private Timer timerToRestartTimer;
    /**
     * Milliseconds, as Timer.schedule takes them: 50 * 1000 gives a 50-second wait for the new
     * network.
     */
    public final static int RESTART_WAITTIME = 50 * 1000;
    String newWifiSSID;
    String newwifiPassword;
    String  oldWifiSSID;
    String  oldWifiPassword;
    /**
     * Holder class: the shared instance is built when getInstance first touches this class.
     */
    public static class SettingWifiSSIDOrPasswordTraceProduce {
        public static SettingWifiSSIDOrPasswordTraceSave instance = new SettingWifiSSIDOrPasswordTraceSave();
    }
    
    public static SettingWifiSSIDOrPasswordTraceSave getInstance()
    {
        return SettingWifiSSIDOrPasswordTraceProduce.instance;
    }
    
    /**
     * True from startTrace until the trace ends by success, failure or timeout; while it is true,
     * further startTrace calls are ignored.
     */
    boolean bSettingWifiSSIDState;
    boolean bAutoContectNewWifi;
    
    public boolean isbSettingWifiSSIDState() {
        return bSettingWifiSSIDState;
    }

    /**
     * Clearing the state also clears the auto-connect flag, so a late newWifiOnline after a
     * failure or timeout does nothing.
     */
    public void setbSettingWifiSSIDState(boolean bSettingWifiSSIDState) {
        this.bSettingWifiSSIDState = bSettingWifiSSIDState;
        if(this.bSettingWifiSSIDState == false)
        {
            bAutoContectNewWifi = false;
        }
    }
    
    public boolean isAutoContectNewWifi() {
        return bAutoContectNewWifi;
    }

    public void setAutoContectNewWifi(boolean bContectNewWifi) {
        bAutoContectNewWifi = bContectNewWifi;
    }

    public void changeWifiInfoFailue()
    {
        setbSettingWifiSSIDState(false);
        
        UtilAssist.Util_SendBroadCast("changewifiinfo_failue");
    }
    public void startTrace( String  oldwifiSSID, 
                            String  oldwifiPassword, 
                            String newwifiSSID, 
                            String newwifiPassword)
    {
        // Only one change runs at a time; a call during an active trace keeps the first
        // credentials and sends no command.
        if(bSettingWifiSSIDState == false)
        {
            setbSettingWifiSSIDState(true);
            
            this.oldWifiSSID = oldwifiSSID;
            this.oldWifiPassword = oldwifiPassword;
            this.newWifiSSID = newwifiSSID;
            this.newwifiPassword = newwifiPassword;
            
            AmbaDeviceCommand.setWifiSSIDOrPassword(newwifiSSID, newwifiPassword);
        }
    }
    
    /**
     * Ends the trace and asks the phone to join the new network with the new password.
     */
    public void closeTrace()
    {
        setbSettingWifiSSIDState(false);
        
        UtilAssist.Util_SendBroadCast("wifirestart_success_link");
        
        DeviceWifiManager.getInstance().Connect(newWifiSSID, newwifiPassword);
    }
    /**
     * Set by changeSuccess and cleared on the first matching break, so oldWifiBreak acts at most
     * once per success.
     */
    boolean bSettingSuccess;
    public void changeSuccess()
    {
        // A success report that arrives outside an active trace is dropped.
        if(bSettingWifiSSIDState)
        {
            
            DeviceLinkManager.getInstance().changeContent(oldWifiSSID, oldWifiPassword, newWifiSSID, newwifiPassword);
            
            UtilAssist.Util_SendBroadCast("changewifiinfo_success");
            
            bSettingSuccess = true;
        }
    }
    /**
     * strSSID must be non-null. The trace finishes only while the reconnect window is open, the
     * joined SSID is the new one, and the current link record already holds the new SSID.
     */
    public void newWifiOnline(String strSSID)
    {
        if((bAutoContectNewWifi==true) && strSSID.equals(newWifiSSID))
        {
            if(DeviceLinkManager.getInstance().getCurrentDeviceLinkInfo().deviceLinkInfo.ssid.equals(newWifiSSID))
            {
                closeLinkTimer();
                
                closeTrace();
            }
        }
    }

    public void oldWifiBreak(String strSSID)
    {
        // A break on either the old or the new SSID counts, since the device may drop under either
        // name.
        if(bSettingSuccess && (strSSID.equals(oldWifiSSID)||strSSID.equals(newWifiSSID)))
        {
            // The link record holds the new SSID only after changeSuccess updated it, which ties
            // this break to a completed change.
            if(DeviceLinkManager.getInstance().getCurrentDeviceLinkInfo().deviceLinkInfo.ssid.equals(newWifiSSID))
            {
                
                bSettingSuccess = false;
                
                UtilAssist.Util_SendBroadCast("wifi_restart");
                
                // state 0: device currently not linked
                if(DeviceLinkManager.getInstance().getCurrentDeviceLinkInfo().state==0)
                {
                    // With no link to wait for, the trace ends at once and no timer is started.
                    DeviceWifiManager.getInstance().Connect(newWifiSSID, newwifiPassword);
                    closeTrace();
                }
                else
                {
                
                    // Otherwise waits up to RESTART_WAITTIME for newWifiOnline to see the new
                    // network.
                    openLinkTimer();
                    
                }
            }
        }
    }
    
    /**
     * The task runs on the Timer's own thread. If newWifiOnline has not cancelled it within 50
     * seconds, it clears the trace state, drops the timer and broadcasts the timeout.
     */
    public void openLinkTimer()
    {
        bAutoContectNewWifi = true;
        timerToRestartTimer = new Timer();
        timerToRestartTimer.schedule(new TimerTask()
        {
            public void run()
            {
                setbSettingWifiSSIDState(false);
                closeLinkTimer() ;
                UtilAssist.Util_SendBroadCast("wifirestart_outtime");
                setAutoContectNewWifi(false);
            }
        }, RESTART_WAITTIME);
    }
    /**
     * Does nothing when no timer is pending, so both the timeout task and newWifiOnline can call
     * it.
     */
    public void closeLinkTimer()
    {
        if (timerToRestartTimer != null) {
            timerToRestartTimer.cancel();
            timerToRestartTimer = null;
        }
    }

}

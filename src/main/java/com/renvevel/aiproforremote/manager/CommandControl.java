/*
 * Keeps a process-wide queue of outgoing commands, each a map holding a message id and a command
 * string, and sends them one at a time through CommandSocket. addCommand enqueues a command and
 * starts sending if nothing is in flight. sendCommand posts the head while holding FileSocket.lock
 * and sets msgSending. dealCommand is called with the id of a reply; it drops the head and sends
 * the next. The msgSending flag is the shared state that keeps one command in flight at a time.
 */
package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforremote.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/*
 * 网络命令管理
 */
public class CommandControl {
    /**
     * Cancelled and cleared by deleteCommandLinkTimer.
     */
    private Timer timerToLinkTimer;
    //命令等待池
    public ArrayList<HashMap<String, Object>> commandList = new ArrayList<HashMap<String, Object>>();
    private static final String KEY_MSG = "key_msg";
    private static final String KEY_STRING = "key_string";
    private static final int NUM_ZERO = 0;
    /**
     * True from the moment sendCommand posts a command until dealCommand or resetMsgSending clears
     * it.
     */
    boolean msgSending = false;

    public List<HashMap<String, Object>> getCommandList() {
        return commandList;
    }

    public void resetMsgSending() {
        msgSending = false;
    }

    public boolean getMsgSending() {
        return msgSending;
    }

    static class CommandControlProduce {
        /**
         * Holder class: the instance is created when getInstance first loads this class, and the
         * JVM runs that initialisation once, even across threads.
         */
        public static CommandControl instance = new CommandControl();
    }

    public static CommandControl getInstance() {
        return CommandControlProduce.instance;
    }

    public void Logd(String printString) {
        Application.Logd(getClass().getCanonicalName(), printString);
    }

    private CommandControl() {
        super();
    }

    /**
     * 添加Msg和命令
     *
     * @param msg     Msg
     * @param command 命令
     */
    public void addCommand(int msg, String command) {
        Logd("15022816 - addCommand - msg = " + msg + ",command:" + command + ",commandList.size()" + commandList.size());
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_MSG, msg);
        map.put(KEY_STRING, command);

        // This one message id goes to the front so it is sent before queued commands; all other
        // ids go to the back.
        if (msg == 134217753) {//该命令放在队首优先发送
            // HashMap equality compares both entries, so only an identical id and command string
            // counts as a duplicate.
            if (!commandList.contains(map)) {//有所以该命令尚未处理 则不重复添加该命令了
                commandList.add(NUM_ZERO, map);
            }
        } else {
            if (!commandList.contains(map)) {
                commandList.add(map);
            }
        }
        // 如果没有正处在读写命令 则写到命令通道中
        if (!msgSending) {
            sendCommand();
        }
    }

    /**
     * 处理回调命令
     *
     * @param msg Msg
     */
    public void dealCommand(int msg) {
        Logd("150328 -- dealCommand -- msg = " + msg + ",commandList.size():" + commandList.size());
        if (commandList.size() == 0) {
            return;
        }
        Logd("150329 --" + commandList.get(0).get(KEY_MSG));
        // The head is removed only when its id matches msg and no send is marked in progress. In
        // either case the flag is then cleared and sendCommand posts whatever is now at the head,
        // which can be the same command again.
        if ((Integer) commandList.get(0).get(KEY_MSG) == msg) {
            if (!msgSending) {
                Logd(commandList.get(0).get(KEY_STRING).toString());
                commandList.remove(0);
            }
        }
        msgSending = false;
        sendCommand();
    }

    /**
     * 向连接写命令
     */
    public void sendCommand() {
        // 有正在读写命令或者命令池为空 则不在进行命令执行 等待处理完毕后再进行处理
        synchronized (FileSocket.lock) {
            Logd("150328 -- sendCommand -- msgSending = " + msgSending + " commandList.isEmpty() = " + commandList.isEmpty());
            // Checking and setting the flag together under the lock stops two callers from posting
            // at once; the head stays queued until dealCommand removes it.
            if (!msgSending && !commandList.isEmpty()) {
                msgSending = true;

                // 取得第1条命令执行 保证为FIFO
                if (commandList.size() > 0) {
                    CommandSocket.getInstance().postCommand((String) commandList.get(0).get(KEY_STRING));
                }
            }
        }
    }

    public void sendCommandLinkTimer() {

    }

    //--------------------------------- 链路定时器 -------------------------------------------------

    /**
     * 删除链路定时器
     */
    public void deleteCommandLinkTimer() {
        if (timerToLinkTimer != null) {
            timerToLinkTimer.cancel();
            timerToLinkTimer = null;
        }
    }

}

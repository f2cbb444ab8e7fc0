/*
 * Shows the device's recorded files on three swipeable pages: pictures at position 0, videos at 1
 * and emergency recordings at 2. Each page is a fragment whose PreviewAdapter this activity reads
 * and changes directly. Switching to a page whose adapter is null or empty calls
 * DeviceAllInfo.pathTransform with photo.txt, share.txt or event.txt. A "get_recordfile_success"
 * broadcast then carries a file path, and parseRecordFile turns that file's lines into fileName
 * maps in the FileList singleton and broadcasts to the matching fragment. Multi-select, select-all
 * and delete work on the page the ViewPager currently shows. Progress dialogs are found through
 * currIndex and driven by the broadcast receivers registered in onCreate and unregistered in
 * onDestroy.
 */
package com.renvevel.aiproforremote.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.fragment.PreviewEmergencyTitle;
import com.renvevel.aiproforremote.fragment.PreviewPictureTitle;
import com.renvevel.aiproforremote.fragment.PreviewVideoTitle;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.CommandControl;
import com.renvevel.aiproforremote.struct.SerializableMap;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.FragmentAdapter;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.PreviewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 回放界面有actionbar,界面是3个fragment,有视频、图片、紧急录像切换按钮
 */
public class Preview extends FragmentActivity implements ActionBar.TabListener,
        View.OnClickListener {
    private ActionBar actionBar;
    private ActionBar.Tab videoTab, pictureTab, emergTab;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    /**
     * The order of this list sets each fragment's page position, so it must stay in step with the
     * three index constants below.
     */
    private List<Fragment> list;// ViewPager的数据源
    /**
     * These are positions in both the ViewPager and the fragment list; picture is 0 because
     * onCreate adds it first, so reordering the list means changing these values too.
     */
    public static final int VIDEO_INDEX = 1, PICTURE_INDEX = 0,
            EMERGENCY_INDEX = 2;

    /**
     * After recreation these point to the fragments FragmentManager restored, so later calls reach
     * the fragments actually on screen rather than fresh, unattached ones.
     */
    PreviewPictureTitle previewPicture;
    PreviewVideoTitle previewVideo;
    PreviewEmergencyTitle previewEmergency;
    /**
     * Filled by setActionBarLayout from the custom action bar view; setSelectStyle dereferences
     * them, so that method must have found them first.
     */
    Button iv_video, iv_picture, iv_urgentVideo;
    /**
     * Function bar holding the select-all and delete buttons; chooseItem toggles it and every page
     * change hides it.
     */
    public RelativeLayout relativeLayout;
    public Button deleteBtn, selectAllBtn;
    /**
     * Page that was shown before the latest onPageSelected call finishes; the dialog helpers use
     * it to choose which adapter's dialogHint to update or dismiss.
     */
    private int currIndex = 0;
    /**
     * Handles the actions from the factory filter plus transfer failure and record-file arrival;
     * see mRegisterReceiver.
     */
    BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();
    // 下载过程中进度条的更新
    BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
    // 下载文件大小，设置进度条的最大值
    BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();
    /**
     * Dismissed by dialogDismiss, which also sets allowCollect back to true.
     */
    public LockDialog lDialog;
    public boolean allowCollect = true;
    /**
     * Bundle key under which onSaveInstanceState stores the position-to-tag map and onCreate reads
     * it back.
     */
    private static final String BUNDLE_TAG = "bundle_tag";
    /**
     * Maps page position (0, 1, 2) to fragment tag. It is handed to FragmentAdapter through setMap
     * and read back with getMap when state is saved.
     */
    private Map<Integer, String> saveFragmentsMap=null;

    /**
     * Registers the three receivers once, from onCreate; onDestroy unregisters all three, and
     * unregistering a receiver that was never registered throws IllegalArgumentException, so the
     * two must stay paired.
     */
    public void mRegisterReceiver() {
        IntentFilter filter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LOCALFILEUPDATE);
        // The factory filter is extended here, so one receiver sees file-update, transfer-failure
        // and record-file events and dispatches them by action.
        filter.addAction("File_Transfer_Fail");
        filter.addAction("get_recordfile_success");
        registerReceiver(receiver, filter);

        IntentFilter filterDownloading = new IntentFilter();
        filterDownloading.addAction("file_downloading");
        registerReceiver(receiverDownloading, filterDownloading);

        IntentFilter filterDownloadSize = new IntentFilter();
        filterDownloadSize.addAction("file_download_size");
        registerReceiver(receiverDoanloadSize, filterDownloadSize);
    }

    @Override
    protected void onResume() {

        // When a record file has already been fetched and the session is still up, the local copy
        // is parsed again so the lists refresh on return to this screen.
        if ((DeviceAllInfo.getInstance().isbGetRecordFile())
                && DeviceLinkState.getInstance().getSessionState()) {
            parseRecordFile(DeviceAllInfo.getInstance().getLocalRecordFilePath());
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        FragmentManager fm=getSupportFragmentManager();
        if(savedInstanceState!=null){
            // Restored tags are keyed by page position; a tag that FragmentManager no longer knows
            // gives null, and the checks below then build a new fragment.
            saveFragmentsMap=((SerializableMap)savedInstanceState.getSerializable(BUNDLE_TAG)).getMap();

            previewPicture = (PreviewPictureTitle) fm.findFragmentByTag(saveFragmentsMap.get(0));

            if (previewPicture==null) {
                previewPicture = new PreviewPictureTitle();
            }
            previewVideo = (PreviewVideoTitle) fm.findFragmentByTag(saveFragmentsMap.get(1));
            if (previewVideo==null) {
                previewVideo = new PreviewVideoTitle();
            }
            previewEmergency = (PreviewEmergencyTitle) fm.findFragmentByTag(saveFragmentsMap.get(2));
            if (previewEmergency==null) {
                previewEmergency = new PreviewEmergencyTitle();
            }
        }else{
            // First launch, or no saved state: all three fragments start fresh.
            previewPicture = new PreviewPictureTitle();
            previewVideo = new PreviewVideoTitle();
            previewEmergency = new PreviewEmergencyTitle();
        }

        // Adds this activity to the application's list; onDestroy removes it again with
        // deleteLastActivity.
        Application.getInstance().addActivity(this, getClass().getCanonicalName());
        lDialog = new LockDialog(this);
        viewPager = (ViewPager) findViewById(R.id.preview_container);
        list = new ArrayList<Fragment>();
        BaseApplication.Logd("yzy", " ------Preview onCreate-----previewPicture=" + previewPicture);
        // Must run before any page change, because it fills the three buttons that setSelectStyle
        // styles.
        setActionBarLayout(R.layout.actionbar_preview);

        list.add(previewPicture);
        list.add(previewVideo);
        list.add(previewEmergency);

        selectAllBtn = (Button) findViewById(R.id.select_all_btn);
        selectAllBtn.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
        deleteBtn.setOnClickListener(this);
        relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);

        // The adapter receives the fragments in list order, which fixes the positions the index
        // constants refer to.
        adapter = new FragmentAdapter(fm, list);
        viewPager.setAdapter(adapter);

        // The page listener is attached only after this call, so the first page gets no
        // onPageSelected; the photo listing is therefore requested directly a few lines below.
        viewPager.setCurrentItem(0);//默认加载图片状态
        if(saveFragmentsMap==null){
            saveFragmentsMap=new HashMap<Integer, String>();
        }
        // A fresh empty map is used on first launch; after recreation the restored map is reused
        // so its tags stay valid.
        adapter.setMap(saveFragmentsMap);
        currIndex = 0;
        // Requests the picture listing for the default first page; its result arrives later as a
        // "get_recordfile_success" broadcast.
        DeviceAllInfo.getInstance().pathTransform("photo.txt");

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Restyles the switch buttons, hides the function bar, requests a listing if the new
            // page is empty, then resets the page being left. For example, swiping from video (1)
            // to emergency (2) requests event.txt when the emergency adapter is empty, then clears
            // the video adapter's selection.
            @Override
            public void onPageSelected(int pos) {
                BaseApplication.Logd("yzy", "----------onPageSelected----------" + pos);
                setSelectStyle(pos);
                relativeLayout.setVisibility(View.GONE);// 每次切换模块是，隐藏多选和全部删除
                switch (pos) {
                    case PICTURE_INDEX:
                        // A listing is requested only when the page has no adapter or no rows, so
                        // a page that is already filled is not fetched again.
                        if (previewPicture.adapter == null
                                || previewPicture.adapter.getCount() == 0) {
                            DeviceAllInfo.getInstance().pathTransform("photo.txt");
                        }
                        // 每次点击切换界面都要将其他界面进行取消就复选(将其他界面的全选按钮、复选框状态进行取消)
                        switch (currIndex) {
                            // Clearing SelectItem, the select-all flag and checkbox mode means no
                            // old selection shows when the user comes back; a null adapter means
                            // that fragment has built no list yet, so there is nothing to reset.
                            case VIDEO_INDEX:
                                if (previewVideo.adapter != null) {
                                    previewVideo.adapter.SelectItem.clear();
                                    previewVideo.adapter.selectAllBoolean = false;
                                    previewVideo.adapter.showCheckBox = false;
                                    previewVideo.adapter.notifyDataSetChanged();
                                }
                                break;
                            case EMERGENCY_INDEX:
                                if (previewEmergency.adapter != null) {
                                    previewEmergency.adapter.SelectItem.clear();
                                    previewEmergency.adapter.selectAllBoolean = false;
                                    previewEmergency.adapter.showCheckBox = false;
                                    previewEmergency.adapter.notifyDataSetChanged();
                                }
                                break;
                        }
                        break;
                    case VIDEO_INDEX:
                        if (previewVideo.adapter == null
                                || previewVideo.adapter.getCount() == 0) {
                            DeviceAllInfo.getInstance().pathTransform("share.txt");
                        }
                        switch (currIndex) {
                            case PICTURE_INDEX:
                                if (previewPicture.adapter != null) {
                                    previewPicture.adapter.SelectItem.clear();
                                    previewPicture.adapter.selectAllBoolean = false;
                                    previewPicture.adapter.showCheckBox = false;
                                    previewPicture.adapter.notifyDataSetChanged();
                                }
                                break;
                            case EMERGENCY_INDEX:
                                if (previewEmergency.adapter != null) {
                                    previewEmergency.adapter.SelectItem.clear();
                                    previewEmergency.adapter.selectAllBoolean = false;
                                    previewEmergency.adapter.showCheckBox = false;
                                    previewEmergency.adapter.notifyDataSetChanged();
                                }
                                break;
                        }
                        break;
                    case EMERGENCY_INDEX:
                        if (previewEmergency.adapter == null
                                || previewEmergency.adapter.getCount() == 0) {
                            DeviceAllInfo.getInstance().pathTransform("event.txt");
                        }
                        switch (currIndex) {
                            case PICTURE_INDEX:
                                if (previewPicture.adapter != null) {
                                    previewPicture.adapter.SelectItem.clear();
                                    previewPicture.adapter.selectAllBoolean = false;
                                    previewPicture.adapter.showCheckBox = false;
                                    previewPicture.adapter.notifyDataSetChanged();
                                }
                                break;
                            case VIDEO_INDEX:
                                if (previewVideo.adapter != null) {
                                    previewVideo.adapter.SelectItem.clear();
                                    previewVideo.adapter.selectAllBoolean = false;
                                    previewVideo.adapter.showCheckBox = false;
                                    previewVideo.adapter.notifyDataSetChanged();
                                }
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Updated last, because the reset logic above needs the previous page.
                currIndex = pos;
            }
        });
        mRegisterReceiver();
    }

    /**
     * Position 0 is the left picture button, 1 the center video button and 2 the right emergency
     * button. The selected button gets the _sel background and white text, the others gray; any
     * other value leaves all three unchanged.
     */
    @SuppressLint("ResourceAsColor")
    public void setSelectStyle(int pos) {
        switch (pos) {
            case 1:
                iv_video.setBackgroundResource(R.drawable.bg_text_center_sel);
                iv_picture.setBackgroundResource(R.drawable.bg_text_left);
                iv_urgentVideo.setBackgroundResource(R.drawable.bg_text_right);

                iv_video.setTextColor(getResources().getColorStateList(
                        R.color.white));
                iv_picture.setTextColor(getResources().getColorStateList(
                        R.color.gray));
                iv_urgentVideo.setTextColor(getResources().getColorStateList(
                        R.color.gray));
                break;
            case 0:
                iv_video.setBackgroundResource(R.drawable.bg_text_center);
                iv_picture.setBackgroundResource(R.drawable.bg_text_left_sel);
                iv_urgentVideo.setBackgroundResource(R.drawable.bg_text_right);

                iv_video.setTextColor(getResources().getColorStateList(
                        R.color.gray));
                iv_picture.setTextColor(getResources().getColorStateList(
                        R.color.white));
                iv_urgentVideo.setTextColor(getResources().getColorStateList(
                        R.color.gray));
                break;

            case 2:
                iv_video.setBackgroundResource(R.drawable.bg_text_center);
                iv_picture.setBackgroundResource(R.drawable.bg_text_left);
                iv_urgentVideo.setBackgroundResource(R.drawable.bg_text_right_sel);

                iv_video.setTextColor(getResources().getColorStateList(
                        R.color.gray));
                iv_picture.setTextColor(getResources().getColorStateList(
                        R.color.gray));
                iv_urgentVideo.setTextColor(getResources().getColorStateList(
                        R.color.white));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 视频、图片和紧急录像三个Tab的actionbar的设置
     */
    private void setUpActionBar() {
        // 设置ActionBar
        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.top_bg));
        actionBar.setDisplayShowTitleEnabled(false);
        // 设置导航模式
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // 初始化三个Tab选项卡
        videoTab = actionBar.newTab();
        pictureTab = actionBar.newTab();
        emergTab = actionBar.newTab();
        // 设置Tab图标
        videoTab.setIcon(R.drawable.remotecontrolbar_record_on);
        pictureTab.setIcon(R.drawable.remotecontrolbar_photo);
        emergTab.setIcon(R.drawable.video_emer_off);

        // 为Tab选项卡绑定监听器
        videoTab.setTabListener(this);
        pictureTab.setTabListener(this);
        emergTab.setTabListener(this);

        actionBar.addTab(videoTab);
        actionBar.addTab(pictureTab);
        actionBar.addTab(emergTab);
    }

    /**
     * Replaces the action bar content with the inflated layout at full width, and keeps the three
     * page buttons from it. If getActionBar returns null, nothing is inflated and the button
     * fields stay unset.
     */
    public void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(layoutId, null);

            iv_picture = (Button) v.findViewById(R.id.iv_picture);
            iv_video = (Button) v.findViewById(R.id.iv_video);
            iv_urgentVideo = (Button) v.findViewById(R.id.iv_urgentVideo);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(v, layout);
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }

    /**
     * Uses the same listing rule as onPageSelected, then moves the ViewPager to the tab's
     * position; if that changes the page, onPageSelected runs as well.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        BaseApplication.Logd("yzy", " tab position=" + tab.getPosition());
        switch (tab.getPosition()) {
            case PICTURE_INDEX:
                if (previewPicture.adapter == null
                        || previewPicture.adapter.getCount() == 0) {
                    DeviceAllInfo.getInstance().pathTransform("photo.txt");
                }
                break;
            case VIDEO_INDEX:
                if (previewVideo.adapter == null
                        || previewVideo.adapter.getCount() == 0) {
                    DeviceAllInfo.getInstance().pathTransform("share.txt");
                }
                break;
            case EMERGENCY_INDEX:
                if (previewEmergency.adapter == null
                        || previewEmergency.adapter.getCount() == 0) {
                    DeviceAllInfo.getInstance().pathTransform("event.txt");
                }
                break;
        }
        // setCurrentItem切换到指定的fragment
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Dispatches by view id. The three page buttons move the ViewPager, and multi-select,
     * select-all and delete act on the page currently shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video:
                viewPager.setCurrentItem(VIDEO_INDEX);
                break;
            case R.id.iv_picture:
                viewPager.setCurrentItem(PICTURE_INDEX);
                break;
            case R.id.tv_choose:// 多选
                chooseItem(viewPager.getCurrentItem());
                break;
            case R.id.preview_back_btn:
                finish();
                break;
            case R.id.iv_urgentVideo:
                viewPager.setCurrentItem(EMERGENCY_INDEX);
                break;
            case R.id.select_all_btn:
                selectAll(viewPager.getCurrentItem());
                break;
            case R.id.iv_checkboxDel:
                deleteMul(viewPager.getCurrentItem());
                break;
            default:
                break;
        }
    }

    /**
     * Flips the adapter's select-all flag. When turned on, every row's fileName is added to
     * SelectItem; when turned off, SelectItem is emptied. The flag must be one of the three
     * indices, and that page's adapter must already exist, because the adapter is dereferenced
     * without a check.
     */
    public void selectAll(int flag) {
        PreviewAdapter adapter = null;
        switch (flag) {
            case PICTURE_INDEX:
                adapter = previewPicture.adapter;
                break;
            case VIDEO_INDEX:
                adapter = previewVideo.adapter;
                break;
            case EMERGENCY_INDEX:
                adapter = previewEmergency.adapter;
                break;
        }
        adapter.selectAllBoolean = !adapter.selectAllBoolean;
        if (adapter.selectAllBoolean) {// 如果选中了全部
            int length = adapter.getCount();
            for (int i = 0; i < length; i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = adapter.getItem(i);
                // The contains check keeps names from appearing twice. For example, if [a] was
                // already picked by hand and the rows are a, b and c, the result is [a, b, c].
                if (!adapter.SelectItem.contains(map.get("fileName").toString()))
                    adapter.SelectItem.add(map.get("fileName").toString());
            }
            adapter.notifyDataSetChanged();
        } else {// 如果取消了全部选中状态
            adapter.SelectItem.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletion needs checkbox mode to be on and at least one name selected; otherwise a toast is
     * shown. Each page maps to its own device directory constant, which IsSureDel puts in front of
     * each file name.
     */
    public void deleteMul(int flag) {
        Application app = Application.getInstance();
        switch (flag) {
            case PICTURE_INDEX:
                if ((!previewPicture.adapter.showCheckBox) || (previewPicture.adapter.SelectItem.size() < 1)) {
                    app.showToast("请选择要删除的文件");
                } else {
                    IsSureDel(previewPicture.adapter.SelectItem, AmbaJsonCommand.DEAFAULT_DIRECTORY, PICTURE_INDEX);
                }
                break;
            case VIDEO_INDEX:
                if ((!previewVideo.adapter.showCheckBox)
                        || (previewVideo.adapter.SelectItem.size() < 1)) {
                    app.showToast("请选择要删除的文件");
                } else {
                    IsSureDel(previewVideo.adapter.SelectItem, AmbaJsonCommand.SHARE_DIRECTORY, VIDEO_INDEX);
                }
                break;
            case EMERGENCY_INDEX:
                if ((!previewEmergency.adapter.showCheckBox)
                        || (previewEmergency.adapter.SelectItem.size() < 1)) {
                    app.showToast("请选择要删除的文件");
                } else {
                    IsSureDel(previewEmergency.adapter.SelectItem, AmbaJsonCommand.EVENT_DIRECTORY, EMERGENCY_INDEX);
                }
                break;
        }
    }

    /**
     * Asks for confirmation. On confirm, it queues a device delete for each selected name,
     * animates each name's row, removes the rows from the data 500 ms later, and shows a polled
     * progress dialog when the command queue is long.
     */
    public void IsSureDel(final ArrayList<String> fileNames, final String dvrDir,
                          final int type) {
        new AlertDialog.Builder(this).setTitle("确定删除？").setMessage("您确定删除 ?")
                .setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Map<String, Object>> list = null;
                        PreviewAdapter adapter = null;
                        PullToRefreshListView myPullRefreshListView = null;
                        switch (type) {
                            case PICTURE_INDEX:
                                list = previewPicture.list;
                                adapter = previewPicture.adapter;
                                myPullRefreshListView = previewPicture.myPullRefreshListView;
                                break;
                            case VIDEO_INDEX:
                                list = previewVideo.list;
                                adapter = previewVideo.adapter;
                                myPullRefreshListView = previewVideo.myPullRefreshListView;
                                break;
                            case EMERGENCY_INDEX:
                                list = previewEmergency.list;
                                adapter = previewEmergency.adapter;
                                myPullRefreshListView = previewEmergency.myPullRefreshListView;
                                break;
                        }

                        int delayAnimation = 0;
                        final List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
                        for (String fileName : fileNames) {

                            BaseApplication.Logd("yzy", "--------delete fileName:" + fileName);
                            // The remote path is the directory, a slash and the bare file name.
                            AmbaDeviceCommand.deleteFile(dvrDir + "/" + fileName);
                            ListView listView = myPullRefreshListView.getRefreshableView();
                            int visbleIndex = listView.getFirstVisiblePosition();
                            // The lookup map holds only fileName, and indexOf uses Map.equals, so
                            // it matches only a dataList entry whose sole entry is that fileName;
                            // otherwise realIndex is -1.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("fileName", fileName);
                            mapList.add(map);
                            int realIndex = adapter.dataList.indexOf(map);
                            BaseApplication.Logd("yzy", "realIndex:" + realIndex + ",visbleIndex:" + visbleIndex);
                            // getChildAt counts only the rows now on screen. For example,
                            // realIndex 5 with first visible position 3 gives child 3. A row
                            // scrolled off screen gives null.
                            View view = listView.getChildAt(realIndex + 1 - visbleIndex);// 由于listView的位置是从1开始，所以要加上1
                            adapter.mulDeleteAnimation(view);
                            BaseApplication.Logd("yzy", "del is succed");
                            delayAnimation += 50;

                        }
                        // Built on the UI thread inside the dialog callback, so this Handler runs
                        // handleMessage on the main looper. All rows are removed in one removeAll
                        // call, which also relies on Map.equals.
                        class MyHandler extends Handler{
                            private PreviewAdapter adapter;
                            private List<Map<String, Object>> mapList;
                            public MyHandler(PreviewAdapter adapter, List<Map<String, Object>> mapList) {
                                this.adapter = adapter;
                                this.mapList = mapList;
                            }

                            @Override
                            public void handleMessage(Message msg) {
                                adapter.dataList.removeAll(mapList);
                                adapter.SelectItem.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The 500 ms delay lets the row animations play before the rows leave the
                        // data list.
                        new MyHandler(adapter, mapList).sendEmptyMessageDelayed(0, 500);

                        // 批量删除的进度条显示
                        final int progressCount = CommandControl.getInstance().commandList.size();
                        BaseApplication.Logd("yzy", "--------progressCount：" + progressCount);
                        // The progress dialog appears only when more than 10 commands are pending;
                        // smaller batches show no progress.
                        if (progressCount > 10) {
                            adapter.dialogHint = new ProgressDialog(Preview.this);
                            adapter.dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
                            adapter.dialogHint.setCancelable(true);//设置进度条是否可以按退回键取消
                            adapter.dialogHint.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
                            adapter.dialogHint.setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher);//设置提示的title的图标，默认是没有的
                            adapter.dialogHint.setTitle("删除");
                            adapter.dialogHint.setMessage("删除多个文件中...");
                            adapter.dialogHint.setMax(progressCount);//设置进度的最大值
                            adapter.dialogHint.show();
                            // Polls the command queue every second on the Timer thread. Progress
                            // is the total minus the commands still pending; for example, 15
                            // queued with 6 left shows 9. When the queue is empty, the dialog is
                            // dismissed and the timer cancelled. Both helpers find this dialog
                            // through currIndex.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    int progress = CommandControl.getInstance().commandList.size();
                                    BaseApplication.Logd("yzy", "----------del run---------");
                                    if (progress > 0) {
                                        dialogUpdate(progressCount - progress);
                                    } else {
                                        dialogDismiss();
                                        timer.cancel();
                                    }
                                }
                            }, 0, 1000);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /**
     * Shows or hides the function bar and flips checkbox mode on the current page's adapter.
     * notifyDataSetInvalidated makes the list rebuild its rows so checkboxes appear or vanish.
     */
    public void chooseItem(int flag) {
        BaseApplication.Logd("yzy", "----------chooseItem------");
        if (relativeLayout.getVisibility() == View.GONE) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else if (relativeLayout.getVisibility() == View.VISIBLE) {
            relativeLayout.setVisibility(View.GONE);
        }
        switch (flag) {
            case 0:
                BaseApplication.Logd("ddddddddddddddddddd", previewPicture.adapter.toString());
                previewPicture.adapter.showCheckBox = !previewPicture.adapter.showCheckBox;
                previewPicture.adapter.notifyDataSetInvalidated();
                break;
            case 1:
                if (previewVideo.adapter == null)
                    ;
                previewVideo.adapter.showCheckBox = !previewVideo.adapter.showCheckBox;
                previewVideo.adapter.notifyDataSetInvalidated();
                break;
            case 2:
                previewEmergency.adapter.showCheckBox = !previewEmergency.adapter.showCheckBox;
                previewEmergency.adapter.notifyDataSetInvalidated();
                break;
        }
    }

    public void showCheckbox() {
    }

    /**
     * Saves the adapter's position-to-tag map inside a SerializableMap, so onCreate can find the
     * fragments that FragmentManager restores.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        /**
         * 保存每个Fragment的Tag
         */
        SerializableMap myMap=new SerializableMap();
        myMap.setMap(adapter.getMap());
        outState.putSerializable(BUNDLE_TAG, myMap);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // FileList is a singleton that outlives this activity, so its three lists are emptied here
        // to avoid showing stale entries next time.
        FileList.getInstance().getImageList().clear();
        FileList.getInstance().getVideoList().clear();
        FileList.getInstance().getEmergList().clear();
        Application.getInstance().deleteLastActivity();
        // Each receiver registered in mRegisterReceiver is unregistered here.
        unregisterReceiver(receiver);
        unregisterReceiver(receiverDownloading);
        unregisterReceiver(receiverDoanloadSize);
        BaseApplication.Logd("Preview", "onDestroy");
        super.onDestroy();
    }

    /**
     * 停止进度条
     */
    public void dialogDismiss() {
        // Dismissing also sets the current page's dialogHint to null, so later dialogUpdate and
        // dialogSetMax calls for that page do nothing.
        lDialog.dismiss();
        allowCollect = true;
        switch (currIndex) {
            case PICTURE_INDEX:
                if (previewPicture.adapter != null
                        && previewPicture.adapter.dialogHint != null) {
                    previewPicture.adapter.dialogHint.dismiss();
                    previewPicture.adapter.dialogHint = null;
                }
                break;
            case VIDEO_INDEX:
                if (previewVideo.adapter != null
                        && previewVideo.adapter.dialogHint != null) {
                    previewVideo.adapter.dialogHint.dismiss();
                    previewVideo.adapter.dialogHint = null;
                }
                break;
            case EMERGENCY_INDEX:
                if (previewEmergency.adapter != null
                        && previewEmergency.adapter.dialogHint != null) {
                    previewEmergency.adapter.dialogHint.dismiss();
                    previewEmergency.adapter.dialogHint = null;
                }
                break;
        }
    }

    /**
     * Sets progress on the current page's dialog, if there is one. The download broadcast passes
     * -1 when its key_int extra is missing.
     */
    public void dialogUpdate(int value) {
        switch (currIndex) {
            case PICTURE_INDEX:
                if (previewPicture.adapter != null
                        && previewPicture.adapter.dialogHint != null)
                    previewPicture.adapter.dialogHint.setProgress(value);
                break;
            case VIDEO_INDEX:
                if (previewVideo.adapter != null
                        && previewVideo.adapter.dialogHint != null)
                    previewVideo.adapter.dialogHint.setProgress(value);
                break;
            case EMERGENCY_INDEX:
                if (previewEmergency.adapter != null
                        && previewEmergency.adapter.dialogHint != null)
                    previewEmergency.adapter.dialogHint.setProgress(value);
                break;
        }
    }

    /**
     * Sets the progress maximum for the current page's dialog. The download-size broadcast
     * supplies the value, or -1 when its key_int extra is missing.
     */
    private void dialogSetMax(int value) {
        switch (currIndex) {
            case PICTURE_INDEX:
                if (previewPicture.adapter != null
                        && previewPicture.adapter.dialogHint != null)
                    previewPicture.adapter.dialogHint.setMax(value);
                break;
            case VIDEO_INDEX:
                if (previewVideo.adapter != null
                        && previewVideo.adapter.dialogHint != null)
                    previewVideo.adapter.dialogHint.setMax(value);
                break;
            case EMERGENCY_INDEX:
                if (previewEmergency.adapter != null
                        && previewEmergency.adapter.dialogHint != null)
                    previewEmergency.adapter.dialogHint.setMax(value);
                break;
        }
    }

    /**
     * Reads the whole text file, splits it on "\n", and strips "\r" from each line to handle CRLF
     * endings. It picks a list by a substring of the path, checking share, then event, then photo.
     * Only the first match applies, and a null read leaves every list as it was.
     */
    public void parseRecordFile(String filePath) {
        String ResultString = UtilAssist.ReadTxtFile(filePath);
        /**
         * 先将字符换解成每个文件的String数据
         */
        BaseApplication.Logd("------------解析txt文件 ", filePath);

        if (ResultString != null) {
            String[] fileContent = ResultString.split("\n");
            if (filePath.contains("share")) {
                FileList.getInstance().clearVideoList();

                BaseApplication.Logd("--------fileContentArray.length:", fileContent.length + "");
                // Video lines are added last line first; for example, lines a, b, c give the list
                // c, b, a.
                for (int i = fileContent.length - 1; i >= 0; i--) {
                    String temp = fileContent[i];
                    if (temp.equals("")) { // 去除空行数据
                        continue;
                    } else {
                        Map<String, Object> map = new HashMap<String, Object>();
                        temp = temp.replace("\r", "");
                        map.put("fileName", temp);
                        FileList.getInstance().addVideoListItem(map);
                    }
                }
                UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.video");
            } else if (filePath.contains("event")) {
                FileList.getInstance().clearEmergList();
                // Emergency lines keep their order in the file.
                for (String temp : fileContent) {
                    if (temp.equals("")) { // 去除空行数据
                        continue;
                    } else {
                        Map<String, Object> map = new HashMap<String, Object>();
                        temp = temp.replace("\r", "");
                        map.put("fileName", temp);
                        FileList.getInstance().addEmergListItem(map);
                    }
                }
                UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.event");
            } else if (filePath.contains("photo")) {
                FileList.getInstance().clearImageList();
                for (int i = 0; i < fileContent.length; i++) {
                    String temp = fileContent[i];
                    if (temp.equals("")) { // 去除空行数据
                        continue;
                    } else {
                        Map<String, Object> map = new HashMap<String, Object>();
                        temp = temp.replace("\r", "");
                        map.put("fileName", temp);
                        FileList.getInstance().addImageListItem(map);
                        if (i < 10) {
                            FileList.getInstance().addImageThumb(map);
                        }
                    }
                }
                // Each branch ends with a broadcast that tells only the matching fragment to
                // reload from FileList.
                UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.picture");
            }
        }
    }

    /**
     * A finished download and a failed transfer both close the progress dialogs; a record-file
     * event parses the path sent in the key_string extra.
     */
    class BroadcastReceiverForFileToPreview extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("localmedia_addnewmedia")) {
                BaseApplication.Logd("yzy", "下载完！dismiss");
                dialogDismiss();
            } else if (intent.getAction().equals("File_Transfer_Fail")) {
                BaseApplication.Logd("yzy", "下载失败！dismiss");
                dialogDismiss();
            } else if (intent.getAction().equals("get_recordfile_success")) {
                BaseApplication.Logd("150208 -- recordFile -- ", intent.getStringExtra("key_string"));
                parseRecordFile(intent.getStringExtra("key_string"));
            }
        }
    }

    /**
     * Forwards the downloaded amount to the current page's progress dialog.
     */
    class BroadcastReceiverForFileToPreviewDownloadProgress extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("file_downloading")) {
                dialogUpdate(intent.getIntExtra("key_int", -1));
            }
        }
    }

    /**
     * Sets the current page's progress maximum from the reported download size.
     */
    class BroadcastReceiverForFileToPreviewDownloadSize extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("file_download_size")) {
                dialogSetMax(intent.getIntExtra("key_int", -1));
            }
        }
    }

    /**
     * Moves the ViewPager to the fixed page index given at construction.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index;

        MyOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

}

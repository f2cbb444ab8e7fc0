/*
 * Lists the cloud driving records held by UserInfoRecord in a pull-to-refresh list and pages
 * through them. Pulling down requests page 1 and resets pageCount, while pulling up requests the
 * current pageCount. When the records-changed broadcast arrives, the receiver re-sorts the shared
 * list, redraws the adapter, advances pageCount and posts a message so the handler ends the
 * refresh animation. A long press toggles multi-select mode, in which taps add rows to selectInfos
 * and a bottom popup offers deletion. Outside that mode, a tap opens DrivingRecordDisplayAct, and
 * a successful delete removes the selected records from the shared list.
 */
package com.renvevel.aiproforremote.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.TimeTag;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

/**
 * 行车文件Activity
 */
public class DrivingFileAct extends BaseActivity implements TopFunctionBarInterface {
	PullToRefreshListView lv_drivingFileList;

	TopFunctionBar topFunctionBar;
	/**
	 * Message code the receiver posts to handler to end the refresh; both sides read this field,
	 * so they always agree.
	 */
	int loadCompleteArg = 8;
	public ItemAdapter itemAdapter;
	/**
	 * True while multi-select mode is on; getView reads it to draw checkmarks, and the row click
	 * reads it to choose between selecting and opening.
	 */
	boolean IsMulMode = false;
	PopupWindow popupWindow;
	Set DrivingSet;
	/**
	 * Next page to request on pull-up. Pull-down sets it to 1, and each broadcast that leaves a
	 * non-empty list adds 1, so page 1 loaded means the next pull-up asks for page 2.
	 */
	int pageCount = 1;
	/**
	 * Records picked in multi-select mode; contains, remove and removeAll match entries by
	 * DrivingRecordInfo equality.
	 */
	ArrayList<DrivingRecordInfo> selectInfos = new ArrayList<DrivingRecordInfo>();
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b;
		// Back in multi-select mode leaves the mode, clears the selection, hides the popup and
		// redraws rows without marks; returning true keeps the activity open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && IsMulMode) {
			IsMulMode = false;
			selectInfos.clear();
			hidePopupWindow();
			itemAdapter.notifyDataSetChanged();
			b = true;
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	@Override
	public void initMember() {
		broadcastReceiverForDrivingFileFragment = new BroadcastReceiverForDrivingFileFragment();
		// Sorts the shared list in place and hands the same list to the adapter, so later re-sorts
		// and deletions on it show up after notifyDataSetChanged.
		Collections.sort(UserInfoRecord.getInstance().getCloudSourceDrivingRecord());
		itemAdapter = new ItemAdapter(this, UserInfoRecord.getInstance().getCloudSourceDrivingRecord());

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(broadcastReceiverForDrivingFileFragment, IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_CLOUD_DRIVING_RESOURCE_CHANGE));
	}

	@Override
	public int getContentViewId() {
		return R.layout.fragment_driving_file;
	}

	@Override
	public void findWidget() {
		lv_drivingFileList = (PullToRefreshListView) findViewById(R.id.fragment_listview_driving_file);

		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_cloudCarGpsList_topfunctionbar);

	}

	@Override
	public void initWidget() {
		// BOTH enables pull-down refresh and pull-up loading at once.
		lv_drivingFileList.setMode(PullToRefreshBase.Mode.BOTH);
		
		/*****下拉刷新*********/
		lv_drivingFileList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			/**下拉刷新*/
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Reloads from the first page; the next broadcast then moves pageCount to 2.
				UserInfoRecord.getInstance().getDrivingResource(1);
				pageCount = 1;
			}
			/**上拉获取更多*/
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Asks for the page after the last one loaded; pageCount changes only when the
				// result broadcast arrives.
				UserInfoRecord.getInstance().getDrivingResource(pageCount);
			}

		});
		
		topFunctionBar.setResponse(this);
		lv_drivingFileList.setAdapter(itemAdapter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiverForDrivingFileFragment);
		super.onDestroy();
	}

	@Override
	public void initOther() {
		// Fetches only when the shared list is empty; otherwise the records already held are shown
		// without a request.
		if (UserInfoRecord.getInstance().getCloudSourceDrivingRecord().size() == 0) {
			UserInfoRecord.getInstance().getDrivingResource(1);
		}
		// The popup must exist before any long press or back key, since those paths call
		// popupWindow directly.
		initPopupWindow();
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickTextBtn() {
	}

	@Override
	public void onClickMore(boolean bState) {
	}

	@Override
	public void onClickFunctionBtn() {

	}

	/**
	 * 广播接受器-行车文件-刷新UI
	 */
	public class BroadcastReceiverForDrivingFileFragment extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Logd("150323 -- BroadcastReceiverForDrivingFileFragment -- onReceive -- arg1.action = " + arg1.getAction() + " itemAdapter.size = "
					+ itemAdapter.getCount());
			// Only this action refreshes the list; any other action in the filter is ignored.
			if (arg1.getAction().equals("aiproforcloud_get_driving_record")) {
				Collections.sort(UserInfoRecord.getInstance().getCloudSourceDrivingRecord());
				// The list was re-sorted in place; the adapter set in initWidget shows it on
				// notifyDataSetChanged, so the list keeps its scroll position.
				itemAdapter.notifyDataSetChanged();
				Logd("update UI---DRIVINGFILE");
				// The check is on the whole list, not on the new page; an empty list shows the
				// no-data toast and leaves pageCount alone.
				if(itemAdapter.getCount()==0){
					Application.showNoDataToast();
				}else{
					Logd("itemAdapter.getCount():"+itemAdapter.getCount());
					if(pageCount>=1){
						pageCount=pageCount+1;
					}
				}
				// Sent in both branches, so the refresh indicator stops even when nothing was
				// loaded.
				handler.sendEmptyMessage(loadCompleteArg);
			}
		}
	}

	public class ItemAdapter extends ArrayAdapter<DrivingRecordInfo> {
		@Override
		public DrivingRecordInfo getItem(int position) {
			return super.getItem(position);
		}

		public ItemAdapter(Context context) {
			super(context, 0);
		}

		public ItemAdapter(Context context, List<DrivingRecordInfo> productInfoList) {
			super(context, 0, productInfoList);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.lvlayout_item_drivinglist, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_driving_no = (TextView) convertView.findViewById(R.id.lvlayout_item_drivinglist_no);
				viewHolder.tv_driving_time = (TextView) convertView.findViewById(R.id.lvlayout_item_drivinglist_time);
				viewHolder.tv_driving_distance = (TextView) convertView.findViewById(R.id.lvlayout_item_drivinglist_distance);

				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				viewHolder.tv_uploadTime = (TextView) convertView.findViewById(R.id.tv_uploadTime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Visibility is set on both branches because recycled row views keep whatever state
			// their last row had.
			if (IsMulMode && selectInfos.contains(getItem(position))) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}

			// Mileage is divided by 1000.0 and labelled in kilometres, so 12345 becomes 12.345
			// before DoubleFormat.
			viewHolder.tv_driving_distance.setText(UtilAssist.DoubleFormat(getItem(position).getDeviceDrivingRecord().getMileage()/1000.0) + "公里");
			viewHolder.tv_driving_no.setText(TimeTag.dateFomart(getItem(position).getDeviceDrivingRecord().getStartTime(), "yyyy-MM-dd HH:mm:ss"));

			viewHolder.tv_uploadTime.setText("上传时间:" + TimeTag.dateFomart(getItem(position).getDeviceDrivingRecord().getUploadTime(), "yyyy-MM-dd HH:mm:ss"));
			// Trip duration is end time minus start time, handed to timeFormat.
			viewHolder.tv_driving_time.setText(TimeTag.timeFormat(getItem(position).getDeviceDrivingRecord().getEndTime() - getItem(position).getDeviceDrivingRecord().getStartTime()));
			// Listeners are re-set on every bind, so the captured position matches the row this
			// recycled view now shows.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {
					if (!IsMulMode) {
						IsMulMode = true;
						popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						IsMulMode = false;
						selectInfos.clear();
						notifyDataSetChanged();
						popupWindow.dismiss();
					}
					// Returning false leaves the long press unconsumed, so the click listener also
					// runs on release and acts on the same row under the new mode.
					return false;
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!IsMulMode) {
						// The position is passed both through UserInfoRecord and as the
						// "drving_index" extra.
						UserInfoRecord.getInstance().setCurrentDrivingRecordIndex(position);
						Intent int_CallDrivingRecordDisplay = new Intent(DrivingFileAct.this, DrivingRecordDisplayAct.class);
						int_CallDrivingRecordDisplay.putExtra("drving_index", position);
						startActivity(int_CallDrivingRecordDisplay);
					} else {
						// Toggles by the checkmark's current visibility; the add and remove below
						// keep selectInfos in step with it.
						ImageView iv_select = (ImageView) v.findViewById(R.id.iv_select);
						if (iv_select.getVisibility() == View.VISIBLE) {
							iv_select.setVisibility(View.GONE);
							selectInfos.remove(getItem(position));
						} else {
							iv_select.setVisibility(View.VISIBLE);
							selectInfos.add(getItem(position));
						}

					}
				}

			});
			return convertView;
		}

		class ViewHolder {
			public TextView tv_driving_no;
			public TextView tv_driving_time;
			public TextView tv_driving_distance;
			public ImageView iv_select;
			public TextView tv_uploadTime;
		}
	}

	BroadcastReceiverForDrivingFileFragment broadcastReceiverForDrivingFileFragment;

	public void initPopupWindow() {
		// Built once per activity; the share entry is hidden, so delete is the only action
		// offered.
		View popupWindow_view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_dialog, null);
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// 点击功能
		popupWindow_view.findViewById(R.id.tv_share).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DrivingFileAct.this).setTitle("删除").setMessage("是否确定要删除").setIcon(com.handmark.pulltorefresh.library.R.drawable.ic_launcher).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Collects the server ids of the selected records; the response handler
						// keeps the same list.
						ArrayList<String> listdel = new ArrayList<String>();
						for (DrivingRecordInfo info : selectInfos) {
							listdel.add(info.getRecordId());
						}
						AiproInternet.deleteDrivingByList(listdel, new deleteResponseHandler(listdel));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				popupWindow.setOutsideTouchable(false);
			}
		});

	}

	/**
	 * Guards the dismiss so it is a no-op when the popup is already hidden.
	 */
	public void hidePopupWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private PopupWindow pwMyPopWindow;
	/**
	 * Receives the result of the batch delete request and updates mode, popup and list to match.
	 */
	class deleteResponseHandler extends TextHttpResponseHandler {
		ArrayList<String> listdel;
		
		public deleteResponseHandler(ArrayList<String> listdel) {
			super();
			this.listdel = listdel;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			Logd("onSuccess:" + responseString);
			Application.showToast("删除成功");
			IsMulMode = false;
			hidePopupWindow();
			// Must run before selectInfos is cleared; because the adapter wraps this same list,
			// the redraw below drops the deleted rows.
			boolean flag = UserInfoRecord.getInstance().getCloudSourceDrivingRecord().removeAll(selectInfos);
			Logd("flag:"+flag);
			selectInfos.clear();
			itemAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Logd("onFailure:" + responseString);
			Application.showToast("删除失败");
			// On failure the shared list is left untouched; only the selection and mode are reset.
			selectInfos.clear();
			IsMulMode = false;
			hidePopupWindow();
		}

	}

	/**
	 * 滚动加载完成的情况要handler通知
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == loadCompleteArg) {

				// Ends the pull-to-refresh animation started by either pull direction.
				lv_drivingFileList.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};

}

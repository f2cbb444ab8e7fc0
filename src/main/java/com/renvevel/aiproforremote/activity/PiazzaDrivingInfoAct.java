/*
 * Shows one shared driving record from the piazza feed: the poster's name, text and avatar, trip
 * stats, the GPS track on a Baidu map, attached pictures and the comment list. Intent extras
 * supply the record id, share id and a PiazzaFunction holding the counters. The record request
 * chains the GPS-track and picture requests, while comments load separately by share id and reload
 * after each successful post. The comment panel's on-screen position is sampled 200 ms after it
 * opens and again after each size change; if it has moved down by more than 150 px, the panel is
 * hidden.
 */
package com.renvevel.aiproforremote.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSDataReturn;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingResourceReturn;
import com.renvevel.aiproforremote.adapter.CommentAdapter;
import com.renvevel.aiproforremote.adapter.GridviewPicAdapter;
import com.renvevel.aiproforremote.adapter.piazaAdapter;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.entity.PiazzaFunction;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.CommentUtils;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.TimeTag;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.MapManager;
import com.renvevel.aiproforremote.manager.MapManagerForBaidu;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.CustomRelativeLayout;
import com.renvevel.aiproforremote.widget.ExpendGridView;
import com.renvevel.aiproforremote.widget.ListViewForScrollView;
import com.renvevel.aiproforremote.widget.PiazzaFunctionBar;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.baidu.mapapi.map.MapView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PiazzaDrivingInfoAct extends BaseActivity implements TopFunctionBarInterface, piazaAdapter.IComment,
		CustomRelativeLayout.OnSizeChangedListener
{
	TextView tv_desc, tv_username, tv_speed, tv_distance, tv_time, tv_tip;
	ImageView iv_user_photo;
	ListViewForScrollView lv_comment;
	ScrollView sv_root;
	/**
	 * id is the driving record id used for the record and picture requests; shareId keys the
	 * comment requests and is only set in initOther.
	 */
	String shareId, id;
	ProgressBar pb;
	ExpendGridView gv_pic;
	ArrayList<DrivingResourceInfo> drivingResourceInfoList;
	MapManager mapManager;
	MapView mapView;
	PiazzaFunction pf;
	TopFunctionBar act_carRecord_topfunctionbar;
	PiazzaFunctionBar pfb;

	EditText et_comment;
	CustomRelativeLayout ll_comment_add;
	Button bt_send_comment;
	/**
	 * Created in addComment; the send button uses it, so it depends on addComment having run
	 * first.
	 */
	CommentUtils cu;
	/**
	 * Screen position of the comment panel taken 200 ms after it is shown; onSizeChanged compares
	 * against its y value, which stays {0,0} until addComment runs.
	 */
	int[] comment_show_location = new int[2];

	@Override
	protected void initMember()
	{
		// The other init methods use mapManager (setView, hideMagnifyShrink, track drawing), so it
		// must exist before them.
		mapManager = new MapManagerForBaidu();
		mapManager.initMap();
		id = getIntent().getStringExtra("id");
		drivingResourceInfoList = new ArrayList<DrivingResourceInfo>();
		pf = (PiazzaFunction) getIntent().getSerializableExtra("pf");
		// Dereferences pf, so the "pf" extra must be present or this throws.
		Logd("pf:" + pf.shareId);
	}

	@Override
	protected void initOther()
	{
		// The later GPS and picture requests are only started from this request's success handler.
		getDrivingById();
		tv_username.setText(getIntent().getStringExtra("userName"));
		tv_desc.setText(getIntent().getStringExtra("contentText"));
		// Must be assigned before getAllComment below, which sends shareId.
		shareId = getIntent().getStringExtra("shareId");
		int userId = getIntent().getIntExtra("userId", 0);
		// The avatar comes only from the thumbnail cache, keyed by user id; a missing "userId"
		// extra falls back to 0.
		iv_user_photo.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache("head_image_" + userId));
		getAllComment();
		pfb.initClickEvent(pf, this);
		// Counter texts start from the values carried in pf; a successful comment later updates
		// the comment count in place.
		pfb.setCommentText(String.valueOf(pf.getCommentCount()));
		pfb.setApprovalText(String.valueOf(pf.getApprovalCount()));
		pfb.setCollectText(String.valueOf(pf.getCollectionCount()));

	}

	@Override
	protected void initWidget()
	{
		ll_comment_add.setOnSizeChangedListener(this);
		// tv_tip is shown instead of the list while it has no adapter or no items.
		lv_comment.setEmptyView(tv_tip);
		mapManager.setView(mapView);
		act_carRecord_topfunctionbar.setResponse(this);
		mapManager.hideMagnifyShrink();
		// Only logs when the scroll view reaches its top or bottom; returning false leaves normal
		// scrolling untouched.
		sv_root.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_MOVE:
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = sv_root.getChildAt(0).getMeasuredHeight();

					if (scrollY == 0)
					{
						System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
					}

					// Bottom is reached when the scroll offset plus the visible height equals the
					// content height, e.g. 600 + 800 == 1400.
					if ((scrollY + height) == scrollViewMeasuredHeight)
					{
						System.out.println("滑动到了底部 scrollY=" + scrollY);
						System.out.println("滑动到了底部 height=" + height);
						System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
					}

					break;
				}

				return false;
			}
		})
		;
	}

	@Override
	protected void findWidget()
	{
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		sv_root = (ScrollView) findViewById(R.id.sv_root);

		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_speed = (TextView) findViewById(R.id.tv_speed);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_username = (TextView) findViewById(R.id.tv_username);

		gv_pic = (ExpendGridView) findViewById(R.id.gv_pic);
		lv_comment = (ListViewForScrollView) findViewById(R.id.lv_comment);
		mapView = (MapView) findViewById(R.id.fragment_drivingrecorddisplay_mapview);

		act_carRecord_topfunctionbar = (TopFunctionBar) findViewById(R.id.act_carRecord_topfunctionbar);
		pfb = (PiazzaFunctionBar) findViewById(R.id.function_bar);
		et_comment = (EditText) findViewById(R.id.et_comment);
		ll_comment_add = (CustomRelativeLayout) findViewById(R.id.ll_comment_add);
		bt_send_comment = (Button) findViewById(R.id.bt_send_comment);
		bt_send_comment.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				cu.sendComment(new CommentResponse());
			}
		});

	}

	@Override
	public Object getClassInstance()
	{
		return this;
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.piazza_info_driving;
	}

	public void getDrivingById()
	{
		AiproInternet.getDrivingById(id, new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				Logd("onSuccess:" + responseString);
				try
				{
					JSONObject jsonObj = new JSONObject(responseString);
					// When success is false nothing is shown; a missing field throws
					// JSONException, which is caught and printed.
					if (jsonObj.getBoolean("success"))
					{
						DrivingRecordInfo drivingRecordReturn = GsonDeal
								.jsonObjectFromString(jsonObj.getJSONObject("data").toString(),
										DrivingRecordInfo.class);
						tv_speed.setText(String
								.valueOf(UtilAssist.DoubleFormat(drivingRecordReturn.getDeviceDrivingRecord()
										.getAverageSpeed())) + "km/h");
						// Mileage is divided by 1000 for the km label, so 12345 becomes
						// DoubleFormat(12.345) followed by km.
						tv_distance.setText(String
								.valueOf(UtilAssist.DoubleFormat(drivingRecordReturn.getDeviceDrivingRecord()
										.getMileage() / 1000.0) +"km"));
						// Duration is endTime minus startTime, formatted by TimeTag.
						tv_time.setText(TimeTag.timeFormat(drivingRecordReturn.getDeviceDrivingRecord()
								.getEndTime()
								- drivingRecordReturn.getDeviceDrivingRecord().getStartTime()));
						//获取GPS
						initGpsData(drivingRecordReturn.getDeviceDrivingRecord().getRecordId(),
								drivingRecordReturn.getDeviceDrivingRecord().getGpsDataCount());
						// Pictures are requested only when the record reports at least one
						// resource; the count is passed to the request.
						if (drivingRecordReturn.getResourceCount()>0)
						{
							//获取图片
							initResource(drivingRecordReturn.getResourceCount());
						}

					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3)
			{
				Logd("onFailure:" + arg2);

			}
		});
	}

	public void getAllComment()
	{
		AiproInternet.getAllComment(shareId, new TextHttpResponseHandler()
		{
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3)
			{
				Logd("-- onFailure -- arg2 = " + arg2);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2)
			{
				Logd("-- onSuccess -- arg2 = " + arg2);
				try
				{
					JSONObject jsonObject = new JSONObject(arg2);
					// Replaces the adapter with a fresh one on each load, so a reload after
					// posting shows the full new list.
					lv_comment.setAdapter(new CommentAdapter(PiazzaDrivingInfoAct.this, jsonObject
							.getJSONArray("data")));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void initGpsData(String drivingId, long gpsCount)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		AiproInternet.getGpsInfoFromDriving(client, drivingId, gpsCount, new TextHttpResponseHandler()
				{
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2)
					{
						try
						{
							long tStart = System.currentTimeMillis();
							Logd("yangzy-- DrvingRecordDisplay -- onSuccess -- arg2 = " + arg2);
							DeviceGPSDataReturn deviceGPSDataReturn = null;
							deviceGPSDataReturn = GsonDeal.jsonObjectFromString(arg2,
									DeviceGPSDataReturn.class);

							if (deviceGPSDataReturn != null)
							{

								// A null data array throws here and is caught by the outer catch,
								// so nothing is drawn.
								int length = deviceGPSDataReturn.getData().length;
								Log.d("yzy", "datalength:" + String.valueOf(length));
								if (length != 0)
								{
									// thin out long tracks: the more points, the larger the step
									int step = 1;
									// Step grows with track size: up to 500 points use every
									// point, 501–900 every second, 901–1400 every third, more than
									// 1400 every fourth.
									if (length > 1400)
									{
										step = 4;
									}
									else if (length > 900)
									{
										step = 3;
									}
									else if (length > 500)
									{
										step = 2;
									}
									// Index 0 becomes the start marker, the single visited index
									// within the last step points becomes the end marker, and the
									// rest are plain points; e.g. 1000 points give step 3, so 0 is
									// the start, 3…996 are added and 999 is the end.
									for (int i = 0; i < length; i = i + step)
									{
										DeviceGPSData deviceGPSData = deviceGPSDataReturn.getData()[i];
										// With exactly one point only the start is set, so no end
										// point is set and updatePointView is not called.
										if (i == 0)
											mapManager.setStartPoint(deviceGPSData.getLatitude(),
													deviceGPSData.getLongitude(), deviceGPSData.getCourse());
										else if (i >= length - step)
										{
											mapManager.setEndPoint(deviceGPSData.getLatitude(),
													deviceGPSData.getLongitude(), deviceGPSData.getCourse());
											mapManager.updatePointView();
										}
										else
										{
											mapManager.addPoint(deviceGPSData.getLatitude(),
													deviceGPSData.getLongitude(), deviceGPSData.getCourse(), false);
										}
									}
								}
								long tEnd = System.currentTimeMillis();
								// Called whenever the response parsed to a non-null object, even
								// with zero points.
								mapManager.OverlayManagerStartAndEnd();
								System.out.println(String.valueOf(tEnd - tStart) + "millions");
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3)
					{
						Logd("--------------onFailure," + arg0 + ", " + arg2 + ",throw:" + arg3);
						// Only status 0, meaning no HTTP status came back, shows a toast; other
						// failures are only logged.
						if (arg0 == 0)
						{
							Application.showToast("网络不稳定，加载轨迹失败");
						}
					}
				});
	}

	public void initResource(long ResourceCount)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		AiproInternet.getResourceDrivingResource(client, id, ResourceCount, new TextHttpResponseHandler()
		{
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3)
			{
				// As with the track, only a failure without an HTTP status code shows a toast.
				if (arg0 == 0)
				{
					Application.showToast("网络不稳定，加载图片失败");
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2)
			{
				try
				{
					Logd("yangzy-- ResourceDriving -- onSuccess -- arg2 = " + arg2);
					DrivingResourceReturn drivingResourceReturn = null;
					drivingResourceReturn = GsonDeal
							.jsonObjectFromString(arg2, DrivingResourceReturn.class);
					// A null return object throws here and is caught below; only a non-null data
					// array makes the grid visible.
					if ((drivingResourceReturn.getData()) != null)
					{

						// Results are appended to the list created in initMember; it is never
						// cleared, so a second call would add duplicates.
						for (DrivingResourceInfo drivingResourceInfo : drivingResourceReturn.getData())
						{
							drivingResourceInfoList.add(drivingResourceInfo);
						}
						gv_pic.setVisibility(View.VISIBLE);
						gv_pic.setAdapter(new GridviewPicAdapter(PiazzaDrivingInfoAct.this,
								drivingResourceInfoList, false, null, null));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onClickBack()
	{
		finish();
	}

	@Override
	public void onClickTextBtn()
	{

	}

	@Override
	public void onClickMore(boolean bState)
	{

	}

	@Override
	public void onClickFunctionBtn()
	{

	}

	@Override
	public void addComment(String shareId)
	{
		//评论弹框
		cu = new CommentUtils(ll_comment_add, et_comment, shareId, this);
		cu.showComment(new CommentResponse());

		//在点击按钮的时候拿一下位置
		Timer timer = new Timer();
		// Delayed so the panel has been laid out before its position is read; runs on the Timer's
		// background thread.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				//显示的位置
				ll_comment_add.getLocationOnScreen(comment_show_location);
				Logd("show:ll.getX()+ll.getY():" + comment_show_location[0] + "  ," + comment_show_location[1]);
			}
		}, 200L);
	}

	// comment response
	class CommentResponse extends TextHttpResponseHandler
	{

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
		{
			BaseApplication.Logd("yzy", "onFailure:" + responseString);
			Application.showToast("评论失败：" + responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString)
		{
			BaseApplication.Logd("yzy", "onSuccess:" + responseString);
			pf.setCommentCount(pf.getCommentCount() + 1);
			pfb.setCommentText(String.valueOf(pf.getCommentCount()));
			Application.showToast("评论成功！");
			//刷新评论
			getAllComment();
		}
	}

	@Override
	public void onSizeChanged(final LinearLayout ll, int w, int h, int oldw, int oldh)
	{
		Logd("fragment onSizeChanged");
		//在收起的时候拿一下位置
		Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				int[] loc = new int[2];
				ll.getLocationOnScreen(loc);
				Logd("ll.getX()+ll.getY():" + loc[0] + "  ," + loc[1]);

				//隐藏的位置 偏移量大于150认定为自动收起
				if (loc[1] - comment_show_location[1] > 150)
				{
					//缩回去
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							ll_comment_add.setVisibility(View.GONE);
						}
					});
				}
			}
		}, 200L);
	}
}

/*
 * Shows a pull-to-refresh feed of shares. By default it shows the public feed; when the activity
 * intent carries isFocus true, it shows the shares of the user named by the userId extra and hides
 * the navigation row. InfoResponseHandler stops the spinner through handler and appends each
 * non-empty page to the data array behind piazaAdapter, advancing pageCount. When the adapter asks
 * to comment, addComment builds a CommentUtils for that share and records where the comment bar
 * sits on screen. onSizeChanged later compares the bar's position with that record to hide it, and
 * a successful comment refreshes the share's count in the adapter.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.adapter.piazaAdapter;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.CommentUtils;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.CustomRelativeLayout;
import com.renvevel.aiproforremote.app.GlobalConstant;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PiazaFragment extends MainFragment implements piazaAdapter.IComment, CustomRelativeLayout.OnSizeChangedListener{

	
	
	int pageCount = 1;
	public PiazaFragment() {
		super(Application.getAppString(R.string.aipro_title_setting));
	}

	public ArrayList<String> mStrList;
	PullToRefreshListView pull_piaza_list;

	JSONArray data;
	public piazaAdapter adapter;
	EditText et_comment;
	CustomRelativeLayout ll_comment_add;
	Button bt_send_comment;
	String shareId;

	Button bt_cloud;
	Button bt_piaza;
	Button bt_focus;
	LinearLayout ll_nav;
	CommentUtils cu;
	@Override
	public void onResume() {
		// This needs initWidget to have created the adapter; the list rows are redrawn on every
		// resume.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	public void onPause(){
		// Any exception from stopping the adapter's player is ignored, so the pause always reaches
		// super.onPause.
		try{
			adapter.mVideoPlayer.stop();
		}catch(Exception e){
		
		}
		super.onPause();
	}
	
	Handler handler = new Handler() {

		/**
		 * 获取汇报消息
		 */
		@Override
		public void handleMessage(Message msg) {
			// Any message ends the refresh animation; InfoResponseHandler sends one on both
			// failure and success.
			pull_piaza_list.onRefreshComplete();
			super.handleMessage(msg);

		}

	};

	/**
	 * widget变量实例化
	 */
	@Override
	public void findWidget() {
		ll_nav = (LinearLayout) mView.findViewById(R.id.ll_nav);
		bt_cloud = (Button) mView.findViewById(R.id.bt_cloud);
		bt_piaza = (Button) mView.findViewById(R.id.bt_piaza);
		bt_focus = (Button) mView.findViewById(R.id.bt_focus);
		et_comment = (EditText) mView.findViewById(R.id.et_comment);
		ll_comment_add = (CustomRelativeLayout) mView
				.findViewById(R.id.ll_comment_add);
		bt_send_comment = (Button) mView.findViewById(R.id.bt_send_comment);
		pull_piaza_list = (PullToRefreshListView) mView
				.findViewById(R.id.pull_piaza_list);

		bt_cloud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainAct mainAct = (MainAct) getActivity();
				mainAct.mainFragmentManager
						.addFragment(7);

			}
		});
		bt_piaza.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainAct mainAct = (MainAct) getActivity();
				mainAct.mainFragmentManager.addFragment(8);
			}
		});
		bt_focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainAct mainAct = (MainAct) getActivity();
				mainAct.mainFragmentManager
						.addFragment(13);
			}
		});

		// Uses the same isFocus check as getData, so the navigation row is hidden exactly when a
		// single user's shares are loaded.
		if (getActivity().getIntent().getBooleanExtra("isFocus", false)) {
			ll_nav.setVisibility(View.GONE);
		}
	}

	// 生命流程函数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public boolean onBack() {
		return false;
	}

	// 自定义变量与函数

	/**
	 * 成员变量初始化
	 */

	@Override
	public void initMember() {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void showFragment() {
		super.showFragment();
	}

	@Override
	public void hideFragment() {
		super.hideFragment();
	}

	/**
	 * widget组件初始化
	 */
	@Override
	public void initWidget() {
		// Registers this fragment for size changes of the comment bar, which drive the auto-hide
		// in onSizeChanged.
		ll_comment_add.setOnSizeChangedListener(this);
		data = new JSONArray();
		adapter = new piazaAdapter(getActivity(), data, pull_piaza_list,0);
		adapter.setIComment(this);
		pull_piaza_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_piaza_list.setAdapter(adapter);
		pull_piaza_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Rebuilds the array and adapter so the list starts empty; the next response
				// appends to the fresh array held in data.
				pageCount = 1;
				try {
					data = new JSONArray("[]");
					adapter = new piazaAdapter(getActivity(), data,
							pull_piaza_list, 0);
					adapter.setIComment(PiazaFragment.this);
					pull_piaza_list.setAdapter(adapter);
					adapter.notifyDataSetInvalidated();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getData();
			}
		});

		bt_send_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// cu is assigned only in addComment, so sending relies on the bar having been
				// opened for a share first.
				cu.sendComment(new CommentResponse());
			}
		});
	}

	/**
	 * 获取需要显示的布局
	 */
	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_piaza;
	}

	@Override
	public void initOther() {
		getData();
	}

	private void getData() {
		if (!getActivity().getIntent().getBooleanExtra("isFocus", false)) {
			AiproInternet.getSharePiaza(pageCount,new InfoResponseHandler());
		} else {
			// Falls back to user id 0 when the extra is absent.
			int userId = getActivity().getIntent().getIntExtra("userId", 0);
			AiproInternet.getUserShare(userId, pageCount,new InfoResponseHandler());
		}

	}

	class InfoResponseHandler extends TextHttpResponseHandler {

		// 负责从请求到响应的整个过程中的处理
		@Override
		public void onFailure(int arg0, Header[] arg1, String responseString,
				Throwable arg3) {
			Logd("-----onFailure:" + responseString);
			handler.sendEmptyMessage(GlobalConstant.Handler_COMPLETE);// 加载结束。
		}

		@Override
		public void onSuccess(int statusCode, Header[] arg1, String responseString) {
			Logd("-----onSuccess:" + responseString);
			handler.sendEmptyMessage(GlobalConstant.Handler_COMPLETE);// 加载结束。

			try {
				JSONObject jsonObj = new JSONObject(responseString);
				if (jsonObj.getBoolean("success")) {
					Logd("-----JSONObject   is   success!!!!");
					if ((jsonObj.getJSONArray("data") != null)
							&& (jsonObj.getJSONArray("data").length() > 0)) {
						// Advanced only after a non-empty page, so an empty page makes the next
						// pull-up request the same page again.
						pageCount++;
						int s = jsonObj.getJSONArray("data").length();
						for (int i = 0; i < s; i++) {
							data.put(jsonObj.getJSONArray("data").getJSONObject(i));
						}
						adapter.notifyDataSetChanged();
						Logd("--------- adapter.notifyDataSetChanged()");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	
	
	/**
	 * The comment bar's screen x and y. The timer in addComment writes it, and onSizeChanged
	 * compares against its y value.
	 */
	int[] comment_show_location = new int[2];

	@Override
	public void addComment(String shareId) {
		this.shareId = shareId;
		// A new helper is built on each call so that it targets the share just chosen.
		cu = new CommentUtils(ll_comment_add, et_comment, shareId, getActivity());
		cu.showComment(new CommentResponse());
		
		// 延时记录评论栏弹出后的屏幕位置
		Timer timer = new Timer();
		// Runs on a Timer background thread after 200 ms and only reads the bar's location.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				ll_comment_add.getLocationOnScreen(comment_show_location);
				Logd("show:ll.getX()+ll.getY():"+comment_show_location[0]+"  ,"+comment_show_location[1]);
			}
		}, 200);
	}

	class CommentResponse extends TextHttpResponseHandler{

		@Override
		public void onSuccess(int arg0, Header[] arg1, String responseString) {
			BaseApplication.Logd("yzy", "onSuccess:" + responseString);
			// Uses the shareId field as it stands when the response arrives, which is the share
			// from the latest addComment.
			adapter.refreshCommentCount(shareId);
			Application.showToast("评论成功！");
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String responseString,
				Throwable arg3) {
			BaseApplication.Logd("yzy", "onFailure:" + responseString);
			Application.showToast("评论失败：" + responseString);
		}

	}

	@Override
	public void onSizeChanged(final LinearLayout comment_add, int w, int h, int oldw, int oldh) {
		Logd("fragment onSizeChanged");
		Timer timer = new Timer();
		// Reads the position after 200 ms. For example, if the bar was recorded at y 900 and is
		// now at y 1300, the 400-pixel drop exceeds 150 and the bar is hidden; at y 1000 it stays
		// shown.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				int[] ll_location = new int[2];
				comment_add.getLocationOnScreen(ll_location);
				
				Logd("ll.getX()+ll.getY():"+ll_location[0]+"  ,"+ll_location[1]);
				// 评论栏下移超过150像素（键盘收起）时隐藏评论栏
				android.app.Activity activity = getActivity();
				if((ll_location[1]-comment_show_location[1])>150 && activity != null){
					// The check runs on the Timer thread, so the visibility change is posted to
					// the UI thread, and only while the fragment still has an activity.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ll_comment_add.setVisibility(View.GONE);
						}
					});
				}
			}
		}, 200);
	}
	
}

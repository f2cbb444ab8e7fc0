/*
 * Shows a pull-to-refresh list of shares chosen by the type intent extra. When type is 1, it first
 * fetches a page of the user's collected items, joins their shareId values into a JSON string
 * array and then fetches those shares; otherwise it fetches the logged-in user's own shares
 * directly. Both paths end in DataResponseHandler, which appends the returned objects to the data
 * array behind piazaAdapter and advances pageCount. Pull-down resets the page and rebuilds the
 * array and adapter, and pull-up loads the next page. The adapter calls addComment to open a
 * comment bar, whose text sendComment posts for the chosen shareId.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.app.GlobalConstant;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineCollectFragment extends MainFragment implements piazaAdapter.IComment {

	
	
	/**
	 * The 1-based page number sent with each list request; DataResponseHandler increments it only
	 * after a non-empty page, and pull-down resets it to 1.
	 */
	int pageCount = 1;
	public MineCollectFragment() {
		super(Application.getAppString(R.string.aipro_title_setting));
	}

	public ArrayList<String> mStrList;
	PullToRefreshListView pull_piaza_list;

	JSONArray data;
	piazaAdapter adapter;
	EditText et_comment;
	LinearLayout ll_comment_add;
	Button bt_send_comment;
	/**
	 * The share the open comment bar belongs to: addComment sets it and sendComment reads it.
	 */
	String shareId;
	/**
	 * Read from the activity intent in initMember and defaulting to 0; a value of 1 selects the
	 * collect path in getData, and the value is also passed to every piazaAdapter built here.
	 */
	int type;

	Button bt_cloud;
	Button bt_piaza;
	LinearLayout actionbarLayoutId;

	/**
	 * Every message, whatever its what value, ends the pull-to-refresh animation, so each request
	 * path must send one when it finishes or fails.
	 */
	Handler handler = new Handler() {

		/**
		 * 获取汇报消息
		 */
		@Override
		public void handleMessage(Message msg) {
			pull_piaza_list.onRefreshComplete();
			super.handleMessage(msg);

		}

	};

	/**
	 * widget变量实例化
	 */
	@Override
	public void findWidget() {
		actionbarLayoutId = (LinearLayout) mView.findViewById(R.id.ll_nav);
		actionbarLayoutId.setVisibility(View.GONE);
		bt_cloud = (Button) mView.findViewById(R.id.bt_cloud);
		bt_piaza = (Button) mView.findViewById(R.id.bt_piaza);
		et_comment = (EditText) mView.findViewById(R.id.et_comment);
		ll_comment_add = (LinearLayout) mView
				.findViewById(R.id.ll_comment_add);
		bt_send_comment = (Button) mView.findViewById(R.id.bt_send_comment);
		pull_piaza_list = (PullToRefreshListView) mView
				.findViewById(R.id.pull_piaza_list);
		
		// Both buttons cast the host activity to MainAct, so this fragment must be hosted by
		// MainAct.
		bt_cloud.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MainAct mainAct = (MainAct) getActivity();
				mainAct.mainFragmentManager.addFragment(7);
			
			}
		});
		bt_piaza.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainAct mainAct = (MainAct) getActivity();
				mainAct.mainFragmentManager.addFragment(8);
			}
		});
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
		Intent mit = getActivity().getIntent();
		// This must run before initWidget and getData, which both use type.
		type = mit.getIntExtra("type", 0);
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

		// Needs findWidget to have run first, because the list view is used here; the adapter
		// wraps this array, so rows appended to data show up after notifyDataSetChanged.
		data = new JSONArray();
		adapter = new piazaAdapter(getActivity(), data, pull_piaza_list, type);
		adapter.setIComment(this);
		pull_piaza_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_piaza_list.setAdapter(adapter);
		pull_piaza_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A new array and adapter are built because the old adapter holds the previous
				// array; DataResponseHandler reads the data field when a response arrives, so
				// later pages append to this new array.
				pageCount = 1;
				try {
					data = new JSONArray("[]");
					adapter = new piazaAdapter(getActivity(), data,
							pull_piaza_list, type);
					adapter.setIComment(MineCollectFragment.this);
					pull_piaza_list.setAdapter(adapter);
					adapter.notifyDataSetInvalidated();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up reuses pageCount, which already points past the last non-empty page.
				getData();
			}
		});

		bt_send_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendComment();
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
		if (type == 1) {
			AiproInternet.getUserCollect(pageCount, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String responseString) {
					
					try {
						JSONObject jsonObj = new JSONObject(responseString);
						if(jsonObj.getBoolean("success")){
							Logd("-----JSONObject   is   success!!!!");
							// Guarded on a non-empty page, so an empty or missing list sends no
							// follow-up request; pageCount is not advanced here and the spinner is
							// stopped by DataResponseHandler, or directly when no request follows.
							if((jsonObj.getJSONArray("data") != null)&&(jsonObj.getJSONArray("data").length() >   0)){
								int s = jsonObj.getJSONArray("data").length();
								StringBuilder sb = new StringBuilder();
								sb.append("[");
								for(int i=0;i<s;i++){
									// Builds a JSON string array of the page's shareIds; for
									// example, two items with shareId 7 and 9 give ["7","9"]. A
									// missing shareId key throws and falls through to stopping the
									// spinner.
									sb.append("\""+jsonObj.getJSONArray("data").getJSONObject(i).getString("shareId")+"\"");
									if(i < s-1){
										sb.append(",");
									}
								}
								sb.append("]");
								// The second request's handler stops the spinner and appends the
								// shares, so this path returns without sending its own completion
								// message.
								AiproInternet.getShareInfoById(sb.toString(), new DataResponseHandler());
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached on a false success flag, an empty page or a JSON error, none of
					// which start a second request.
					handler.sendEmptyMessage(GlobalConstant.Handler_COMPLETE);//加载结束。
					
					
				}
				
				// A failed collect request ends the pull-to-refresh spinner.
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					Logd("-----onFailure:" + arg2);
					handler.sendEmptyMessage(GlobalConstant.Handler_COMPLETE);//加载结束。
				}
			});
		} else {
			getDetailData();
		}
	}

	private void getDetailData() {
		AiproInternet.getUserShare(UserInfoRecord.getInstance().getLoginUserId(), pageCount, new DataResponseHandler());
	}

	/**
	 * The response handler shared by both list paths. It signals completion before parsing; a
	 * false success flag, an empty page or a parse error leaves data and pageCount untouched.
	 */
	public class DataResponseHandler extends TextHttpResponseHandler {

		//负责从请求到响应的整个过程中的处理
		@Override
		public void onFailure(int arg0, Header[] arg1, String responseString,
				Throwable arg3) {
			Logd("-----onFailure:" + responseString);
			handler.sendEmptyMessage(GlobalConstant.Handler_COMPLETE);//加载结束。
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String responseString) {
			Logd("-----onSuccess:" + responseString);
			handler.sendEmptyMessage(GlobalConstant.Handler_COMPLETE);//加载结束。
			
			try {
				JSONObject jsonObj = new JSONObject(responseString);
				if(jsonObj.getBoolean("success")){
					Logd("-----JSONObject   is   success!!!!");
					if((jsonObj.getJSONArray("data") != null)&&(jsonObj.getJSONArray("data").length() >   0)){
						// Advanced only for a non-empty page, so after the last page a further
						// pull-up requests the same page again.
						pageCount ++;
						int s = jsonObj.getJSONArray("data").length();
						for(int i=0;i<s;i++){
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

	@Override
	public void addComment(String shareId) {
		Logd("is in addComment " + shareId);
		ll_comment_add.setVisibility(View.VISIBLE);
		et_comment.setText("");
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
		et_comment.requestFocus();
		// Each call replaces the earlier listener. Back hides the bar and keyboard but returns
		// false, so the key still propagates; Enter sends the comment and is consumed.
		et_comment.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent event) {
				boolean isTouch = false;
				BaseApplication.Logd("yzy", "onKey press");
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					ll_comment_add.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0); // 强制隐藏键盘

				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					sendComment();
					isTouch = true;
				}

				return isTouch;
			}
		});
		this.shareId = shareId;
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
	}

	public void sendComment() {
		// Empty input does nothing and leaves the bar open.
		if (!(et_comment.getText().toString().equals(""))) {
			AiproInternet
					.addComment(et_comment.getText().toString(), shareId, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String responseString) {
							BaseApplication.Logd("yzy",
									"onSuccess:" + responseString);
							Application.showToast("评论成功！");
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String responseString, Throwable arg3) {
							BaseApplication.Logd("yzy",
									"onFailure:" + responseString);
							Application.showToast("评论失败：" + responseString);
						}

					});
			// The bar and keyboard close as soon as the request is sent, without waiting for its
			// result. The key listener stays cleared until addComment sets it again.
			ll_comment_add.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0); // 强制隐藏键盘
			et_comment.setOnKeyListener(null);
		}
	}
}

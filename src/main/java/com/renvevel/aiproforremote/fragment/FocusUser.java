/*
 * Shows a paged, pull-to-refresh list of followed users fetched from the server as JSON.
 * initWidget binds an adapter over the shared JSONArray data, and initOther loads the first page.
 * A pull down clears the list and restarts at page 1, while a pull up requests the page held in
 * pageCount. Every response, success or failure, posts a message to handler, which ends the
 * refresh animation.
 */
package com.renvevel.aiproforremote.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.adapter.FocusUserAdapter;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.app.GlobalConstant;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusUser extends MainFragment {
	Button bt_cloud;
	Button bt_focus;
	Button bt_piaza;

	PullToRefreshListView pull_piaza_list;

	public FocusUser() {
		super(Application.getAppString(R.string.aipro_title_setting));
	}

	@Override
	public void findWidget() {
		bt_cloud = (Button) mView.findViewById(R.id.bt_cloud);
		bt_piaza = (Button) mView.findViewById(R.id.bt_piaza);
		pull_piaza_list = (PullToRefreshListView) mView
				.findViewById(R.id.pull_piaza_list);

		// Both buttons switch fragments through the host activity, which must be a MainAct or the
		// cast throws.
		bt_cloud.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainAct) getActivity()).mainFragmentManager.addFragment(7);
			}
		});
		bt_piaza.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainAct) getActivity()).mainFragmentManager.addFragment(8);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initMember() {

	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void showFragment() {
		super.showFragment();
	}

	@Override
	public void hideFragment() {

		super.hideFragment();
	}

	@Override
	public void initWidget() {

		// Relies on findWidget having already set pull_piaza_list. getData appends rows to data
		// and then calls notifyDataSetChanged on this adapter.
		data = new JSONArray();
		adapter = new FocusUserAdapter(getActivity(), data, pull_piaza_list);
		pull_piaza_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_piaza_list.setAdapter(adapter);
		pull_piaza_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// 下拉刷新
						pageCount = 1;
						try {
							data = new JSONArray("[]");
							adapter = new FocusUserAdapter(getActivity(),
									data, pull_piaza_list);
							pull_piaza_list.setAdapter(adapter);
							adapter.notifyDataSetInvalidated();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getData();
					}

					// A pull up fetches the page in pageCount without clearing anything, so the
					// new rows are appended below the current ones.
					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// 上拉加载
						getData();
					}
				});
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_focus_user;
	}

	@Override
	public void initOther() {
		getData();
	}

	FocusUserAdapter adapter;
	public ArrayList<String> mStrList;
	String shareId;
	JSONArray data;

	/**
	 * The next page to request starts at 1 and advances only when a page returns rows, so after an
	 * empty page the next pull up asks for the same page again. For example, page 1 returning 10
	 * rows leaves pageCount at 2.
	 */
	int pageCount = 1;

	private void getData() {
		AiproInternet.getFocusUserList(pageCount, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("-----onSuccess:" + arg2);
				// The completion message is posted before parsing, so a malformed body still stops
				// the refresh spinner.
				handler.sendEmptyMessage(GlobalConstant.Handler_COMPLETE);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(arg2);
					// getBoolean and getJSONArray throw JSONException when a key is missing; the
					// exception is caught below, leaving data and pageCount unchanged.
					if (jsonObj.getBoolean("success")) {
						Logd("-----JSONObject   is   success!!!!");
						if (jsonObj.getJSONArray("data") != null
								&& jsonObj.getJSONArray("data").length() > 0) {
							pageCount++;
							int length = jsonObj.getJSONArray("data").length();
							for (int i = 0; i < length; i++) {
								data.put(jsonObj.getJSONArray("data")
										.getJSONObject(i));
							}
							adapter.notifyDataSetChanged();
							Logd("--------- adapter.notifyDataSetChanged()");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Logd("-----onFailure:" + arg2);
				handler.sendEmptyMessage(GlobalConstant.Handler_COMPLETE);
			}
		});
	}

	/**
	 * Any message ends the refresh, whatever its what value; success and failure both post
	 * Handler_COMPLETE.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pull_piaza_list.onRefreshComplete();
			super.handleMessage(msg);
		}
	};
}

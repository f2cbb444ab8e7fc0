/*
 * Shows and edits the logged-in user's profile (nickname, signature, gender and region) and sends
 * changes to the server. Widgets are looked up in findWidget and filled from the stored account in
 * initWidget and initOther. initOther also builds the province and city wheels and the region
 * popup. The region text lives in strRegion: the city wheel click, the popup actions and the
 * stored preferences all write it, and the save button sends it. CurAddress is filled in the
 * background by the login-address request or the location listener, and only the popup's update
 * action reads it.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.wheel.Util;
import android.wheel.test.OnWheelChangedListener;
import android.wheel.test.OnWheelClickedListener;
import android.wheel.test.OnWheelScrollListener;
import android.wheel.test.WheelView;
import android.wheel.test.adapter.AbstractWheelTextAdapter;
import android.wheel.test.adapter.ArrayWheelAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.jsonobject.UserLoginAddress;
import com.renvevel.aiproforremote.activity.ChangePwd;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class UserBasicInfoFragment extends MainFragment{
	RelativeLayout rl_root;
	Button bt_changepwd;
	TextView tv_UserName,tv_CrateDate;
	LinearLayout ll_wheelView,ll_changePwd;
	Button bt_region,bt_save;
	RadioButton radioMale,radioFemale;
	EditText et_name,et_sign;
	UserBasicInfoListener userBasicInfoListener;
	PopupWindow popupWindow;
	/**
	 * provinceAdapter feeds the province wheel. The adapter below is rebuilt by updateCities for
	 * each chosen province, and the city click reads item text from it.
	 */
	CountryAdapter provinceAdapter;
	ArrayWheelAdapter<String> adapter;// 地区适配器
	ImageButton fragment_userbasicinfo_ib_userimage;
	
	
	/**
	 * strRegion is the value sent on save and shown on bt_region after the region label.
	 * CurAddress holds the last looked-up address, or null before any lookup has succeeded.
	 */
	String  strRegion,CurAddress;
	// Scrolling flag
	private boolean scrolling = false;
	private LocationClient mLocationClient;
	private BDLocationListener myListener;
	private LocationClientOption mOption;
	
	public UserBasicInfoFragment()
	{
		// Passes the user title string to MainFragment.
		super(Application.getAppString(R.string.aipro_title_user));
	}

	@Override
	public void initMember()
	{
		userBasicInfoListener = new UserBasicInfoListener();
		mLocationClient = new LocationClient(getActivity().getApplicationContext());     //声明LocationClient类
		myListener = new MyLocationListener();
		mOption = new LocationClientOption();
		// Address output is requested because MyLocationListener reads the country, province and
		// city from each result.
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mOption.setCoorType("bd09ll");
		mOption.setIsNeedAddress(true);
		mLocationClient.setLocOption(mOption);
		// Results from this client reach MyLocationListener, which writes them into CurAddress.
		mLocationClient.registerLocationListener( myListener);    //注册监听函数
	}

	@Override
	public int getLayoutViewId()
	{
		return R.layout.fragment_userbasicinfo;
	}

	@Override
	public void findWidget()
	{
		rl_root = (RelativeLayout)mView.findViewById(R.id.rl_root);
		bt_changepwd = (Button)mView.findViewById(R.id.bt_changepwd);
		tv_UserName  = (TextView)mView.findViewById(R.id.fragment_userbasicinfo_tv_username);
		tv_CrateDate  = (TextView)mView.findViewById(R.id.fragment_userbasicinfo_createdate);
		ll_wheelView  = (LinearLayout)mView.findViewById(R.id.ll_wheelView);
		bt_region = (Button)mView.findViewById(R.id.fragment_userbasicinfo_region);
		bt_save = (Button)mView.findViewById(R.id.bt_save);
		radioMale = (RadioButton)mView.findViewById(R.id.radioMale);
		radioFemale = (RadioButton)mView.findViewById(R.id.radioFemale);
		et_name = (EditText)mView.findViewById(R.id.et_name);
		et_sign = (EditText)mView.findViewById(R.id.et_sign);
		fragment_userbasicinfo_ib_userimage = (ImageButton)mView.findViewById(R.id.fragment_userbasicinfo_ib_userimage);
	}

	@Override
	public void initWidget()
	{
		
		
		
		// append keeps whatever label text the layout already gives these views and adds the value
		// after it.
		tv_UserName.append(UserInfoRecord.getInstance().getLoginUserName());
		tv_CrateDate.append(UserInfoRecord.getInstance().getAccount().getCreateDate());
		bt_changepwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(getActivity(), ChangePwd.class);  
				getActivity().startActivity(intent); 
			}
		});
		
		
		
		fragment_userbasicinfo_ib_userimage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectPic();
			}
		});
		
		bt_region.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// popupWindow is created by initPopupWindow, which runs at the end of initOther;
				// here it is shown centred over rl_root.
				popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
			}
		});
		bt_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Captured at click time: 0 when the male button is checked, otherwise 1.
				// initOther maps a stored 1 back to the female button.
				final int gender = radioMale.isChecked()?0:1;
				// Names longer than 9 characters are rejected before any request: "abcdefghij"
				// (10) fails, "abcdefghi" (9) passes. length() counts UTF-16 units, so each
				// Chinese character counts as one.
				if(et_name.getText().toString().length()>9)
				{
					Application.showToast("昵称超过字数了！");
					return ;
				}
				AiproInternet.setUserInfo(et_name.getText().toString(),et_sign.getText().toString(), gender, strRegion, new TextHttpResponseHandler()
				{
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2)
					{
						Logd( "--------------onosuccess:"+arg2);
						// An empty body counts as failure and is not parsed.
						if(arg2.isEmpty())
						{
							Application.showToast("更新失败");
							return ;
						}
						NormalReturn normalReturn = GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
						if(normalReturn.isSuccess())
						{
							Application.showToast("更新成功");
							// Local copies change only after the server reports success. The
							// cached account is updated and then written to preferences, so
							// initOther shows the new values next time.
							AccountInfo account = UserInfoRecord.getInstance().getAccount();
							account.setDescription(et_sign.getText().toString());
							account.setGender(gender);
							account.setName(et_name.getText().toString());
							account.setRegion(strRegion);
							SharedPreferenceManager.getInstance().RecordUserInfo(account);
							// The thumbnail cache is keyed by the account id as text, for example
							// id 42 becomes "42", and maps to the new name.
							ThumbnailCache.getInstance().addStringFromCache(String.valueOf(account.getId()),account.getName());
						}else{
							Application.showToast(normalReturn.getErrorMessage());
						}
						
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3)
					{
						Logd(arg2);
						// On failure nothing local is changed; only a toast is shown.
						Application.showToast("更新失败");
						
					}
				});
				
			}
		});
		
		
	}
	
	//隐藏城市选择框
	public void hidePopupWindow()
	{
		// Dismisses only when showing, so a call while the popup is hidden does nothing.
		if(popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}
	
	public void initPopupWindow()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.region_dialog, null);

		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		 Log.d("video", "dm.widthPixels:" + dm.widthPixels);
		// Width is the screen width minus 50 pixels, for example 1080 becomes 1030.
		popupWindow.setWidth(dm.widthPixels-50);
		layout.findViewById(R.id.tv_update).setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Without a known address yet the region stays as it is.
				if (CurAddress != null) {
					strRegion = CurAddress;
					bt_region.setText(getActivity().getString(R.string.user_region)+CurAddress);
				}
				popupWindow.dismiss();
			}
		});
		layout.findViewById(R.id.tv_clear).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing stores a fixed placeholder text as the region, and save sends it the
				// same way as a real region.
				strRegion = "未知";
				bt_region.setText(getActivity().getString(R.string.user_region)+strRegion);
				popupWindow.dismiss();
			}
		});
		
		layout.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		
		popupWindow.setOutsideTouchable(true);
		
		
		
	}

	@Override
	public void initOther()
	{
		// All fields come from the user info kept in shared preferences, not from the server.
		et_name.setText(SharedPreferenceManager.getInstance().getUserInfo().getName());
		et_sign.setText(SharedPreferenceManager.getInstance().getUserInfo().getDescription());
		strRegion = SharedPreferenceManager.getInstance().getUserInfo().getRegion();
		
		bt_region.setText(getActivity().getString(R.string.user_region)+strRegion);
		// Only a stored 1 selects female; other values leave the layout's default choice.
		if(SharedPreferenceManager.getInstance().getUserInfo().getGender() == 1)
		{
			radioFemale.setChecked(true);
		}
		
		initWheel();
		// The address request runs in the background. Until it succeeds, CurAddress stays null,
		// and the popup's update action leaves the region as it is.
		getCurAddress();
		// The popup exists only after this call. bt_region's handler and hidePopupWindow both use
		// it.
		initPopupWindow();
	}
	
	/** 
	 * 选择相册
	 */
	public void selectPic()
	{
		Intent int_SelectPicture = new Intent(Intent.ACTION_PICK);
		int_SelectPicture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Started through the activity with request code 0, so Android delivers the picked image
		// to the activity's onActivityResult, not to this fragment's.
		getActivity().startActivityForResult(int_SelectPicture, 0);
	}
	    
	public void initWheel()
	{
		final WheelView country = (WheelView) mView.findViewById(R.id.country);
		country.setVisibleItems(3); 
    	provinceAdapter  = new CountryAdapter(getActivity());
		country.setViewAdapter(provinceAdapter);
		 // Row i holds the city list for province wheel position i, and updateCities indexes it
		 // directly. The 35 rows must stay in the same order as the list Util.getCity returns.
		 final String cities[][] = new String[][] {
			 Util.getCityList(getActivity(), 3113), Util.getCityList(getActivity(), 3114),
			 Util.getCityList(getActivity(), 3115), Util.getCityList(getActivity(), 3116),
			 Util.getCityList(getActivity(), 3117), Util.getCityList(getActivity(), 3118),
			 Util.getCityList(getActivity(), 3119), Util.getCityList(getActivity(), 31110),
			 Util.getCityList(getActivity(), 31111), Util.getCityList(getActivity(), 31112),
			 Util.getCityList(getActivity(), 31113), Util.getCityList(getActivity(), 31114),
			 Util.getCityList(getActivity(), 31115), Util.getCityList(getActivity(), 31116),
			 Util.getCityList(getActivity(), 31117), Util.getCityList(getActivity(), 31118),
			 Util.getCityList(getActivity(), 31119), Util.getCityList(getActivity(), 31120),
			 Util.getCityList(getActivity(), 31121), Util.getCityList(getActivity(), 31122),
			 Util.getCityList(getActivity(), 31123), Util.getCityList(getActivity(), 31124),
			 Util.getCityList(getActivity(), 31125), Util.getCityList(getActivity(), 31126),
			 Util.getCityList(getActivity(), 31127), Util.getCityList(getActivity(), 31128),
			 Util.getCityList(getActivity(), 31129), Util.getCityList(getActivity(), 31130),
			 Util.getCityList(getActivity(), 311101), Util.getCityList(getActivity(), 311102),
			 Util.getCityList(getActivity(), 311103), Util.getCityList(getActivity(), 311104),
			 Util.getCityList(getActivity(), 311201), Util.getCityList(getActivity(), 311202),
			 Util.getCityList(getActivity(), 311203) };
		
		 final WheelView city = (WheelView) mView.findViewById(R.id.city);
		 city.setVisibleItems(5);
		 // Wheel changed listener
		 country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			    // While the user drags the province wheel, the scrolling flag skips rebuilding the
			    // city wheel on every step. onScrollingFinished does one rebuild for the final
			    // position.
			    if (!scrolling) {
			    	updateCities(city, cities, newValue);
					Log.i("Change", newValue+"");
			    }
			}
		 });
		 // Wheel scrolled listener
		 country.addScrollingListener(new OnWheelScrollListener() {
			@Override
		    public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
		    }
			@Override
		    public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				Log.i("onScrollingFinished",wheel.getCurrentItem() +"");
				// Reads the final province position and fills the city wheel once.
				updateCities(city, cities, country.getCurrentItem());
		    }
		 });
		 // Starts on the second province row, index 1.
		 country.setCurrentItem(1);
		 city.addClickingListener(new OnWheelClickedListener() {
				
				@Override
				public void onItemClicked(WheelView wheel, int itemIndex) {
					ll_wheelView.setVisibility(View.GONE);
					// Joins province and city text with no separator. The city text comes from the
					// adapter set by the most recent updateCities call, which belongs to the
					// currently selected province.
					strRegion = provinceAdapter.getItemText(country.getCurrentItem()).toString()+adapter.getItemText(itemIndex).toString();
					bt_region.setText(getActivity().getString(R.string.user_region)+strRegion);
					Logd( provinceAdapter.getItemText(country.getCurrentItem()).toString()+adapter.getItemText(itemIndex).toString());
					
				}
			});
		 
		 
		 
		    
	    }
	    

	    /**
	     * Updates the city wheel
	     */
	
	    private void updateCities(WheelView city, String cities[][], int index) {
	    	// A new adapter is built on every province change, replacing the field that the city
	    	// click reads.
	    	adapter = new ArrayWheelAdapter<String>(getActivity(), cities[index]);
	    	adapter.setTextSize(20);
			city.setViewAdapter(adapter);
			// Centres the selection: 11 cities selects index 5, 10 cities also selects 5, and an
			// empty list selects 0.
			city.setCurrentItem(cities[index].length / 2);
	 
	    }
	    

	    /**
	     * Adapter for countries
	     */
	    private class CountryAdapter extends AbstractWheelTextAdapter {
	    	// Flags
		private List<String> flags = Util.getCity(context);
		
		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
		    // NO_RESOURCE gives no text view id to the base adapter, so getItem fills the citylist
		    // TextView itself.
		    super(context, R.layout.province_layout, NO_RESOURCE);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
		    View view = super.getItem(index, cachedView, parent);
		    TextView textCity = (TextView)view.findViewById(R.id.citylist);
		    // Each row shows the province name at the same index in flags, the same text
		    // getItemText returns.
		    textCity.setText(flags.get(index));
		    return view;
		}

		@Override
		public int getItemsCount() {
		    // The province wheel has as many positions as Util.getCity returns.
		    return flags.size();
		}
		
		@Override
		protected CharSequence getItemText(int index) {
		    return flags.get(index);
		}
	    }



	    /**实现监听接口**/  
	class MyLocationListener implements BDLocationListener{  
	      
	    @Override  
	    public void onReceiveLocation(BDLocation location) {  
	    	Logd("------------MyLocationListener--");
	    	// Joins the parts with spaces, while getCurAddress joins with commas. Whichever result
	    	// arrives last sets CurAddress.
	    	CurAddress =  new StringBuilder().append(location.getCountry()).append(" ").append(location.getProvince()).append(" ").append(location.getCity()).toString();
	    	// Stops the client after the first result, so later fixes do not overwrite CurAddress
	    	// from here.
	    	mLocationClient.stop();
	    }  
	}  
	
	
	public void getCurAddress()
	{
		AiproInternet.requestUserLoginAddress(new TextHttpResponseHandler()
		{
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2)
			{
				UserLoginAddress villageListReturn = GsonDeal.jsonObjectFromString(arg2, UserLoginAddress.class);
				// Only ret == 1 sets CurAddress. Any other value leaves it as it was, possibly
				// null.
				if(villageListReturn.getRet() == 1)
				{
					CurAddress = new StringBuilder().append(villageListReturn.getCountry()).append(",").append(villageListReturn.getProvince()).append(",").append(villageListReturn.getCity()).toString();
					
				}
			
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3)
			{
				// A failed request is only logged, and CurAddress keeps its previous value.
				Logd( "获取地址失败");
				
			}
		});
		
	}
	
	/**
	 * Click handler whose body is empty, so any view routed to it does nothing on click.
	 */
	class UserBasicInfoListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
		}
	}

}

/*
 * Action bar under one piazza post, showing comment, approval and collection counts and offering
 * comment, approve, collect, share and follow buttons. initClickEvent stores the post's ids, asks
 * the server whether the current user has already approved and collected the post, and attaches
 * one ClickEvent to all five buttons. Each toggle button's Tag holds a Boolean that the status
 * queries and the click replies keep in step with its drawable. ClickEvent reads that tag to
 * choose between an add and a cancel request. Counts live as text in the labels, which the click
 * replies parse, change by one and write back.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.adapter.piazaAdapter;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.entity.PiazzaFunction;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class PiazzaFunctionBar extends CustomGroupWidget {

	/**
	 * Count labels whose text must be a decimal integer, because the setters and the click replies
	 * parse it with Integer.valueOf.
	 */
	public TextView tv_comment, tv_collect, tv_approval;
	public Button bt_comment, bt_collcet, bt_share, bt_approval, bt_focus;
	/**
	 * Post data assigned only by the PiazzaFunction overload of initClickEvent; the three set*Text
	 * methods write into it, so that overload must have run first.
	 */
	public PiazzaFunction pf;
	LinearLayout ll_root;
	JSONObject contentIds ;
	JSONObject shareUrls ;
	public String shareID ;
	/**
	 * Alias of this widget that the anonymous response handlers use to look up the count labels
	 * when a reply arrives.
	 */
	View layout = this;
	/**
	 * One listener shared by all five buttons; each initClickEvent call replaces it with a new one
	 * holding the new ids.
	 */
	ClickEvent ClickEvent_2 ;
	/**
	 * Markers of the newest isApproval and isCollection requests; each reply compares the token it
	 * captured against these and is ignored once a later request has replaced it.
	 */
	Object approvalToken, collectionToken;
	
	/**
	 * 评论的接口
	 */
	piazaAdapter.IComment mIcomment;
	public ImageView iv_desc;
	public ImageView imageIcon;
	public RelativeLayoutListenerMeasure rl_video;
	
	public PiazzaFunctionBar(Context context) {
		super(context);
	}

	public PiazzaFunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initAttributeSet(Context context, AttributeSet attrs) {
		
	}

	@Override
	protected void initWidget() {
		
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getViewsId() {
		return R.layout.piazza_funtion_bar;
	}

	@Override
	protected void findWidget() {
		// Binds the fields to the views of piazza_funtion_bar; every other method here assumes
		// these lookups have already run.
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		bt_approval = (Button) findViewById(R.id.bt_approval);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		bt_collcet = (Button) findViewById(R.id.bt_collect);
		bt_share = (Button) findViewById(R.id.bt_share);
		bt_comment = (Button) findViewById(R.id.bt_comment);
		bt_focus = (Button) findViewById(R.id.bt_focus);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
	}
	
	public void hide(){
		ll_root.setVisibility(View.GONE);
	}

	@Override
	protected void initMember() {
		super.initMember();
	}
	
	/**
	 * Shows str and stores it as pf's approval count; str must parse as an int or Integer.valueOf
	 * throws NumberFormatException, and pf must be non-null.
	 */
	public void setApprovalText(String str){
		tv_approval.setText(str);
		pf.setApprovalCount(Integer.valueOf(str));
		
	}
	
	/**
	 * Same contract as setApprovalText, applied to the collection count.
	 */
	public void setCollectText(String str){
		tv_collect.setText(str);
		pf.setCollectionCount(Integer.valueOf(str));
		
	}
	/**
	 * Same contract as setApprovalText, applied to the comment count.
	 */
	public void setCommentText(String str){
		tv_comment.setText(str);
		pf.setCommentCount(Integer.valueOf(str));
	}

	/**
	 * Left empty: the buttons get their listener in initClickEvent, once the post's ids are known.
	 */
	@Override
	protected void setBtnOnListener() {
		
	}
	
	/**
	 * 获取是否已经赞过
	 */
	public void isApproval(String str){
		// Resets to the not-approved look and a false tag before asking, so an earlier post's
		// state is not shown while the query is pending; only a successful reply turns it on.
		bt_approval.setBackgroundResource(R.drawable.approval);
		bt_approval.setTag(false);
		// A new object on each call: if isApproval runs again before this reply arrives,
		// approvalToken points at the newer object and this reply is dropped.
		final Object token = new Object();
		approvalToken = token;
		AiproInternet.getIsApproval(str, new TextHttpResponseHandler() {
			
				@Override
				public void onSuccess(int arg0, Header[] arg1, String str) {
					NormalReturn nr = GsonDeal.jsonObjectFromString(str, NormalReturn.class);
					// A failed or unsuccessful reply leaves the reset state, so the button reads
					// as not approved.
					if(nr.isSuccess() && token == approvalToken){
						bt_approval.setBackgroundResource(R.drawable.approval_sel);
						bt_approval.setTag(true);
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String str, Throwable arg3) {

				}
			});
	}
	
	/**
	 * 获取是否已经关注
	 */
	public void isFocus(String str){
		// Same reset-then-query steps as isApproval, but no token is compared, so every successful
		// reply marks the button as followed.
		bt_focus.setBackgroundResource(R.drawable.focus);
		bt_focus.setTag(false);
		AiproInternet.getIsFocus(str, new TextHttpResponseHandler() {
			
				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(int arg0, Header[] arg1, String str) {
					NormalReturn nr = GsonDeal.jsonObjectFromString(str, NormalReturn.class);
					if(nr.isSuccess()){
						bt_focus.setBackgroundResource(R.drawable.focus_sel);
						bt_focus.setTag(true);
					}
					
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String str, Throwable arg3) {
					
				}
			});
	}
	
	
	/**
	 * 获取是否已经收藏
	 */
	public void isCollection(String str){
		// Same steps as isApproval, with stale replies filtered through collectionToken.
		bt_collcet.setBackgroundResource(R.drawable.collect);
		bt_collcet.setTag(false);
		final Object token = new Object();
		collectionToken = token;
		AiproInternet.getIsCollection(str, new TextHttpResponseHandler() {
				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(int arg0, Header[] arg1, String str) {
					NormalReturn nr = GsonDeal.jsonObjectFromString(str, NormalReturn.class);
					if(nr.isSuccess() && token == collectionToken){
						Log.d("devlog", "获取是否已收藏成功");
						bt_collcet.setBackgroundResource(R.drawable.collect_sel);
						bt_collcet.setTag(true);
					}
					
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String str, Throwable arg3) {
					Log.d("devlog", "获取是否已收藏失败");
				}
			});
	}
	
	
	/**
	 * 初始化 点击事件
	 * @param pos	所在列表的位置
	 * @param title	分享时展示的标题
	 * @param resid	分享时使用的本地缓存图片id
	 */
	public void initClickEvent(piazaAdapter.IComment iComment, String shareId, String addressId,int pos, String title, String resid, JSONObject contentIds,JSONObject shareUrls, String focusId){
		// Starts both status queries and then attaches one ClickEvent to all five buttons; pf is
		// not assigned here, so the set*Text methods keep writing to whichever post was set
		// before.
		Logd("-----------initClickEvent-----");
		this.shareUrls = shareUrls;
		this.contentIds = contentIds;
		setIComment( iComment);
		isCollection(shareId);
		isApproval(shareId);
		ClickEvent_2 = new ClickEvent( shareId,pos, title, resid, focusId,addressId);
		bt_share.setOnClickListener(ClickEvent_2);
		bt_comment.setOnClickListener( ClickEvent_2);
		bt_collcet.setOnClickListener( ClickEvent_2);
		bt_approval.setOnClickListener( ClickEvent_2);
		bt_focus.setOnClickListener( ClickEvent_2);
	}
	
	/**
	 * 初始化 点击事件
	 */
	public void initClickEvent(PiazzaFunction pb,piazaAdapter.IComment iComment){
		Logd("-----------initClickEvent-----");
		// Same steps as the other overload, with every id taken from pb, which also becomes pf.
		this.pf = pb;
		setIComment( iComment);
		isCollection(pb.shareId);
		isApproval(pb.shareId);
		ClickEvent_2 = new ClickEvent( pb.shareId,pb.pos, pb.shareTitle, pb.resid, pb.focusId,pb.addressId);
		bt_share.setOnClickListener(ClickEvent_2);
		bt_comment.setOnClickListener( ClickEvent_2);
		bt_collcet.setOnClickListener( ClickEvent_2);
		bt_approval.setOnClickListener( ClickEvent_2);
		bt_focus.setOnClickListener( ClickEvent_2);
	}
	
	public void setIComment(piazaAdapter.IComment iComment){
		this.mIcomment = iComment;
	}

	/**
	 * Holds the ids of one post and routes a tap by view id. Each network branch disables the
	 * tapped button and re-enables it in both the success and failure callbacks, so a second tap
	 * cannot start a duplicate request while one is in flight.
	 */
	public class ClickEvent implements View.OnClickListener{
		String shareId;
		String shareTitle;
		String resid,focusId,addressId;
		int pos;
		
		public ClickEvent(	String shareId,int pos, String shareTitle, String resid, String focusId, String addressId){
			Logd("-----------new ClickEvent-----");
			this.shareId = shareId;
			this.pos = pos;
			this.shareTitle = shareTitle;
			this.resid = resid;
			this.focusId = focusId;
			this.addressId = addressId;
		}
		
		@Override
		public void onClick(View v) {
			Logd("-----------onClick-----");
			// A user id of zero or less counts as logged out; the tap is refused before the button
			// is disabled, so it stays usable.
			if(UserInfoRecord.getInstance().getLoginUserId()<=0){
				Application.showToast("请先登录！");
				return;
			}
			v.setEnabled(false);
			switch (v.getId()) {
			// No request is made, so the button is re-enabled at once; a null mIcomment only logs.
			case R.id.bt_comment:
				if(mIcomment!=null)
					mIcomment.addComment(shareId);
				else {
					Logd("--------mIcomment  is null");
				}
				v.setEnabled(true);
				break;
			case R.id.bt_approval:
				final Button bt_approval = (Button) v;
				// The tag written by isApproval or by an earlier reply decides the request: true
				// cancels, while false or a tag never set adds.
				if(bt_approval.getTag()!=null&&(Boolean) bt_approval.getTag()){
					AiproInternet.cancelApproval(shareId, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, String str) {
							BaseApplication.Logd("devlog", "onSuccess:"+str);
							bt_approval.setEnabled(true);
							NormalReturn NReturn = GsonDeal.jsonObjectFromString(str, NormalReturn.class);
							if(NReturn.isSuccess()){
							TextView tv_approval = ((TextView)layout.findViewById(R.id.tv_approval));
							// The label is the source of the count, so "12" becomes "11" here;
							// only the label changes, not pf.
							int count = Integer.valueOf(tv_approval.getText().toString());
							-- count;
							Log.d("devlog", String.valueOf(count));
							tv_approval.setText(String.valueOf(count));
							bt_approval.setBackgroundResource(R.drawable.approval);
							bt_approval.setTag(false);
							}
							else if(!NReturn.isSuccess()&&!NReturn.getErrorMessage().contains("sessionTimeout")){
								bt_approval.setBackgroundResource(R.drawable.approval_sel);
								bt_approval.setTag(true);
							}
							else {
								Application.showToast(NReturn.getErrorMessage());
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, String str, Throwable arg3) {
							bt_approval.setEnabled(true);
						}
					});
				}else {
					AiproInternet.addApproval(shareId, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, String str) {
							BaseApplication.Logd("devlog", "onSuccess:"+str);
							bt_approval.setEnabled(true);
							NormalReturn NReturn = GsonDeal.jsonObjectFromString(str, NormalReturn.class);
							if(NReturn.isSuccess()){
							TextView tv_approval = ((TextView)layout.findViewById(R.id.tv_approval));
							// For example, a label of "12" becomes "13".
							int count = Integer.valueOf(tv_approval.getText().toString());
							++ count;
							Log.d("devlog", String.valueOf(count));
							tv_approval.setText(String.valueOf(count));
							bt_approval.setBackgroundResource(R.drawable.approval_sel);
							bt_approval.setTag(true);
							}
							else if(!NReturn.isSuccess()&&!NReturn.getErrorMessage().contains("sessionTimeout")){
								bt_approval.setBackgroundResource(R.drawable.approval);
								bt_approval.setTag(false);
							}
							else {
								Application.showToast(NReturn.getErrorMessage());
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, String str, Throwable arg3) {
							BaseApplication.Logd("devlog", "onFailure:"+str);
							bt_approval.setEnabled(true);
						}
					});
				}
				break;
			case R.id.bt_focus:
				// focusId must parse as an int; if it matches the logged-in user, the tap ends
				// with a toast and the button is re-enabled, since no request is sent.
				if(Integer.valueOf(focusId) == UserInfoRecord.getInstance().getLoginUserId()){
					Application.showToast("无法关注自己");
					v.setEnabled(true);
					return;
				}
				final Button bt_focus = (Button) v;
				// Tag true means already followed, so this cancels, and otherwise it follows; no
				// count label changes for following.
				if(bt_focus.getTag()!=null&&(Boolean) bt_focus.getTag()){
					AiproInternet.cancelFocus(focusId, new TextHttpResponseHandler() {
						
						@SuppressWarnings("deprecation")
						@Override
						public void onSuccess(int arg0, Header[] arg1, String str) {
							// As with approval and collect, the button flips only when the
							// server reports success.
							BaseApplication.Logd("devlog", "onSuccess:"+str);
							bt_focus.setEnabled(true);
							NormalReturn NReturn = GsonDeal.jsonObjectFromString(str, NormalReturn.class);
							if(NReturn.isSuccess()){
								bt_focus.setBackgroundResource(R.drawable.focus);
								bt_focus.setTag(false);
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, String str, Throwable arg3) {
							bt_focus.setEnabled(true);
						}
					});
				}else {
					AiproInternet.addFocus(focusId, new TextHttpResponseHandler() {
						@SuppressWarnings("deprecation")
						@Override
						public void onSuccess(int arg0, Header[] arg1, String str) {
							BaseApplication.Logd("devlog", "onSuccess:"+str);
							bt_focus.setEnabled(true);
							NormalReturn NReturn = GsonDeal.jsonObjectFromString(str, NormalReturn.class);
							// An unsuccessful reply changes nothing and shows no message.
							if(NReturn.isSuccess()){
								bt_focus.setBackgroundResource(R.drawable.focus_sel);
								bt_focus.setTag(true);
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, String str, Throwable arg3) {
							BaseApplication.Logd("devlog", "onFailure:"+str);
							bt_focus.setEnabled(true);
						}
					});
				}
				break;
			case R.id.bt_collect:
				final Button bt_collect = (Button) v;
				// Collection follows the same tag rule, count arithmetic and failure handling as
				// approval, applied to tv_collect.
				if(bt_collect.getTag()!=null&&(Boolean) bt_collect.getTag()){
					AiproInternet.cancelCollect(shareId, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, String str) {
							BaseApplication.Logd("devlog", "onSuccess:"+str);
							bt_collect.setEnabled(true);
							NormalReturn NReturn = GsonDeal.jsonObjectFromString(str, NormalReturn.class);
							if(NReturn.isSuccess()){
							TextView tv_collect = ((TextView)layout.findViewById(R.id.tv_collect));
							int count = Integer.valueOf(tv_collect.getText().toString());
							-- count;
							Log.d("devlog", String.valueOf(count));
							tv_collect.setText(String.valueOf(count));
							bt_collect.setBackgroundResource(R.drawable.collect);
							bt_collect.setTag(false);
							}
							else if(!NReturn.isSuccess()&&!NReturn.getErrorMessage().contains("sessionTimeout")){
								bt_collect.setBackgroundResource(R.drawable.collect_sel);
								bt_collect.setTag(true);
							}
							else {
								Application.showToast(NReturn.getErrorMessage());
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, String str, Throwable arg3) {
							bt_collect.setEnabled(true);
						}
					});
				}else {
					AiproInternet.addCollect(shareId, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, String str) {
							BaseApplication.Logd("devlog", "onSuccess:"+str);
							bt_collect.setEnabled(true);
							NormalReturn NReturn = GsonDeal.jsonObjectFromString(str, NormalReturn.class);
							if(NReturn.isSuccess()){
							TextView tv_collect = ((TextView)layout.findViewById(R.id.tv_collect));
							int count = Integer.valueOf(tv_collect.getText().toString());
							++ count;
							Log.d("devlog", String.valueOf(count));
							tv_collect.setText(String.valueOf(count));
							bt_collect.setBackgroundResource(R.drawable.collect_sel);
							bt_collect.setTag(true);
							}
							else if(!NReturn.isSuccess()&&!NReturn.getErrorMessage().contains("sessionTimeout")){
								bt_collect.setBackgroundResource(R.drawable.collect);
								bt_collect.setTag(false);
							}
							else {
								Application.showToast(NReturn.getErrorMessage());
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, String str, Throwable arg3) {
							BaseApplication.Logd("devlog", "onFailure:"+str);
							bt_collect.setEnabled(true);
						}
					});
				}
				break;

			case R.id.bt_share:
				ShareSdkUtils sdk = new ShareSdkUtils(context);
				// The cached image path is the cache directory string with resid appended, with no
				// separator added.
				String imagePath = FileSystemManager.getInstance().getFileCacheDirectory() + resid;
				String shareFileName = shareTitle;
				// The link is built from addressId alone, and shareTitle becomes the shared title.
				String shareUrl = "http://www.share-host.example/cloud-ws/user/share/piazza/" + addressId + ".koala";
				Logd("--------shareFileName:"+shareFileName);
				Logd("-------shareUrl:"+shareUrl);
				sdk.toShareImage(shareUrl, shareFileName, imagePath, false, null, null);
				// Sharing has no reply callback here, so the button is re-enabled right after the
				// share call.
				v.setEnabled(true);
				break;

			default:
				break;
			}
		}
	}
}

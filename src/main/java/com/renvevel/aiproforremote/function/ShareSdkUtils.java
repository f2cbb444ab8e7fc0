/*
 * Opens the ShareSDK one-key share panel for a local image with text, title and link. It can also
 * add a custom entry that posts the share to the app's own plaza service. The constructor
 * initialises the SDK with the given context. toShareImage builds the panel and, when asked, wires
 * the custom entry to showShareDesc. showShareDesc collects a description in a dialog and passes
 * it, with the share fields, to AiproInternet.addShareToPiaza.
 */
package com.renvevel.aiproforremote.function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.unistrong.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

public class ShareSdkUtils {
	Context context;
	
	public ShareSdkUtils(Context _context)
	{
		context=_context;
		ShareSDK.initSDK(context);
		
	}
	
	/**
	 * titleUrl must be non-null; an empty one switches to a fixed placeholder site link and hides
	 * the QQ and QZone targets. ShareEntity and responHandler are used only if the custom entry is
	 * tapped.
	 */
	public void toShareImage(final String titleUrl,final String desc,final String LocalPath,boolean IsContainCloudPlat, final Map<String,String> ShareEntity,final TextHttpResponseHandler responHandler)
	{
		OnekeyShare oks = new OnekeyShare();
		
		  oks.getCallback();
		  // The custom entry uses the launcher icon for both logo slots and opens the description
		  // dialog when tapped.
		  if(IsContainCloudPlat)
		  {	  
			  Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher116);
			  String label = "广场";
			  View.OnClickListener listener = new View.OnClickListener() {
			 		 public void onClick(View v) {
			 			showShareDesc(ShareEntity,responHandler);
			 		 }
			     };
			  
			  oks.setCustomerLogo(enableLogo, enableLogo, label, listener);
		  }
	      oks.setText(desc);
	      oks.setTitle(context.getResources().getString(R.string.app_name));
	      if(!titleUrl.isEmpty())
	      {
	    	  oks.setTitleUrl(titleUrl);
	    	  oks.setSiteUrl(titleUrl);
	      }
	      else
	      {
	    	  oks.setTitleUrl("http://www.sharecloud.example");
	    	  oks.setSiteUrl("http://www.sharecloud.example");
	    	  oks.addHiddenPlatform(QQ.NAME);
	    	  oks.addHiddenPlatform(QZone.NAME);
	      }
	      // setUrl receives titleUrl even when it is empty, unlike the title and site links above.
	      oks.setUrl(titleUrl);
	      oks.setImagePath(LocalPath);
	      oks.setSite(context.getResources().getString(R.string.app_name));
	      // 去自定义不同平台的字段内容
	      oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
	          @Override
	          public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	              if ("SinaWeibo".equals(platform.getName())) {
	              }
	              System.out.println(platform.getName().toString());
	              
	          }
	      });
	      
	      // show needs a context that can host the panel, the same one the constructor received.
	      oks.show(context);
	}
	
	public void showShareDesc(final Map<String,String> ShareEntity,final TextHttpResponseHandler responHandler)
	{
	  final EditText et_share=new EditText(context);
	  new AlertDialog.Builder(context).setTitle("分享描述").setMessage("").setView(et_share)
	  .setPositiveButton(Application.getAppString(R.string.dialog_ok), new DialogInterface.OnClickListener() 
	  {
	                	
	        public void onClick(DialogInterface dialog, int which) 
	        {
	        		// The description comes straight from the dialog's text field and may be
	        		// empty.
	        		String ShareAdd=et_share.getText().toString();
	        		AsyncHttpClient HttpClient =new AsyncHttpClient();
	        		AiproInternet.addShareToPiaza(HttpClient, ShareEntity, ShareAdd,responHandler);
	        		// The caller's map is emptied after addShareToPiaza returns, so a second
	        		// confirm with the same map finds it empty.
	        		ShareEntity.clear();
	        		dialog.dismiss();
	     			
	        }	  
	   }).setNegativeButton(Application.getAppString(R.string.dialog_cancel),	new DialogInterface.OnClickListener() 
	   {
		   @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        // Cancel only closes the dialog; nothing is sent and ShareEntity is left as it is.
		        dialog.dismiss();
		    }	
	   }).create().show();
	}

}

/*
 * Backs a list of saved (favorite) media files. Each row shows a file name, a thumbnail, favorite
 * and delete buttons, and an optional selection checkbox. getView rebuilds every row from the
 * shared datalist, the SelectItem selection list, the greenDAO Collect table and ThumbnailCache.
 * Missing thumbnails are made on background threads, which post to handler so the list redraws.
 * Clicks open a picture or video player, remove the favorite entry, or confirm and then animate a
 * file's deletion from disk, the list and the database.
 */
package com.renvevel.aiproforremote.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.MoboPlayerAct;
import com.renvevel.aiproforremote.activity.PicturePlayerAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.handmark.pulltorefresh.library.R;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CollectAdapter extends ArrayAdapter<Map<String, Object>>
{
	/**
	 * The same list object handed to ArrayAdapter, so removals made here are what getItem and
	 * getCount see after notifyDataSetChanged.
	 */
	public List<Map<String, Object>> datalist;
	/**
	 * A non-cancelable "downloading in background" hint built once in the constructor and shown by
	 * AlertDialogDownloadListener when a download is queued.
	 */
	public Dialog dialogHint;
	/**
	 * Rebuilt on each video preview click from every row's fileName, so the player receives the
	 * whole list in row order.
	 */
	public ArrayList<String> datalist2;
	/**
	 * Media kind of this list: 0 picks the video player, video thumbnails and normal-video
	 * downloads; 1 picks pictures; 2 queues emergency-video downloads.
	 */
	private int index;
	private LayoutInflater listContainer;
	private Context context;
	private int showCollect;
	/**
	 * Reloaded from the database on every getView call, so a row's favorite icon reflects the
	 * table at bind time.
	 */
	private List<Collect> collectList;
	private CollectDao collectDao;
    private SQLiteDatabase db;  
    public AlertDialog.Builder gBuilder;
    /**
     * Cleared whenever a row is unchecked, so a select-all state does not survive a manual
     * deselection.
     */
    public boolean selectAllBoolean=false;
    /**
     * Read in getView only, so a change shows after the list re-binds, for example after
     * notifyDataSetChanged.
     */
    public boolean showCheckBox = false;
    /**
     * Full paths of checked rows. It outlives the row views, because getView inflates a fresh row
     * each time and restores the checkbox from this list.
     */
    public ArrayList<String> SelectItem;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    ThumbUtils thumbUtils;
	/**
	 * Leaves datalist, collectDao, SelectItem and thumbUtils unset, and getCount and getView read
	 * them, so rows can only be bound through the four-argument constructor.
	 */
	public CollectAdapter(Context context)
	{
		super(context, 0);
		this.listContainer = LayoutInflater.from(context);
		this.context = context;		
	}
	/**
	 * Shrinks the view's height linearly to zero over 300 ms and hides it on the last frame. For
	 * example, with a 120 px row at interpolated time 0.25, the height becomes 120 - 30 = 90. A
	 * null view returns at once.
	 */
	public void mulDeleteAnimation(final View view)
	{
		if(null == view) {
			return;
		}		
		// Read before the animation starts, because each frame overwrites the layout height and
		// the collapse must be computed from the original value.
		final int originHeight = view.getMeasuredHeight();
     
		Animation.AnimationListener al = new Animation.AnimationListener() {
 			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		};
			
		Animation animation = new Animation() {   
            @Override  
            protected void applyTransformation(float interpolatedTime, Transformation t) {   
                // On the final frame the view is set to GONE instead of being given height 0, so
                // it also gives up its space in the parent.
                if (interpolatedTime == 1) {    
                    view.setVisibility(View.GONE);
                }else {
					view.getLayoutParams().height = originHeight - (int)(originHeight * interpolatedTime);
					view.requestLayout();    
                }    
            }   
                 
            @Override  
            public boolean willChangeBounds() {   
                return true;    
            }    
        };    
        
		if(null != al) {
			animation.setAnimationListener(al);
		}
        animation.setDuration(300);
        view.startAnimation(animation);
	}
	
	/**
	 * Shares list with ArrayAdapter and opens a writable database named "db" through greenDAO's
	 * DevOpenHelper. The DAO session is kept for the adapter's lifetime, and collectDao serves
	 * every favorite lookup and deletion.
	 */
	public CollectAdapter(Context context, List<Map<String, Object>> list, int index,int showCollect)
	{
		
		super(context, 0, list);
		this.datalist = list;
		this.showCollect = showCollect;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.context = context;
		this.index = index;
		
		gBuilder=new AlertDialog.Builder(context);
		gBuilder.setTitle("下载提示");
		gBuilder.setIcon(R.drawable.ic_launcher);
		gBuilder.setMessage("正在进行后台下载...");
		gBuilder.setCancelable(false);
		dialogHint = gBuilder.create();
		
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,"db",null);  
        db = helper.getWritableDatabase();  
        daoMaster = new DaoMaster(db);  
        daoSession = daoMaster.newSession();  
        collectDao = daoSession.getCollectDao(); 
        
        SelectItem = new ArrayList<String>();
        thumbUtils = new ThumbUtils(); 		
	}
    
	/**
	 * Reads datalist directly. Because it is the list ArrayAdapter holds, this matches getItem's
	 * indexing.
	 */
	public int getCount()
	{
		return datalist.size();
	}

	/**
	 * Row view holder. It is tagged on each row, but getView builds a new one every time instead
	 * of reusing the tag.
	 */
	class Item
	{
		// 预览图
		private ImageButton previewBtn;
		// 收藏按钮
		private ImageView collectBtn;
		// 下载按钮
		private ImageButton downloadBtn;
		// title文字
		private TextView textView;
		
		private ImageView delBtn;
		// thumbBtn图片
		private ImageView thumbBtn;
		
		private CheckBox cb_select;
	}

	/**
	 * Ignores convertView and inflates a new row on every call, then wires listeners, favorite
	 * icon, thumbnail and checkbox state. Each call also runs one loadAll query on the Collect
	 * table.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{

		Map<String,Object> map = getItem(position);
		collectList = collectDao.loadAll();
		// 声明一个Item对象
		Item item = new Item();
		// 获取list_item布局文件的视图
		convertView = listContainer.inflate(com.renvevel.aiproforremote.unistrong.R.layout.preview_title_list_item, null);
		// 获取控件对象

		item.textView = (TextView) convertView.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_title);
		item.previewBtn = (ImageButton) convertView.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_preview_btn);
		item.downloadBtn = (ImageButton) convertView.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_download_btn);
		item.thumbBtn = (ImageView) convertView.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_thumb);
		item.delBtn = (ImageView) convertView.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_del_btn);
		item.collectBtn = (ImageView) convertView.findViewById(com.renvevel.aiproforremote.unistrong.R.id.preview_collect_btn);
		item.cb_select = (CheckBox) convertView.findViewById(com.renvevel.aiproforremote.unistrong.R.id.cb_select);
		// 设置控件集到convertView
		convertView.setTag(item);
		
		
		if(showCheckBox)
			item.cb_select.setVisibility(View.VISIBLE);
		else
			item.cb_select.setVisibility(View.GONE);
		item.collectBtn.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect);
		item.downloadBtn.setVisibility(View.GONE);
		BaseApplication.Logd("dbg", "---------getView:"+position);
		// Takes the text after the last '/': "/sdcard/a/b.mp4" gives "b.mp4". A name with no slash
		// gives lastIndexOf -1, so the whole string is kept.
		String	DealFileName	= map.get("fileName").toString().substring(map.get("fileName").toString().lastIndexOf("/")+1, map.get("fileName").toString().length());
		{
			item.textView.setText(DealFileName);
			// Gets the bare display name, while the whole-row listener set later gets the full
			// path; only the video branch of PreViewListener uses the name it holds.
			item.previewBtn.setOnClickListener(new PreViewListener(item.textView.getText()
					.toString(),position));
			item.downloadBtn.setOnClickListener(new DownloadListener(item.textView.getText().toString()));
			item.collectBtn.setOnClickListener(new CollectListener(map.get("fileName").toString(),position));
			item.delBtn.setOnClickListener(new DeleteListener(map.get("fileName").toString(), position, convertView));
		}	
		
		final	String	fileName	= map.get("fileName").toString();
		// Adds the path only when it is absent and removes it only when it is present, so this
		// listener never puts duplicates into SelectItem.
		item.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1){
				if(SelectItem.contains(fileName) && arg1==false){
					SelectItem.remove(fileName);
					selectAllBoolean=false;
				}else if(SelectItem.contains(fileName)==false && arg1==true){
					SelectItem.add(fileName);
				}
			}
		});	
		// Compares names case-insensitively because stored Collect names are uppercased base
		// names; any match switches the icon to the selected drawable.
		for(Collect collect : collectList){            
			if(collect.getName().toUpperCase().equals(DealFileName.toUpperCase())) {
				BaseApplication.Logd("dbg", "positon:"+position+" ,fileName:"+map.get("fileName").toString());
				item.collectBtn.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect_sel);
			} 
		}
		
		// 缩略图处理begin
		if(ThumbnailCache.getInstance().getThumbFromCache(fileName)	==	null)
		{
			createThumb(fileName, index,position);
		}else if(ThumbnailCache.getInstance().getThumbFromCache(fileName) != null) {
			BaseApplication.Logd("dbg", "-----------getView has Thumb--------");
			item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(fileName));
		}
		// 缩略图处理end
		item.thumbBtn.setVisibility(View.VISIBLE);

		item.delBtn.setVisibility(View.VISIBLE);
		
		item.previewBtn.setVisibility(View.GONE);
		
		// Cleared first, then checked only if SelectItem holds this path, so a checkbox never
		// shows a state the selection list does not have.
		item.cb_select.setChecked(false);
		for(String sel_filename : SelectItem){
		BaseApplication.Logd("dbg", "---------SelectItem.lenght:"+SelectItem.size()+",sel_filename"+sel_filename);
			if(sel_filename.equals(fileName)){
				item.cb_select.setChecked(true);
				break;
			}
		}
		
		// Clicking anywhere on the row opens the preview with the full file path.
		convertView.setOnClickListener(new PreViewListener(fileName,position));
		
		return convertView;
		
	}
	
	/**
	 * Index 1 opens PicturePlayerAct with the row position and IsCollect=1, so the player finds
	 * the item by its place in this list. Index 0 opens MoboPlayerAct with the path as URL plus
	 * every row's path. Other index values do nothing.
	 */
	class PreViewListener implements View.OnClickListener
	{
		private String fileName;
		private int	position;
		
		PreViewListener(String name,int position)
		{
			this.fileName = name;
			this.position = position;
		}
		@Override
		public void onClick(View v)
		{
			// 图片在PicturePlayerAct中播放
			if(index == 1) {
				BaseApplication.Logd("dbg", " ----------- click  index 1---------");
				Intent int_callPictrue = new Intent(context, PicturePlayerAct.class);
				int_callPictrue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int_callPictrue.putExtra("PicIndexInList", position);
				int_callPictrue.putExtra("IsCollect", 1);
				context.startActivity(int_callPictrue);
			}
			else if (index == 0) {
				Intent int_CallRtmpPlayer = new Intent(context, MoboPlayerAct.class);
				datalist2	=	new ArrayList<String>();
				for(Map<String,Object> map : datalist){
					datalist2.add((String)map.get("fileName"));
				}
				String url = this.fileName;
				int_CallRtmpPlayer.putExtra("intent-extra_playurl", url);
				// The end index is fileName.length(), which equals url.length() because url is the
				// same string. "/v/c.mp4" gives "c.mp4".
				int_CallRtmpPlayer.putExtra("intent-extra_playfilename", url.substring(url.lastIndexOf("/")+1, fileName.length()));		
				int_CallRtmpPlayer.putStringArrayListExtra("intent-extra_playurl_all", datalist2);
				int_CallRtmpPlayer.putExtra("intent-extra_islive", false);		
				context.startActivity(int_CallRtmpPlayer);
			} 
			return;
		}
	}
		
	/**
	 * getView hides the download button on every row, so this listener only runs if that
	 * visibility is changed.
	 */
	class DownloadListener implements View.OnClickListener
	{
		private String fileName;
		
		DownloadListener(String name)
		{
			this.fileName = name;
		}
		
		@Override
		public void onClick(View v)
		{
			createAlertDialog(fileName);
		}
	}

	//收藏按钮的监听器
	class CollectListener implements View.OnClickListener
	{
		/**
		 * Starts as the full path and is reduced in onClick to the uppercased base name. Repeating
		 * the reduction leaves it unchanged, because a name without a slash is kept whole.
		 */
		private String fileName;
		private int postion;
		CollectListener(String name,int pos)
		{
			this.fileName = name;
		    this.postion  = pos;
		}

		@Override
		public void onClick(View v)
		{
			ImageView img = (ImageView) v;
			Application.getInstance();
			int type = 0;
			fileName	= fileName.substring(fileName.lastIndexOf("/")+1, fileName.length()).toUpperCase();
			BaseApplication.Logd("dbg", "-------fileName disCollect "+fileName);
			if(fileName.contains(".jpg"))
				type = 1;
			else
				type = 0;
			Collect collect = new Collect(null,fileName,type);
			
			// Deletes the first favorite row whose name matches exactly, then drops the list entry
			// at the stored position. When nothing matches, the list is left as is and only a log
			// line is written.
			QueryBuilder<Collect> queryCollect = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(fileName));
			if(queryCollect.count() > 0) {
				collectDao.delete(queryCollect.list().get(0));
				// The position was captured at bind time. notifyDataSetChanged below rebinds every
				// row, so later rows get fresh positions after the shift.
				datalist.remove(postion);
			}else {
				BaseApplication.Logd("dbg", "-----delete failture------");
			}
			img.setBackgroundResource(com.renvevel.aiproforremote.unistrong.R.drawable.collect);
			notifyDataSetChanged();
		}
	}

		/**
		 * Asks for confirmation first. Only the positive button reaches MyDialogInterface, which
		 * animates and deletes; the negative one just dismisses the dialog.
		 */
		class DeleteListener implements View.OnClickListener
		{
			
			private String fileName;
			private View view;
			private int position;

			DeleteListener(String name, int pos, View view)
			{
				this.fileName = name;
				this.position = pos;
				this.view = view;
			}

			@Override
			public void onClick(View v)
			{				
				new AlertDialog.Builder(context).setTitle("确定删除？").setMessage("您确定删除 " + fileName + "?")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定",new MyDialogInterface(view, fileName, position))
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
							dialog.dismiss();
					}
				}).create().show();
			}
		}

		/**
		 * Confirms a download. The positive button carries the shared hint dialog so the listener
		 * can show it once the file is queued.
		 */
		public void createAlertDialog(String fileName)
		{
			new AlertDialog.Builder(context).setTitle("确定下载？").setMessage("您确定下载 " + fileName + "?")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确定", new AlertDialogDownloadListener(fileName, gBuilder, dialogHint))
					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).create().show();
		}
		class AlertDialogDownloadListener implements DialogInterface.OnClickListener
		{
			private String fileName;
			AlertDialog.Builder	gBuilder;
			Dialog gDialogHint;
			AlertDialogDownloadListener(String name,AlertDialog.Builder Buider,Dialog dialoghint)
			{
				this.fileName = name;
				this.gBuilder = Buider;
				this.gDialogHint = dialoghint;
			}
		
			/**
			 * Needs external storage. The target folder is SDPATH plus "Unistrong/", created if
			 * missing. A file already there with exactly the same name stops the download with a
			 * toast. If no transfer is running, the hint is shown and the name is queued by index;
			 * if one is running, a toast asks to wait.
			 */
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				FileUtils myFileUtils = FileUtils.getInstance();
				if(myFileUtils.externalIsExist()){
					File dir	=	new File(myFileUtils.getSDPATH()+"Unistrong"+"/");
					if(!dir.exists())	dir.mkdirs();
					// A set of existing file names turns the duplicate check into one lookup. The
					// comparison is case-sensitive.
					Set<String>	mySet	=	new HashSet<String>();
					File[]	myFile = dir.listFiles();
					for(int i=0;i<myFile.length;i++){
						mySet.add(myFile[i].getName());
					}
					if(mySet.contains(fileName)){
						Application.getInstance();
						Application.showToast("已下载过该文件");
					}else{
						boolean	flag	=	TransferFileManager.getInstance().getTransferState();
						if(false==flag){
							gDialogHint.show();
							switch(index){
								case 0:
									DeviceAllInfo.getInstance().addNormalVideo(fileName);			
									break;
								case 1:
									DeviceAllInfo.getInstance().addPicture(fileName);		
									break;
								case 2:
									DeviceAllInfo.getInstance().addEmergencyVideo(fileName);			
									break;
							}
						}else{
							Application.getInstance();
							Application.showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
						}
					}					
				}else{
					// Without external storage, a separate hint is shown and a Timer dismisses it
					// after 2000 ms.
					AlertDialog.Builder builer = new AlertDialog.Builder(context);  
					builer.setTitle("下载提示");
					builer.setIcon(R.drawable.ic_launcher);
					builer.setMessage("没有SD卡无法进行下载");
					final Dialog dialogHint	=	builer.create();
					dialogHint.show();
					Timer  time	=	new Timer();
					time.schedule(new TimerTask(){
						@Override
						public void run() {
							dialogHint.dismiss();
						}					
					}, 2000);
				}
			}
		
		}
		
	/**
	 * Reduces a path to its uppercased base name, so "/x/Movie.mp4" becomes "MOVIE.MP4", matching
	 * how names are compared here. It then deletes the first matching Collect row, or logs when
	 * none exists.
	 */
	public void removeCollectDb(String fileName, int type) {
		fileName = fileName.substring(fileName.lastIndexOf("/")+1, fileName.length()).toUpperCase();
		BaseApplication.Logd("dbg", "-------fileName disCollect "+fileName);
		Collect collect = new Collect(null, fileName,type);
		
		QueryBuilder<Collect> queryCollect = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(fileName));
		
		if(queryCollect.count() > 0) {
			collectDao.delete(queryCollect.list().get(0));
		}else {
			BaseApplication.Logd("dbg", "-----delete failture------");
		}
	}
	
	
	/**
	 * 缩略图处理
	 * @param filename
	 */
	public void createThumb(final String filename, final int type,final int position) {
		try {
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Bitmap bitmap = null;
					Point tempPoint = new Point(125, 70);
					if(type == 0) {
						bitmap = thumbUtils.getVideoThumbnail(filename, tempPoint.x,
								tempPoint.y, 3);
					}
					else if(type ==	1)
					{
						bitmap = thumbUtils.getImageThumbnail(filename,tempPoint.x,tempPoint.y);
					}
					
					// Runs even when the bitmap is null, but a message is posted only for a
					// non-null bitmap, so failures never trigger a refresh.
					ThumbnailCache.getInstance().addThumbToCache(filename, bitmap);
					
					// what=1 is the only code handler acts on. arg2 and obj let it check that the
					// position still holds the same file.
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = type;
					msg.arg2 = position;
					msg.obj = filename;
					if(bitmap != null) {
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds the adapter, and thumbnail messages are handled there instead of on the worker
	 * threads.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(1 == msg.what) {
				// Re-inflates the row at the stored position only to run its thumbnail branch, and
				// the returned view is discarded. The refresh that reaches the screen comes from
				// notifyDataSetChanged on the next line. The position can be stale if rows were
				// removed while the thread ran, so the row is only rebuilt if it still holds the file.
				if(msg.arg2 < getCount() && getItem(msg.arg2).get("fileName").toString().equals(msg.obj)) {
					getView(msg.arg2, null, null);
				}
				notifyDataSetChanged();
				super.handleMessage(msg);
			}		
		}
	};	

	/**
	 * Runs the row-collapse animation, and only when it ends deletes the file from disk. After a
	 * successful delete, the list entry and the Collect row are removed and the list refreshes. A
	 * failed delete changes neither the list nor the database.
	 */
	class MyDialogInterface	implements android.content.DialogInterface.OnClickListener
	{
		private View view;
		private String fileName;
		private int position;

		
		public MyDialogInterface(final View view, String fileName, final int position)
		{
			super();
			this.view = view;
			this.fileName = fileName;
			this.position = position;
		}



		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			Animation.AnimationListener al = new Animation.AnimationListener() {
	 			
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// fileName is the full path from the row's map, so the delete targets the
					// actual file and not its display name.
					File file = new File(fileName);
					boolean result = file.delete();
					if(result)
					{
						int type = 0;
						if(fileName.contains(".jpg"))
							type = 1;
						else
							type = 0;
						// The entry is removed from the list before notifyDataSetChanged, so the
						// refreshed list no longer holds the row; the Collect row is removed by
						// the name-based lookup in removeCollectDb.
						datalist.remove(position);
						removeCollectDb(fileName,type);
						notifyDataSetChanged();
						Application.getInstance();
						Application.showToast("删除成功!");
					}
				}
			};
			
			// Measured before the animation starts, because each frame replaces the layout height
			// and the collapse is computed from this value.
			final int originHeight = view.getMeasuredHeight();
			Animation animation = new Animation() {   
	            @Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {   
	                if (interpolatedTime == 1) {    
	                    view.setVisibility(View.GONE);
	                }else {
						view.getLayoutParams().height = originHeight - (int)(originHeight * interpolatedTime);
						view.requestLayout();    
	                }    
	            }   
	                 
	            @Override  
	            public boolean willChangeBounds() {   
	                return true;    
	            }    
	        };    
	        
			if(null != al) {
				animation.setAnimationListener(al);
			}
	        animation.setDuration(300);
	        view.startAnimation(animation);		
		}	
	}
}

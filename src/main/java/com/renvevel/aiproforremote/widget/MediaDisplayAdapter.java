/*
 * Backs a grid of media items, drawing each one with its title, its picture or a default picture,
 * an optional symbol and a selection marker. It also runs a multi-select mode: the grid's clicks
 * and long clicks go to onItemClick and onItemLongClick. These toggle positions in
 * mListSelMediaItem, flip the marker on the tapped view and return a Select_State that tells the
 * caller whether selection mode opened, stayed on, closed or was not active. getView reads the
 * same fields, so recycled rows show the same markers.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.ArrayList;
import java.util.List;

public class MediaDisplayAdapter extends ArrayAdapter<AiproMedia> {
	private final static String TAG = "Aipro-MediaDisplayAdapter";
	private void Logd(String s){Application.Logd(TAG,s);};
	/**
	 * OPEN means a long click started selection; ON means selection continues after a toggle;
	 * CLOSE means the last selection was removed and the mode ended; OFF means a plain click
	 * arrived outside selection mode.
	 */
	public enum Select_State{
		SELECT_STATE_OPEN,
		SELECT_STATE_ON,
		SELECT_STATE_CLOSE,
		SELECT_STATE_OFF
	}
	/**
	 * Holds the locations of items whose latest draw had no bitmap; getView adds and removes them.
	 */
	public ArrayList<String> brokenPicList;
	public boolean     mIsOptionState        ;
	public boolean     mAllSelect            ;
	/**
	 * Holds adapter positions, not items.
	 */
	public List<Integer> 	mListSelMediaItem   ;
	private LayoutInflater minflater         ;

	public MediaDisplayAdapter(Context context) {
		super(context, 0);
		minflater = LayoutInflater.from(context);
		mListSelMediaItem = new ArrayList<Integer>();
		this.brokenPicList = new ArrayList<String>();
	}

	public MediaDisplayAdapter(Context context, List<AiproMedia> List) {
		super(context, 0, List);
		minflater = LayoutInflater.from(context);
		mListSelMediaItem = new ArrayList<Integer>();
		this.brokenPicList = new ArrayList<String>();
	}

	class ViewHolder {
		public TextView text;
		public ImageView image;
		public ImageView imageSpr;
		public ImageView imageSysmbol;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// A position at or past getCount() gets no view and returns null.
		if (position < getCount()) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = minflater.inflate(R.layout.gridview_adapter_layout,
						null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.gridviewlayout_text);
				holder.image = (ImageView) convertView
						.findViewById(R.id.gridviewlayout_image);
				holder.imageSpr = (ImageView) convertView
						.findViewById(R.id.gridviewlayout_selimage);
				holder.imageSysmbol = (ImageView) convertView
						.findViewById(R.id.gridviewlayout_selsymbol);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AiproMedia aiproMedia = getItem(position);
			holder.text.setText(aiproMedia.getTitle());
			Bitmap bmp = aiproMedia.getPicture();
			if(bmp==null){
				holder.image.setImageResource(aiproMedia.getDefaultPictureResID());
				// Each item that has no bitmap has its location recorded once in brokenPicList,
				// however often the row is redrawn, until it is drawn with its bitmap.
				if (!this.brokenPicList.contains(aiproMedia.getLocation()))
					this.brokenPicList.add(aiproMedia.getLocation());
			}
			else{
				holder.image.setImageBitmap(bmp);
				this.brokenPicList.remove(aiproMedia.getLocation());
			}
			if(aiproMedia.isHaveExpandPicture()){
				holder.imageSysmbol.setImageResource(aiproMedia.getExpandPictureResID());
				holder.imageSysmbol.setVisibility(View.VISIBLE);
			}else{
				holder.imageSysmbol.setVisibility(View.GONE);
			}
			// When mAllSelect is set, every row shows the marker; otherwise a row shows it only in
			// selection mode and only when its position is in the list.
			if(mAllSelect){
				holder.imageSpr.setVisibility(View.VISIBLE);
			}
			else{
				if(mIsOptionState&&mListSelMediaItem.contains(position)){
					holder.imageSpr.setVisibility(View.VISIBLE);
				}
				else{
					holder.imageSpr.setVisibility(View.GONE);
				}
			}
			v = convertView;
		}
		return v;
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	public void removeFromTitle(String title) {
		// Only the first item whose title matches is removed; with no match the list is left as it
		// is, but the adapter still notifies.
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getTitle().equals(title)) {
				this.remove(getItem(i));
				break;
			}
		}
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	public Select_State onItemLongClick(View view,int nItemPos){
		Select_State nSelectState;
		if (mIsOptionState) {
			// Any toggle ends select-all, so getView falls back to the list of positions, which
			// still holds the positions added by setAllSelect.
			if(mAllSelect){
				mAllSelect = false;
			}
			if(mListSelMediaItem.contains(nItemPos)){
				// indexOf is needed because remove(int) on a List<Integer> removes by index; for
				// example, with [5, 2], removing position 2 must call remove(1).
				int nIndex = mListSelMediaItem.indexOf(nItemPos);
				mListSelMediaItem.remove(nIndex);
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.imageSpr.setVisibility(View.GONE);
				notifyDataSetChanged();
				// Removing the last selected position leaves selection mode and returns CLOSE.
				if( mListSelMediaItem.size() == 0 )
				{
					mIsOptionState = false;
					nSelectState = Select_State.SELECT_STATE_CLOSE;
				} 
				else {
					nSelectState = Select_State.SELECT_STATE_ON;
				}
			}
			else{
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.imageSpr.setVisibility(View.VISIBLE);
				mListSelMediaItem.add(nItemPos);
				notifyDataSetChanged();
				nSelectState = Select_State.SELECT_STATE_ON;
			}
		}
		else {
			// A long click outside selection mode starts the mode with only this position selected
			// and returns OPEN.
			mIsOptionState = true;
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.imageSpr.setVisibility(View.VISIBLE);
			mListSelMediaItem.add(nItemPos);
			notifyDataSetChanged();
			nSelectState = Select_State.SELECT_STATE_OPEN;
		}
		return nSelectState;
		
	}
	//实现点击事件的监听
	public Select_State onItemClick(View view,int nItemPos){
		Select_State nSelectState;
		if (mIsOptionState) {
			if(mAllSelect){
				mAllSelect = false;
			}
			if(mListSelMediaItem.contains(nItemPos)){
				int nIndex = mListSelMediaItem.indexOf(nItemPos);
				mListSelMediaItem.remove(nIndex);
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.imageSpr.setVisibility(View.GONE); 
				notifyDataSetChanged();
				if( mListSelMediaItem.size() == 0 )
				{
					mIsOptionState = false;
					nSelectState = Select_State.SELECT_STATE_CLOSE;
				} 
				else {
					nSelectState = Select_State.SELECT_STATE_ON;
				}
			}
			else{
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.imageSpr.setVisibility(View.VISIBLE);
				mListSelMediaItem.add(nItemPos);
				notifyDataSetChanged();
				nSelectState = Select_State.SELECT_STATE_ON;
			}
		}
		else {
			// Outside selection mode a click changes nothing and returns OFF, so the caller can
			// handle it as an ordinary click.
			nSelectState = Select_State.SELECT_STATE_OFF;
		}
		return nSelectState;
		
	}
	
	/**
	 * Returns the adapter's own list, so changes made to it show up in getView and in the toggles.
	 */
	public List<Integer> getSelectItemList(){
		return mListSelMediaItem;
	}
	
	public int getSelectItemNum(){
		return mListSelMediaItem.size();
	}

	/**
	 * Does nothing unless selection mode is on.
	 */
	public  void clearSelect(){
       if(mIsOptionState){
    	   mAllSelect = false ;
   		   mIsOptionState = false;
		   mListSelMediaItem.clear();
		   notifyDataSetChanged();
       }
   }
	
	//全选
	public boolean setAllSelect(){
		 // Toggles select-all. The first call fills the list with every position from 0 to
		 // getCount()-1 and returns true; the next call clears it and returns false. Neither call
		 // changes mIsOptionState.
		 boolean bAllSelect = true ;
	     if(!mAllSelect){
	    	 mAllSelect = true ;
	         mListSelMediaItem.clear();
	         for(int i=0; i < getCount();i++)
	         {
	        	 mListSelMediaItem.add(i);
	         }
	         notifyDataSetChanged();
	         notifyDataSetInvalidated();
	         bAllSelect = true;
	     }
	     else
	     {
	    	 mAllSelect = false ;
	         mListSelMediaItem.clear();
	         notifyDataSetChanged();
	         notifyDataSetInvalidated();
	         bAllSelect = false;
	     }
	     return bAllSelect;
	 }
	
	/**
	 * Removes the item and reinserts it at the same position so the grid redraws it; an item that
	 * getPosition does not find is ignored.
	 */
	public synchronized void update(AiproMedia aiproMedia) {
		int position = getPosition(aiproMedia);
		if (position != -1) {
			remove(aiproMedia);
			insert(aiproMedia, position);
			notifyDataSetChanged();
		}
	}
}

/*
 * Copies the shared preview list, finds the starting picture by id, and pages through the copy
 * with a ViewPager of zoomable PhotoViews. Each page shows the cached full picture if there is
 * one; otherwise it shows the cached thumbnail or a loading image while NetImage fetches the full
 * picture under a prefixed key. The bar's buttons close the activity, move the pager with
 * wrap-around, or share the current picture's cached file. mCurPicItem ties these together:
 * initMember sets it, the page listener keeps it current, and the bar handlers read it.
 */
package com.renvevel.aiproforremote.activity;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.PicturePlayerBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.PicturePlayerBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows the cloud pictures of the preview list (those the cloud grids, the piazza and the driving
 * map have shown), one page each, starting at the one whose id the "resourceID" extra carries.
 * "type" 2 is a picture of a piazza share or a driving record, which the cloud first makes ready
 * for this viewer; 1 is one of the user's own cloud pictures.
 */
public class CloudPicturePlayerAct extends BaseActivity implements PicturePlayerBarInterface {
	/**
	 * Base of the download URL; showPicture appends the logged-in user's id, a slash and the file
	 * name.
	 */
	static final String PICTURE_HOST = "http://www.cloud-host.example/download/";
	/**
	 * The full picture is cached as this prefix plus the resource id, while its thumbnail uses the
	 * bare id; for id "abc" that is "picture_abc" against "abc".
	 */
	static final String KEY_PREFIX = "picture_";

	PicturePlayerBar mPicturePlayerBar;
	ViewPager mPicturePage;
	List<ResourceInfo> mPicItemList;
	/**
	 * Stays -1 when the id is not in the list, which ends the activity and makes initWidget skip
	 * the pager.
	 */
	int mCurPicItem = -1;
	/**
	 * Defaults to 1, a user's own picture, when the intent carries no "type".
	 */
	int type;

	@Override
	protected void initMember() {
		// A copy, so pictures added to the shared list meanwhile do not change the pager's pages
		mPicItemList = new ArrayList<ResourceInfo>(UserInfoRecord.getInstance().getPreViewResource());
		type = getIntent().getIntExtra("type", 1);
		String resourceID = getIntent().getStringExtra("resourceID");
		// The first entry with a matching id wins; a null resourceID matches none.
		for (int i = 0; i < mPicItemList.size(); i++) {
			if (mPicItemList.get(i).getId().equals(resourceID)) {
				mCurPicItem = i;
				break;
			}
		}
		if (mCurPicItem < 0) {
			Application.showToast(R.string.tip_data_invalid);
			// finish does not leave this method, so initWidget checks mCurPicItem again before
			// touching the list.
			finish();
		}
	}

	@Override
	protected void findWidget() {
		mPicturePlayerBar = (PicturePlayerBar) findViewById(R.id.act_pictureplayer_Pictureplayerbar);
		mPicturePage = (ViewPager) findViewById(R.id.pictureplayer_act_picturepage);
		findViewById(R.id.pictureplayer_act_picture).setVisibility(View.GONE);
	}

	@Override
	protected void initWidget() {
		mPicturePlayerBar.setResponseInterface(this);
		if (mCurPicItem < 0) {
			return;
		}
		mPicturePage.setAdapter(new CloudPicAdapter());
		// Keeps mCurPicItem in step with the shown page, so the previous, next and share buttons
		// act on it.
		mPicturePage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurPicItem = position;
				mPicturePlayerBar.setTitle(mPicItemList.get(position).getFileName());
			}
		});
		mPicturePage.setCurrentItem(mCurPicItem, false);
		// Set directly because jumping to the start page, above all page 0, may not call
		// onPageSelected.
		mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getFileName());
	}

	/**
	 * Shows the cached picture, or the thumbnail while the picture downloads into the cache.
	 */
	void showPicture(ResourceInfo info, final ImageView imageView) {
		final String key = KEY_PREFIX + info.getId();
		Bitmap picture = ThumbnailCache.getInstance().getThumbFromCache(key);
		if (picture != null) {
			imageView.setImageBitmap(picture);
			return;
		}
		Bitmap thumb = ThumbnailCache.getInstance().getThumbFromCache(info.getId());
		if (thumb != null) {
			imageView.setImageBitmap(thumb);
		} else {
			imageView.setImageResource(R.drawable.thumb_loading);
		}
		final String url = PICTURE_HOST + UserInfoRecord.getInstance().getLoginUserId() + "/" + info.getFileName();
		// The user's own pictures are fetched at once; type 2 first needs the cloud's reply, whose
		// body is not used.
		if (type != 2) {
			new NetImage().getImage(url, this, key, imageView, true);
			return;
		}
		AiproInternet.getResoureDownloadUrl(info.getFileName(), info.getId(), false, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				new NetImage().getImage(url, CloudPicturePlayerAct.this, key, imageView, true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure the page keeps a broken-picture image in place of the thumbnail.
				imageView.setImageResource(R.drawable.pic_broken);
			}
		});
	}

	class CloudPicAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPicItemList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each page gets its own PhotoView, so zoom on one page does not carry over to the
			// others.
			PhotoView imageView = new PhotoView(CloudPicturePlayerAct.this);
			showPicture(mPicItemList.get(position), imageView);
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public void clickBack() {
		finish();
	}

	@Override
	public void clickPre() {
		// Wraps around: with 5 pictures, going back from page 0 lands on page 4.
		mPicturePage.setCurrentItem(mCurPicItem > 0 ? mCurPicItem - 1 : mPicItemList.size() - 1);
	}

	@Override
	public void clickNext() {
		// Wraps around: with 5 pictures, going forward from page 4 lands on page 0.
		mPicturePage.setCurrentItem(mCurPicItem < mPicItemList.size() - 1 ? mCurPicItem + 1 : 0);
	}

	/**
	 * Shares the picture shown, from the copy its download left in the cache folder.
	 */
	@Override
	public void clickShared() {
		// The file name is the same key showPicture uses for the cache, so it names the current
		// page's picture.
		String path = FileSystemManager.getInstance().getFileCacheDirectory() + KEY_PREFIX
				+ mPicItemList.get(mCurPicItem).getId();
		new ShareSdkUtils(this).toShareImage("", "行车图片分享", path, false, null, null);
	}

	@Override
	public void clickMore(boolean moreBtnState) {
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_pictureplayer;
	}
}

/*
 * Shows the local-files screen, where four image tiles (pictures, videos, urgent videos and
 * collected files) each open a browsing activity and two buttons swap the main fragment. On each
 * resume, a FileUtils scan refills four path lists, and the labels show how many entries each list
 * holds. Each non-empty list then starts a worker thread in createThumb that builds a thumbnail
 * bitmap. The worker posts the bitmap to handler with a category code in arg1, and handler draws
 * it centred on the album background and sets the result on the matching tile. The album size
 * measured in initMember decides the thumbnail size that is requested.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.Collect;
import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbUtils;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.unistrong.R;

import java.util.ArrayList;

/**
 * Category codes 1 to 4 (pictures, videos, urgent videos, collected) are shared by onResume,
 * createThumb, the Message arg1 and the handler branches, so they must change together.
 */
public class FileResFragment extends MainFragment implements MainFragmentManagerInterface {

	Button bt_dvr, bt_local;

	MainFragmentManager mainFragmentManager;

	ThumbUtils thumbUtils;

	int ShowThumbCount = 5;

	ImageView lv_item_localVideo, lv_item_localPicture, lv_item_UrgentVideo,
			lv_item_CollectPicture;

	TextView tv_item_localVideo, tv_item_localPicture, tv_item_UrgentVideo,
			tv_item_CollectPicture;

	ArrayList<String> videoList, PictureList, UrgentList, CollectList;

	/**
	 * Each counter is raised once per thumbnail message for its category and then multiplied by 15
	 * for the Degree argument, so the first video thumbnail passes 15 and the second passes 30.
	 * Nothing here resets them, so they keep growing across resumes.
	 */
	int localVideoThumbCount = 0;
	int localPictureThumbCount = 0;
	int localUrgentThumbCount = 0;
	int localCollectThumbCount = 0;

	/**
	 * Pixel size of the album background, set in initMember; createThumb falls back to 125x70
	 * while it is null.
	 */
	Point point = null;

	public FileResFragment() {
		super("本地文件");
	}

	public FileResFragment(int layoutId) {
		super("本地文件");
	}

	@Override
	public void Logd(String msg) {
		// Tags each log line with the canonical class name.
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	@Override
	public void initMember() {
		mainFragmentManager = new MainFragmentManager(this);

		thumbUtils = new ThumbUtils();

		// createThumb reads this size to request thumbnails 16 pixels narrower and 30 pixels
		// shorter than the background.
		point = sumBaseSize();
	}

	@Override
	public void setTitle(String title) {

	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_album;
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void findWidget() {
		bt_dvr = (Button) mView.findViewById(R.id.bt_dvr);
		bt_local = (Button) mView.findViewById(R.id.bt_local);

		// Both buttons cast the host activity to MainAct to reach its fragment manager, so any
		// other host makes the click throw.
		bt_dvr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainAct) getActivity()).mainFragmentManager.addFragment(11);
			}
		});
		bt_local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainAct) getActivity()).mainFragmentManager.addFragment(0);
			}
		});

		lv_item_localPicture = (ImageView) mView
				.findViewById(R.id.lv_item_localPicture);
		// The picture tile opens LocalResAct with "type" 1; the video tiles below use 2.
		lv_item_localPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(), LocalResAct.class);
				intent.putExtra("type", 1);
				getActivity().startActivity(intent);

			}
		});

		lv_item_localVideo = (ImageView) mView
				.findViewById(R.id.lv_item_localVideo);
		lv_item_localVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), LocalResAct.class);
				intent.putExtra("type", 2);
				getActivity().startActivity(intent);
			}
		});

		lv_item_CollectPicture = (ImageView) mView
				.findViewById(R.id.lv_item_CollectPicture);
		lv_item_CollectPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), Collect.class);
				intent.putExtra("showCollect", 1);
				startActivity(intent);

				// Stops the current fragment of this fragment's own manager when that fragment is
				// a RemoteFragment. A cast failure or null is caught and printed, so Collect has
				// already been started either way.
				try {
					((RemoteFragment) mainFragmentManager.mCurrentFragment)
							.onClickStop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		lv_item_UrgentVideo = (ImageView) mView
				.findViewById(R.id.lv_item_UrgentVideo);
		// The urgent tile uses the same "type" 2 as plain videos and adds "isUrgent" 1 to tell
		// them apart.
		lv_item_UrgentVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), LocalResAct.class);
				intent.putExtra("type", 2);
				intent.putExtra("isUrgent", 1);
				getActivity().startActivity(intent);
			}
		});

		tv_item_localVideo = (TextView) mView
				.findViewById(R.id.tv_item_localVideo);
		tv_item_UrgentVideo = (TextView) mView
				.findViewById(R.id.tv_item_UrgentVideo);
		tv_item_CollectPicture = (TextView) mView
				.findViewById(R.id.tv_item_CollectPicture);
		tv_item_localPicture = (TextView) mView
				.findViewById(R.id.tv_item_localPicture);

	}

	@Override
	public void initOther() {
	}

	@Override
	public void showFragment() {
		Logd("150123 - showFragment -- 1");
		super.showFragment();
	}

	@Override
	public void hideFragment() {
		Logd("150123 - hideFragment -- 1");
		super.hideFragment();
	}

	/**
	 * Decodes the album drawable and returns its width and height; the mutable ARGB_8888 copy has
	 * the same dimensions as the decoded bitmap.
	 */
	public Point sumBaseSize() {
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.album);
		Bitmap b2 = b.copy(Bitmap.Config.ARGB_8888, true);
		int w = b2.getWidth();
		int h = b2.getHeight();
		Point point = new Point(w, h);
		return point;
	}

	/**
	 * Returns a bitmap built from a fresh mutable copy of the album background, with
	 * fragmentBitmap drawn centred on top.
	 */
	public Bitmap generateThumbAlbum(Bitmap BaseBitmap, Bitmap fragmentBitmap,
			int Degree) {

		Bitmap basebitmap = null;

		if (basebitmap == null) {
			basebitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.album);
			basebitmap = basebitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		Bitmap fragment = fragmentBitmap;

		Bitmap bitmap = Bitmap.createBitmap(basebitmap);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		int w = basebitmap.getWidth();
		int h = basebitmap.getHeight();
		int w_2 = fragment.getWidth();
		int h_2 = fragment.getHeight();

		paint.setAlpha(0);
		canvas.drawRect(0, 0, basebitmap.getWidth(), basebitmap.getHeight(),
				paint);

		Point point_Rect = new Point();
		point_Rect.set(w / 2, h / 2);

		Paint p1 = new Paint();
		// Half the size difference centres the thumbnail, and Math.abs keeps both offsets
		// non-negative whichever image is larger. For example, a 141x100 background with a 125x70
		// thumbnail gives offsets (8, 15).
		canvas.drawBitmap(fragment, Math.abs(w - w_2) / 2,
				Math.abs(h - h_2) / 2, p1);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bitmap;

	}

	/**
	 * Drawable转换成Bitmap
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		Logd("drawable.getIntrinsicWidth():" + drawable.getIntrinsicWidth()
				+ ",drawable.getIntrinsicHeight():"
				+ drawable.getIntrinsicHeight());
		// RGB_565 is chosen only for fully opaque drawables because it has no alpha channel; every
		// other opacity gets ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Setting the bounds to the intrinsic size makes draw fill the whole new bitmap.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public void onResume() {
		// searchAllFile fills the public list fields read below. The urgent list is filled
		// separately through getLocalUrgentVideo.
		FileUtils fu = new FileUtils();
		fu.searchAllFile(getActivity());

		videoList = new ArrayList<String>();
		videoList = fu.videoList;
		if (videoList != null && videoList.size() > 0) {
			// An empty list starts no worker and resets the tile to the plain album image, so a
			// thumbnail from an earlier resume does not linger.
			createThumb(videoList, 2);
		} else {
			lv_item_localVideo.setImageResource(R.drawable.album);
		}

		PictureList = new ArrayList<String>();
		PictureList = fu.PictureList;
		if (PictureList != null && PictureList.size() > 0) {
			createThumb(PictureList, 1);
		} else {
			lv_item_localPicture.setImageResource(R.drawable.album);
		}

		UrgentList = new ArrayList<String>();
		UrgentList = fu.getLocalUrgentVideo(UrgentList);
		if (UrgentList != null & UrgentList.size() > 0) {
			createThumb(UrgentList, 3);
		} else {
			lv_item_UrgentVideo.setImageResource(R.drawable.album);
		}

		CollectList = new ArrayList<String>();
		CollectList = fu.CollectList;
		if (CollectList != null && CollectList.size() > 0) {
			createThumb(CollectList, 4);
		} else {
			lv_item_CollectPicture.setImageResource(R.drawable.album);
		}

		// The labels are set right after the threads start, so the counts appear before any
		// thumbnail arrives.
		tv_item_localVideo.setText("微视频(" + videoList.size() + ")");
		tv_item_UrgentVideo.setText("事件(" + UrgentList.size() + ")");
		tv_item_CollectPicture.setText("我的收藏(" + CollectList.size() + ")");
		tv_item_localPicture.setText("照片(" + PictureList.size() + ")");

		super.onResume();
	}

	/**
	 * Starts a background thread that builds a thumbnail for dataList entry 0 (the loop body runs
	 * only with i = 0) and posts it to handler; the method itself returns at once.
	 */
	public void createThumb(final ArrayList<String> dataList, final int type) {
		Thread createBitmaps = null;
		try {
			for (int i = 0; i < 1; i++) {
				if (i > ShowThumbCount)
					return;
				final int j = i;
				createBitmaps = new Thread(new Runnable() {
					@Override
					public void run() {

						// The looper is quit before Looper.loop() below, so the loop returns and
						// the thread ends once the bitmap is sent.
						Looper.prepare();
						Bitmap map = null;
						// The requested size is the background size minus 16 by 30, so a 141x100
						// background gives 125x70; the literal 125x70 is used only when point was
						// never set.
						Point tempPoint = new Point(125, 70);
						if (point != null) {
							tempPoint.x = point.x - 16;
							tempPoint.y = point.y - 30;
						}
						if (type == 2 || type == 3) {// 表示缩略图为视频
							map = thumbUtils
									.getVideoThumbnail(dataList.get(j),
											tempPoint.x, tempPoint.y,
											MediaStore.Images.Thumbnails.MICRO_KIND);
						} else if (type == 1) {// 本地图片的缩略图
							map = thumbUtils.getImageThumbnail(dataList.get(j),
									tempPoint.x, tempPoint.y);
						} else if (type == 4) {// 收藏的文件，可能是图片也可能是视频，先生成图片看，图片生成不了再生成视频的见图
							map = thumbUtils.getImageThumbnail(dataList.get(j),
									tempPoint.x, tempPoint.y);
							// When no image thumbnail can be made, the code tries a video frame
							// instead. If both attempts fail, map stays null and handler ignores
							// the message.
							if (map == null) {
								map = thumbUtils
										.getVideoThumbnail(
												dataList.get(j),
												tempPoint.x,
												tempPoint.y,
												MediaStore.Images.Thumbnails.MICRO_KIND);
							}
						}
						Logd("---------getview   -new thread show bitmap-----------type="
								+ type
								+ ", index="
								+ j);

						// The bitmap crosses threads in msg.obj, and arg1 carries the category so
						// handler can pick the right tile.
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = type;
						msg.obj = map;
						handler.sendMessage(msg);

						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				createBitmaps.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment; that thread must be the UI thread for the ImageView updates below.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				try {
					// A null bitmap means no thumbnail could be made, so the tile keeps its
					// current image.
					if (msg.obj == null) {
						return;
					}
					if (msg.arg1 == 2) {// 当前是本地视频
						// The counter is raised before it is used, so count times 15 is 15 on the
						// first message of a category.
						localVideoThumbCount += 1;
						lv_item_localVideo
								.setImageBitmap(generateThumbAlbum(
										drawableToBitmap(lv_item_localVideo
												.getDrawable()),
										(Bitmap) msg.obj,
										localVideoThumbCount * 15));
					} else if (msg.arg1 == 1) {// 当前是本地图片
						localPictureThumbCount += 1;
						lv_item_localPicture
								.setImageBitmap(generateThumbAlbum(
										drawableToBitmap(lv_item_localPicture
												.getDrawable()),
										(Bitmap) msg.obj,
										localPictureThumbCount * 15));
					} else if (msg.arg1 == 3) {// 当前是紧急事件视频
						localUrgentThumbCount += 1;
						lv_item_UrgentVideo
								.setImageBitmap(generateThumbAlbum(
										drawableToBitmap(lv_item_UrgentVideo
												.getDrawable()),
										(Bitmap) msg.obj,
										localUrgentThumbCount * 15));
					} else if (msg.arg1 == 4) {// 当前是收藏的本地文件
						localCollectThumbCount += 1;
						lv_item_CollectPicture
								.setImageBitmap(generateThumbAlbum(
										drawableToBitmap(lv_item_CollectPicture
												.getDrawable()),
										(Bitmap) msg.obj,
										localCollectThumbCount * 15));
					}
				} catch (Exception e) {
					// Any failure while composing is printed, and the tile keeps its previous
					// image.
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}

		}
	};
}

/*
 * Shows one cloud driving record on a Baidu map. It takes the record at the intent's index in
 * UserInfoRecord, fetches its GPS points and draws a thinned track with start and end markers.
 * Only after a GPS response with points does it fetch the record's photo resources, and it places
 * each downloaded thumbnail on the map at that photo's coordinates. The GPS response also triggers
 * a request for a share link, which is kept in shareUrl. The share button snapshots the map,
 * uploads the snapshot and passes it, with distance and duration text, to ShareSdkUtils.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.PopupWindow;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSDataReturn;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingResourceReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.requestobject.DrivingShareRequest;
import com.renvevel.aiproforremote.activity.ChartDisplayAct;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.DrivingDisplayBarInt;
import com.renvevel.aiproforremote.appinterface.SnapShotInt;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.TimeTag;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MapManager;
import com.renvevel.aiproforremote.manager.MapManagerForBaidu;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.object.ThumbnailObject;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.DrivingDisplayBar;
import com.baidu.mapapi.map.MapView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class DrivingRecordDisplayFragment extends MainFragment implements
		DrivingDisplayBarInt {
	public static final int INDEX_ZERO = 0;
	public static final int INDEX_SUBONE = 1;
	public static final int INVALIDATE_VALUE = -1;
	public static final int LENGTH_ZERO = 0;


	/**
	 * Maps a record id to the type label that showShare sets; the map is passed to toShareImage
	 * with each share.
	 */
	Map<String, String> ShareEntity;
	MapManager mapManager;
	Timer timer;
	MapView mapView;
	/**
	 * Starts empty and stays empty until generateShareRecord gets a successful reply, so a share
	 * made before that reply arrives carries an empty link.
	 */
	String shareUrl = "";
	DrivingRecordInfo drivingRecordInfo;
	ArrayList<DrivingResourceInfo> drivingResourceInfoList;
	AsyncHttpClient client;
	ShareSdkUtils shareUtils;
	/**
	 * Position of the displayed record in UserInfoRecord's cloud driving record list, read from
	 * the intent extra; INVALIDATE_VALUE means the extra was absent.
	 */
	int index;

	DrivingDisplayBar drivingDisplayBar;

	private PopupWindow pwMyPopWindow;

	/**
	 * Message 1 re-enables clicks on the display bar; the GPS success path enables the bar
	 * directly as well.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				drivingDisplayBar.clickState(true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void onDestroyView() {
		Logd("-------------fragment-onDestroyView-----------------");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Logd("-------------fragment-onDetach-----------------");
		super.onDetach();
	}

	@Override
	public void initMember() {
		ShareEntity = new HashMap<String, String>();
		shareUtils = new ShareSdkUtils(getActivity());

		// The extra key is read exactly as spelled here, so a caller must put the index under the
		// same spelling.
		index = getActivity().getIntent().getIntExtra(
				"drving_index", INVALIDATE_VALUE);
		// With no index the screen shows a toast and closes. mapManager and drivingRecordInfo then
		// stay null, while the list and the HTTP client are still created.
		if (index == INVALIDATE_VALUE) {
			Application.showToast(R.string.tip_data_invalid);
			getActivity().finish();
		} else {

			mapManager = new MapManagerForBaidu();
			mapManager.initMap();
			drivingRecordInfo = UserInfoRecord
					.getInstance().getCloudSourceDrivingRecord().get(index);
		}
		drivingResourceInfoList = new ArrayList<DrivingResourceInfo>();
		client = new AsyncHttpClient();
	}

	/**
	 * Clears the map manager's data and cancels requests on the shared client. The per-image
	 * clients created in startDownLoadResource are separate objects and are not covered by this
	 * cancel.
	 */
	@Override
	public void onDestroy() {

		mapManager.clearData();
		mapManager = null;

		client.cancelAllRequests(true);

		if (timer != null) {
			timer.cancel();
		}

		super.onDestroy();
	}

	@Override
	public int getLayoutViewId() {

		return R.layout.fragment_driving_record_display;
	}

	@Override
	public void findWidget() {
		mapView = (MapView) mView
				.findViewById(R.id.fragment_drivingrecorddisplay_mapview);
		drivingDisplayBar = (DrivingDisplayBar) mView
				.findViewById(R.id.fragment_drivingrecorddisplay_drivingdisplaybar);
	}

	@Override
	public void initWidget() {

		mapManager.setView(mapView);
		drivingDisplayBar.setResponse(this);

	}

	/**
	 * Relies on mapManager and index set in initMember. Any exception thrown while starting the
	 * GPS request is printed and not passed on.
	 */
	@Override
	public void initOther() {
		mapManager.hideMagnifyShrink();

		double totalDistances = UserInfoRecord.getInstance()
				.getCloudSourceDrivingRecord().get(index)
				.getDeviceDrivingRecord().getMileage();
		// The preview list is emptied before loading because each downloaded thumbnail appends to
		// it, and it would otherwise still hold another record's entries.
		if (UserInfoRecord.getInstance().getPreViewResource() != null) {
			UserInfoRecord.getInstance().getPreViewResource().clear();
		}

		mapManager.setCenter();

		try {
			initGpsData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks a map zoom level from the trip distance, with a smaller level for a longer trip. For
	 * example, 3000 fails the 2000 test and passes the 5000 test, so the level is 13; any value of
	 * 25000 or more gets 10.
	 */
	public void setLevel(double totalDistances) {
		if (totalDistances < 100) {
			mapManager.setLevel(20);
		} else if (totalDistances < 500) {
			mapManager.setLevel(18);
		} else if (totalDistances < 2000) {
			mapManager.setLevel(16);
		} else if (totalDistances < 5000) {
			mapManager.setLevel(13);
		} else if (totalDistances < 10000) {
			mapManager.setLevel(12);
		} else if (totalDistances < 25000) {
			mapManager.setLevel(11);
		} else {
			mapManager.setLevel(10);
		}
	}

	/**
	 * Every 3000 ms, starting at once, clears the Baidu map and redraws the thumbnails held by the
	 * map manager. The task runs on the Timer's own thread, and onDestroy cancels the timer.
	 */
	public void timerTest() {

		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mapManager.getBaiduMap().clear();
				mapManager.addThumbByList();
			}
		};
		timer.schedule(task, 0, 3000);
	}

	/**
	 * Asks the server for a share record built from the device record id, the record id, 0 and the
	 * number of GPS points received.
	 */
	private void generateShareRecord(int GPSCount) {
		DrivingShareRequest request = new DrivingShareRequest(
				drivingRecordInfo.getDeviceDrivingRecordId(),
				drivingRecordInfo.getRecordId(), 0, GPSCount);
		AiproInternet.getShareCarRecord(request, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Logd("onSuccess:" + responseString);
				NormalReturn deviceGPSDataReturn = GsonDeal
						.jsonObjectFromString(responseString,
								NormalReturn.class);
				// Only a reply that reports success replaces shareUrl, using the string form of
				// its data.
				if (deviceGPSDataReturn.isSuccess()) {
					shareUrl = deviceGPSDataReturn.getData().toString();
				}
				Logd("--------------shareUrl:" + shareUrl);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Logd("onFailure:" + responseString);
				// A failed request resets the link, so sharing falls back to an empty URL.
				shareUrl = "";
			}
		});
	}

	/**
	 * Requests the record's GPS points, passing the count stored on the device record. The reply
	 * drives the rest of the loading chain: it stores the points, requests the share link, draws
	 * the track and then asks for the photo resources.
	 */
	private void initGpsData() {
		AiproInternet.getGpsInfoFromDriving(client,
				drivingRecordInfo.getDeviceDrivingRecordId(), drivingRecordInfo
						.getDeviceDrivingRecord().getGpsDataCount(),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {
							long t1 = System.currentTimeMillis();

							Logd("devuser-- DrvingRecordDisplay -- onSuccess -- arg2 = "
									+ arg2);
							DeviceGPSDataReturn deviceGPSDataReturn = GsonDeal
									.jsonObjectFromString(arg2,
											DeviceGPSDataReturn.class);

							// A null parsed reply skips everything. A null data array throws
							// inside the try, and that exception is only printed.
							if (deviceGPSDataReturn != null) {

								UserInfoRecord.getInstance()
										.setDeviceGPSDataList(
												deviceGPSDataReturn.getData());
								// The share link request is sent before drawing, even when the
								// array is empty, in which case the count sent is 0.
								generateShareRecord(deviceGPSDataReturn
										.getData().length);
								// The bar can be null here because this callback arrives
								// asynchronously.
								if (drivingDisplayBar != null) {
									drivingDisplayBar.clickState(true);
								}

								int datalength = deviceGPSDataReturn.getData().length;
								Log.d("devtag",
										"datalength:"
												+ String.valueOf(datalength));
								if (datalength != 0) {
									// Longer tracks are drawn with fewer points
									int step = 1;
									// With the thresholds below, 400 points give step 1, 600 give
									// step 2, 1000 give step 3 and 1500 give step 4.
									if (datalength > 500) {
										step = 2;
									}
									if (datalength > 900) {
										step = 3;
									}
									if (datalength > 1400) {
										step = 4;
									}

									// Index 0 always becomes the start point. A later sampled
									// index that falls in the last step positions becomes the end
									// point and triggers the redraw; every other sampled index
									// becomes a plain track point.
									for (int i = 0; i < datalength; i += step) {
										DeviceGPSData deviceGPSData = deviceGPSDataReturn
												.getData()[i];
										if (i == 0) {
											mapManager.setStartPoint(
													deviceGPSData.getLatitude(),
													deviceGPSData
															.getLongitude(),
													deviceGPSData.getCourse());
										} else if (i >= datalength - step) {
											// With 1000 points and step 3, i runs 0, 3, …, 999,
											// and only 999 satisfies i >= 997. With 600 points and
											// step 2, the end point is index 598, not 599. With a
											// single point, only the start branch runs, so no end
											// point is set and updatePointView is not called.
											mapManager.setEndPoint(
													deviceGPSData.getLatitude(),
													deviceGPSData
															.getLongitude(),
													deviceGPSData.getCourse());
											mapManager.updatePointView();

										} else {
											mapManager.addPoint(
													deviceGPSData.getLatitude(),
													deviceGPSData
															.getLongitude(),
													deviceGPSData.getCourse(),
													false);
										}
									}
									// Photos are requested only when the track had at least one
									// point.
									initResource();
								}
								long t2 = System.currentTimeMillis();

								// Runs for empty and non-empty tracks alike.
								mapManager.OverlayManagerStartAndEnd();

								System.out.println((t2 - t1)
										+ "millions");

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Logd("--------------onFailure," + arg0 + ", " + arg2
								+ ",throw:" + arg3);
						// Status 0 is treated as a lost connection and shown as a toast; other
						// failures are only logged.
						if (arg0 == 0) {
							Application.showToast("网络不稳定，加载轨迹失败");
						}
					}
				});
	}

	/**
	 * Fetches the record's photo resources, passing the resource count stored on the record.
	 */
	public void initResource() {
		AiproInternet.getResourceDrivingResource(client,
				drivingRecordInfo.getRecordId(),
				drivingRecordInfo.getResourceCount(),
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {
							Logd("devuser-- ResourceDriving -- onSuccess -- arg2 = "
									+ arg2);
							DrivingResourceReturn drivingResourceReturn = GsonDeal
									.jsonObjectFromString(arg2,
											DrivingResourceReturn.class);

							// Entries are appended to the fragment's single list, which is created
							// once in initMember. Downloads start only when the list holds
							// something after the append.
							if (drivingResourceReturn.getData() != null) {
								for (DrivingResourceInfo drivingResourceInfo : drivingResourceReturn
										.getData()) {
									drivingResourceInfoList
											.add(drivingResourceInfo);
								}
								if (drivingResourceInfoList.size() > 0) {
									startDownLoadResource();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// As with the GPS request, only status 0 produces a toast; any other
						// failure is silent.
						if (arg0 == 0) {
							Application.showToast("网络不稳定，加载图片失败");
						}
					}
				});
	}

	/**
	 * For each resource, first requests a download address. On success, it fetches a low-density
	 * image, decodes it, writes a PNG copy to the cache, adds the image to the map and records the
	 * resource in the preview list. The requests run in parallel, so thumbnails can arrive in any
	 * order.
	 */
	public void startDownLoadResource() {

		Logd("devuser -- startDownLoadResource，size："
				+ drivingResourceInfoList.size());
		for (int i = 0; i < drivingResourceInfoList.size(); i++) {
			Logd("devuser -- startDownLoadResource -- position = " + i);
			// The loop index is copied into a final local so that the callbacks, which run after
			// the loop has finished, still read the right list entry.
			final int position = i;
			DrivingResourceInfo info = drivingResourceInfoList.get(i);
			AiproInternet.getResoureDownloadUrl(info.getFileName(),
					info.getId(), true, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							Logd("devuser -- startDownLoadResourceOnSuccess --  "
									+ arg2);

							NormalReturn nr = GsonDeal
									.jsonObjectFromString(arg2,
											NormalReturn.class);
							// Each image gets its own client with the app headers added. The
							// shared client is not reused here.
							AsyncHttpClient client = new AsyncHttpClient();
							AiproInternet.addHeader(client);

							// The image address is built from a fixed prefix, the logged-in user
							// id, an "ldpi-" marker and the resource's file name.
							String picUrl = "http://www.media-store.example/download/"
									+ UserInfoRecord.getInstance()
											.getLoginUserId()
									+ "/ldpi-"
									+ drivingResourceInfoList.get(position)
											.getFileName();
							Log.d("devtag", "picUrl=" + picUrl);
							client.get(picUrl,
									new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {
											arg3.printStackTrace();
										}

										@Override
										public void onSuccess(int statusCode,
												Header[] arg1, byte[] responseBody) {
											Header header[] = arg1;
											for (int i = 0; i < header.length; i++) {
											}

											// Only status 200 is handled. Any other status leaves
											// the map and the preview list unchanged.
											if (statusCode == 200) {

												try {

													// Decodes the image scaled to the screen's density
													// and in RGB_565, which uses 2 bytes per pixel
													// instead of 4.
													BitmapFactory.Options opts = new BitmapFactory.Options();
													opts.inTargetDensity = getActivity()
															.getResources()
															.getDisplayMetrics().densityDpi;
													opts.inScaled = true;
													opts.inPreferredConfig = Bitmap.Config.RGB_565;
													Bitmap bmp = BitmapFactory
															.decodeByteArray(
																	responseBody,
																	0,
																	responseBody.length,
																	opts);
													ThumbnailObject thumb = new ThumbnailObject(
															drivingResourceInfoList
																	.get(position)
																	.getLatitude(),
															drivingResourceInfoList
																	.get(position)
																	.getLongitude(),
															bmp, null);
													// The cache file name keeps only the last path part
													// of the resource name. For example, "a/b/c.jpg"
													// becomes "thumb_c.jpg" in the cache directory.
													String fileName = FileSystemManager
															.getInstance()
															.getFileCacheDirectory()
															+ "thumb_"
															+ new File(drivingResourceInfoList
																	.get(position)
																	.getFileName()).getName();
													OutputStream out = new FileOutputStream(
															fileName);
													Logd("fileName:" + fileName
															+ ",isexist:"
															+ FileUtils
																	.getInstance()
																	.isFilePathExist(
																			fileName));
													// Writes a PNG copy of the decoded bitmap to the
													// cache file; the quality value of 100 does not
													// matter for PNG.
													bmp.compress(
															Bitmap.CompressFormat.PNG,
															100, out);
													Logd("addThumbnail:"
															+ drivingResourceInfoList
																	.get(position)
																	.getId());
													// Each thumbnail is keyed by the resource id.
													mapManager
															.addThumbnail(
																	thumb,
																	drivingResourceInfoList
																			.get(position)
																			.getId());
													ResourceInfo info = new ResourceInfo();
													info.setFileName(drivingResourceInfoList
															.get(position)
															.getFileName());
													info.setId(drivingResourceInfoList
															.get(position)
															.getId());
													// Appends a record with the file name and id to the
													// preview list in UserInfoRecord. Any exception in
													// this block is only logged.
													UserInfoRecord.getInstance()
															.addPreViewResource(
																	info);
													Logd("UserInfoRecord.getInstance().PreViewResource:"
															+ UserInfoRecord
																	.getInstance()
																	.getPreViewResource());

												} catch (Exception e) {
													Logd(e.toString());
												}
											}
										}
									});
						}
					});
		}
	}

	/**
	 * Returns true when a stream to the URL can be opened and false on any exception. It does the
	 * network work on the calling thread.
	 */
	public boolean isUrlValid(String strUrl) {
		boolean valid = true;
		try {
			URL url = new URL(strUrl);
			url.openStream();

		} catch (Exception e) {
			valid = false;
			System.out.println("连接打不开!");

		}
		return valid;
	}

	/**
	 * Downloads one picture with the session cookie on a background thread. It then adds the
	 * picture to the map and to the preview list for the resource at the given position.
	 */
	public class PictureDownLoadAsyncTask extends
			AsyncTask<Integer, Integer, String> {
		public static final String URL_AVALID = "url_avalid";
		private String url;
		private int position;
		private Bitmap bmp;

		public PictureDownLoadAsyncTask(int position, String url) {
			this.position = position;
			this.url = url;
			Logd("downloadUrl:" + url);
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			// Returns URL_AVALID whatever the download did, so onPostExecute always continues with
			// whatever bmp holds.
			getPicStream();
			return PictureDownLoadAsyncTask.URL_AVALID;
		}


		private void getPicStream() {
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse httpResponse;
			try {
				// The session is sent as a JSESSIONID cookie taken from UserInfoRecord.
				httpRequest.addHeader(new BasicHeader("Cookie", "JSESSIONID="
						+ UserInfoRecord.getInstance().getSessionId()));
				DefaultHttpClient httpclient = new DefaultHttpClient();

				httpResponse = httpclient.execute(httpRequest);

				// Other status codes skip decoding, so bmp keeps its earlier value, which is null
				// on the first run.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Header[] header = httpResponse.getAllHeaders();
					for (int i = 0; i < header.length; i++) {
						Log.d("devtag",
								"head3:" + header.clone()[i].getName() + " ="
										+ header.clone()[i].getValue());
					}
					HttpEntity httpEntity = httpResponse.getEntity();

					InputStream is = httpEntity.getContent();

					bmp = BitmapFactory.decodeStream(is);
					if (bmp == null) {
						Logd("bmp is null!");
					} else {
						Logd("bmp is not null!");
					}
					is.close();
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Logd(e.toString());

			} catch (IOException e) {
				e.printStackTrace();
				Logd(e.toString());

			} catch (Exception ex) {
				Logd(ex.toString());
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Builds the thumbnail from the entry's coordinates. Unlike the download callback, it
			// appends straight to the list returned by getPreViewResource.
			if (URL_AVALID.equals(result)) {
				Logd("150323 -- onPostExecute -- addThumbnail -- drivingResourceInfoList.get(position).getLatitude() = "
						+ drivingResourceInfoList.get(position).getLatitude()
						+ "drivingResourceInfoList.get(position).getLongitude() = "
						+ drivingResourceInfoList.get(position).getLongitude());
				ThumbnailObject thumb = new ThumbnailObject(
						drivingResourceInfoList.get(position).getLatitude(),
						drivingResourceInfoList.get(position).getLongitude(),
						bmp, null);
				Logd("addThumbnail:"
						+ drivingResourceInfoList.get(position).getId());
				mapManager.addThumbnail(thumb,
						drivingResourceInfoList.get(position).getId());

				ResourceInfo info = new ResourceInfo();
				info.setFileName(drivingResourceInfoList.get(position)
						.getFileName());
				info.setId(drivingResourceInfoList.get(position).getId());
				UserInfoRecord.getInstance().getPreViewResource().add(info);
			}

			super.onPostExecute(result);
		}
	}

	@Override
	public void onBtnPre() {
	}

	@Override
	public void onBtnNext() {
	}

	@Override
	public void onBtnShared() {
		// A blocking wait dialog stays up until the snapshot callback hides it on either outcome.
		final UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist
				.obstructTipDialog(getActivity(),
						R.string.dialog_tip_save_picture, R.string.dialog_tip_wait);
		// The snapshot file name includes the current time in milliseconds, so each share writes a
		// new file.
		mapManager.snapshot(
				FileSystemManager.getInstance().getMapSnapshotDirectory()
						+ "Snapshot" + System.currentTimeMillis() + ".jpg",
				new SnapShotInt() {

					@Override
					public void SnapShotSuccess(String filePath) {
						obstructControlHandler.ObstructDialogHide();
						showShare(filePath);

					}

					@Override
					public void SnapShotFailue() {
						obstructControlHandler.ObstructDialogHide();
						Application.showToast(R.string.aipro_codescan);
					}
				});
	}

	private void showShare(String filePath) {
		// Tags the record id with its type for the share call. The snapshot upload below runs
		// asynchronously, and its result is only logged.
		ShareEntity.put(drivingRecordInfo.getRecordId(), "DrivingRecordType");
		try {
			AiproInternet.uploadDrivingThumb(drivingRecordInfo.getRecordId(),
					filePath, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							Logd("--uploadDrivingThumb--onFailure:" + arg2);

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							Logd("--uploadDrivingThumb--onSuccess:" + arg2);
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Mileage is divided by 1000 before formatting. For example, a mileage of 12345 passes
		// 12.345 to DoubleFormat.
		String strDistance = UtilAssist.DoubleFormat(drivingRecordInfo
				.getDeviceDrivingRecord().getMileage() / 1000.0);
		// Duration is the end time minus the start time of the device record, formatted by
		// TimeTag.
		String strTime = TimeTag.timeFormat(drivingRecordInfo
				.getDeviceDrivingRecord().getEndTime()
				- drivingRecordInfo.getDeviceDrivingRecord().getStartTime());
		String driverMiles = "行驶" + strDistance
				+ Application.getInstance().getAppString(R.string.distance_unit)
				+ "," + "用时" + strTime;
		// Uses shareUrl as it stands at this moment, which depends on whether generateShareRecord
		// has already got its reply.
		shareUtils.toShareImage(shareUrl, driverMiles, filePath, true,
				ShareEntity, new SharePiazaResponseHandler());
	}

	@Override
	public void onBtnDrivingStatistics() {
		Intent int_CallSpeedChart = new Intent(getActivity(),
				ChartDisplayAct.class);
		getActivity().startActivity(int_CallSpeedChart);
	}

	/**
	 * Receives the result of the share call: success shows a toast, and failure is only logged.
	 */
	public class SharePiazaResponseHandler extends TextHttpResponseHandler {

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			Logd("----onFailure:" + arg2);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			Logd("----onSuccess:" + arg2);
			Application.showToast("分享成功");
		}
	}

}

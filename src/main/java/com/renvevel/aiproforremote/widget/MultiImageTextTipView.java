/*
 * Shows one image and one text, chosen from up to six tip entries defined in XML attributes.
 * initAttribution reads the entry count and, for each entry, its text, image and execute text;
 * setTipType switches the entry on screen. A click on the image spins it and shows the execute
 * text when the current entry has one, then reports the current index to MultiImageTextResponse.
 * changeTextExecuteState and stopTextExecuteState change the text only while that spin runs for
 * the matching index, and hideTip also stops the spin.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.unistrong.R;

public class MultiImageTextTipView extends TipView {
	/**
	 * mTipTypeNum keeps this value when the count attribute is missing, which leaves
	 * tipContentArray null.
	 */
	static final int INT_INVALID = -1;
	final static String TAG = "Aipro-MultiImageTextTipView";
	public void Logd(String s){Application.Logd(TAG,s);};
	public interface MultiImageTextResponse {
		public void clickImage(int tipCurrentNo);
	}

	/**
	 * One entry holds an image, its normal text and the text shown while executing; the
	 * two-argument constructor leaves textExecute null, so a click on that entry does not start
	 * the spin.
	 */
	public class TipContent {
		Bitmap imageTip;
		String textTip;
		String textExecute;

		public TipContent(String textTip, Bitmap imageTip) {
			super();
			this.textTip = textTip;
			this.imageTip = imageTip;
		}
		public TipContent(String textTip, Bitmap imageTip, String _textExecute) {
			super();
			this.textTip = textTip;
			this.imageTip = imageTip;
			this.textExecute = _textExecute;
		}
	}

	TipContent[] tipContentArray;

	ImageView mImageView;
	TextView mTextView;

	MultiImageTextResponse multiImageTextResponse;

	int mTipTypeNum;
	int mTipCurrentNo;

	/**
	 * True from startAnimal until stopAnimal; it gates changeTextExecuteState and
	 * stopTextExecuteState.
	 */
	boolean bExecuteState;

	int textColor;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The view itself never consumes touches; the image, as a child, still receives its
		// clicks.
		return false;
	}

	public MultiImageTextTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttribution(attrs);
		setViews();
		findWidget();
		initCtrl();
	}

	@Override
	public void hideTip() {
		stopAnimal();
		super.hideTip();
	}

	/**
	 * This constructor skips initAttribution and initCtrl, so mTipTypeNum stays 0, both setters
	 * below return at once, and the image has no click listener.
	 */
	public MultiImageTextTipView(Context context) {
		super(context);
		setViews();
		findWidget();
	}

	void initAttribution(AttributeSet attrs) {
		TypedArray t = getContext().obtainStyledAttributes(attrs,
				R.styleable.MultiImageTextTipView);
		// Attribute 0 is the count. Entry n, counting from 0, reads its text, drawable and execute
		// text from indexes 3n+1, 3n+2 and 3n+3; for example, entry 2 reads 7, 8 and 9. Index 19
		// is the text colour, and each drawable is cast to BitmapDrawable. A count above six
		// allocates the array but fills no entry.
		mTipTypeNum = t.getInt(0, INT_INVALID);
		if(mTipTypeNum==INT_INVALID){
			return;
		}
		tipContentArray = new TipContent[mTipTypeNum];

		textColor=t.getColor(19, 0);

		// Cases fall through so every tip up to mTipTypeNum is filled in
		switch (mTipTypeNum) {
		case 6:
			String textTip=t.getString(16);
			BitmapDrawable bd=(BitmapDrawable)t.getDrawable(17);
			Bitmap bmp=bd.getBitmap();
			String textExecute=t.getString(18);
			tipContentArray[5]=new TipContent(textTip, bmp,textExecute);
		case 5:
			 textTip=t.getString(13);
			 bd=(BitmapDrawable)t.getDrawable(14);
			 bmp=bd.getBitmap();
			 textExecute=t.getString(15);
			tipContentArray[4]=new TipContent(textTip, bmp,textExecute);
		case 4:
			textTip=t.getString(10);
			bd=(BitmapDrawable)t.getDrawable(11);
			bmp=bd.getBitmap();
			textExecute=t.getString(12);
			tipContentArray[3]=new TipContent(textTip, bmp,textExecute);
		case 3:
			textTip=t.getString(7);
			bd=(BitmapDrawable)t.getDrawable(8);
			bmp=bd.getBitmap();
			textExecute=t.getString(9);
			tipContentArray[2]=new TipContent(textTip, bmp,textExecute);
		case 2:
			textTip=t.getString(4);
			bd=(BitmapDrawable)t.getDrawable(5);
			bmp=bd.getBitmap();
			textExecute=t.getString(6);
			tipContentArray[1]=new TipContent(textTip, bmp,textExecute);

		case 1:
			textTip=t.getString(1);
			bd=(BitmapDrawable)t.getDrawable(2);
			bmp=bd.getBitmap();
			textExecute=t.getString(3);
			tipContentArray[0]=new TipContent(textTip, bmp,textExecute);
			
		default:
			break;
		}
		t.recycle();
	}

	void setViews() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.view_imagetext_tipview_layout, null);
		addView(v);
	}

	void findWidget() {
		mImageView = (ImageView) findViewById(R.id.view_imagetext_tipview_iv_image);
		mTextView = (TextView) findViewById(R.id.view_imagetext_tipview_tv_texttip);
	}

	void initCtrl() {
		if(mTipTypeNum!=INT_INVALID){
			// Entry 0 is shown first.
			mImageView.setImageBitmap(tipContentArray[0].imageTip);
			mTextView.setText(tipContentArray[0].textTip);
		}

		mImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setTipType stores out-of-range values before its own check, so mTipCurrentNo is
				// range-checked here.
				if (tipContentArray != null && mTipCurrentNo >= 0
						&& mTipCurrentNo < tipContentArray.length
						&& tipContentArray[mTipCurrentNo].textExecute != null) {
					startAnimal();
					mTextView.setText(tipContentArray[mTipCurrentNo].textExecute);
				}
				if (multiImageTextResponse != null) {
					multiImageTextResponse.clickImage(mTipCurrentNo);
				}
			}
		});

		mTextView.setTextColor(textColor);

	}

	public void setMultiImageTextResponse(
			MultiImageTextResponse multiImageTextResponse) {
		this.multiImageTextResponse = multiImageTextResponse;
	}

	public void setImageResource(Bitmap bm, int tipCurrentNo) {
		// Indexes outside 0 to mTipTypeNum-1 are ignored; otherwise the entry is updated and the
		// shown image is replaced, even when that entry is not the one on screen.
		if(tipCurrentNo<0||tipCurrentNo>=mTipTypeNum)
			return;
		tipContentArray[tipCurrentNo].imageTip=bm;
		mImageView.setImageBitmap(bm);
	}

	public void setText(String strText, int tipCurrentNo) {
		if(tipCurrentNo<0||tipCurrentNo>=mTipTypeNum)
			return;
		tipContentArray[tipCurrentNo].textTip = strText;
		mTextView.setText(strText);
	}

	public void changeTextExecuteState(int tipCurrentNo, String executeText) {
		if(mTipCurrentNo == tipCurrentNo && bExecuteState){
			mTextView.setText(executeText);
		}
	}

	public void stopTextExecuteState(int tipCurrentNo, String text){
		if(mTipCurrentNo == tipCurrentNo && bExecuteState){
			mTextView.setText(text);
		}
		stopAnimal();
	}

	public void setTipType(int tipType) {
		// The index is stored, the view shown and the spin stopped before the range check, so an
		// out-of-range type keeps the previous image and text on screen.
		mTipCurrentNo=tipType;
		showTip();
		stopAnimal();
		if(tipType<0||tipType>=mTipTypeNum)
			return;
		mImageView.setImageBitmap(tipContentArray[tipType].imageTip);
		mTextView.setText(tipContentArray[tipType].textTip);
	}

	public void startAnimal() {
		bExecuteState = true;
		// Rotates around the image centre, one turn per second; a repeat count of -1 repeats until
		// clearAnimation.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(-1);
		mImageView.startAnimation(rotateAnimation);
	}

	public void stopAnimal() {
		bExecuteState = false;
		mImageView.clearAnimation();
	}
}

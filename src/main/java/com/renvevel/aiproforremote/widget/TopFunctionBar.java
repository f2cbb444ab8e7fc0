/*
 * Builds a title bar widget from a layout, with a back button, a text button, an image function
 * button and a "more" toggle. Its look comes from XML attributes read in initAttributeSet and
 * applied in initWidget, so the attributes must be read and the child views found before
 * initWidget runs. Each click is passed to a TopFunctionBarInterface that the host supplies
 * through setResponse. Until that is set, button clicks are only logged and toggle changes are
 * ignored.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.unistrong.R;

public class TopFunctionBar extends CustomGroupWidget {
    private ImageButton imageBtnBack;
    private Button btnText;
    private FrameLayout notificationFrameLayout;

    private ToggleButtonEx toggleBtnMore;
    private ImageButton imageBtnFunction;

    /**
     * Set by setResponse and stays null until then, so every handler checks it before calling
     * through.
     */
    private TopFunctionBarInterface topUserBarInterface;
    private TopFunctionBarBtnListener topFunctionBarBtnListener;

    private TextView titleText;
    private RelativeLayout rl_root;

    /**
     * Holds the values read in initAttributeSet until initWidget applies them to the child views.
     */
    String title;
    String textBtnString;
    Drawable drawable;
    boolean bHaveMore;
    int textColor,bgColor;


    public TopFunctionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopFunctionBar(Context context) {
        super(context);
    }


    protected void initAttributeSet(Context context, AttributeSet attrs) {
        // The attributes are read by index: 0 is the title, 1 the button text, 2 the drawable, 3
        // the "more" flag, 4 the text color and 5 the background color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopFunctionBar);
        title = typedArray.getString(0);
        textBtnString = typedArray.getString(1);
        bHaveMore = typedArray.getBoolean(3, false);
        drawable = typedArray.getDrawable(2);
        // A default of 0 marks "no text color given"; initWidget only applies the color when it is
        // nonzero.
        textColor = typedArray.getColor(4, 0);
        // A default of 1 marks "no background color given", so an attribute whose color value is
        // exactly 1 is also treated as unset.
        bgColor = typedArray.getColor(5, 1);
        typedArray.recycle();
    }

    public void setResponse(TopFunctionBarInterface _interface) {
        topUserBarInterface = _interface;
    }

    protected void initWidget()
    {
        titleText.setText(title);

        // When the "more" toggle is enabled, the drawable, button text and text color are all
        // ignored and only the title and background are applied.
        if (!bHaveMore)
        {
            toggleBtnMore.setVisibility(View.GONE);

            // A drawable takes priority over text. With a drawable, the text button's visibility
            // and text are left as the layout defines them; with neither drawable nor text, the
            // text button is hidden.
            if (drawable != null) {
                imageBtnFunction.setImageDrawable(drawable);
            } else {
                if (textBtnString == null)
                {
                    btnText.setVisibility(View.GONE);
                }
                else
                {
                    if (textColor != 0)
                    {
                        btnText.setTextColor(textColor);
                    }
                    btnText.setText(textBtnString);
                }
            }
        }

        if (bgColor != 1)
        {
            rl_root.setBackgroundColor(bgColor);
        }
    }

    public void hideBackBtn() {
        imageBtnBack.setVisibility(View.GONE);
    }

	@Override
	public Object getClassInstance() {
		return this;
	}

    @Override
    protected int getViewsId() {
        return R.layout.top_function_bar;
    }

    @Override
    protected void findWidget() {
        imageBtnBack = (ImageButton) findViewById(R.id.topfunctionbar_imagebtn_back);
        btnText = (Button) findViewById(R.id.topfunctionbar_btn_register);
        titleText = (TextView) findViewById(R.id.topfunctionbar_tv_title);
        toggleBtnMore = (ToggleButtonEx) findViewById(R.id.topfunctionbar_togglebtnex_more);
        imageBtnFunction = (ImageButton) findViewById(R.id.topfunctionbar_imagebtn_function);
        notificationFrameLayout = (FrameLayout) findViewById(R.id.topfunctionbar_flayout_notification);
        rl_root = (RelativeLayout)findViewById(R.id.rl_root);
    }

    @Override
    protected void initMember() {
        // Created before the base initialization, since setBtnOnListener hands this object to the
        // buttons; if it were still null, the buttons would get no click listener.
        topFunctionBarBtnListener = new TopFunctionBarBtnListener();

        super.initMember();
    }

    @Override
    protected void setBtnOnListener() {
        imageBtnBack.setOnClickListener(topFunctionBarBtnListener);
        btnText.setOnClickListener(topFunctionBarBtnListener);
        imageBtnFunction.setOnClickListener(topFunctionBarBtnListener);

        // Every checked-state change is forwarded with the new state, but only after setResponse
        // has been called; changes made earlier are lost.
        toggleBtnMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (topUserBarInterface != null) {
                    topUserBarInterface.onClickMore(isChecked);
                }
            }
        });
    }

    public TextView getTitleView()
    {
        return titleText;
    }

    public void SetTitle(String strTitle){
        titleText.setText(strTitle);
    }

    public void hideBtnText(){
        btnText.setVisibility(GONE);
    }

    public void setBtnTextString(String str){
        btnText.setText(str);
    }


    /**
     * Shared by the back, text and function buttons, and tells them apart by view id. With no
     * response interface set, it only logs an error.
     */
    class TopFunctionBarBtnListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (topUserBarInterface == null) {
                Loge("TopFunctionBar not set response interface");
            } else {
                switch (v.getId()) {
                    case R.id.topfunctionbar_imagebtn_back:
                        Logd("141117 - topUserBarInterface");
                        topUserBarInterface.onClickBack();
                        break;
                    case R.id.topfunctionbar_btn_register:
                        topUserBarInterface.onClickTextBtn();
                        break;
                    case R.id.topfunctionbar_imagebtn_function:
                        topUserBarInterface.onClickFunctionBtn();
                        break;
                }
            }
        }
    }
}

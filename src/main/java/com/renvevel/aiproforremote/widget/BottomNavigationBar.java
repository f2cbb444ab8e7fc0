/*
 * Bottom navigation bar of four image buttons (file, remote, setting and browser) that marks the
 * current one by disabling it. Construction inflates the layout, creates one shared click
 * listener, finds the buttons and attaches the listener to all four. A click disables the tapped
 * button, re-enables the others and then reports the tapped id to the BottomNavigationBarInterface
 * given through setResponse, which must be set before the first click.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renvevel.aiproforremote.appinterface.BottomNavigationBarInterface;
import com.renvevel.aiproforremote.unistrong.R;

public class BottomNavigationBar extends FrameLayout
{
    public final static String TAG = "Aipro-BottomNavigationBar";
    
    private ImageButton mImageBtnFile;
    private ImageButton mImageBtnRemote;
    private ImageButton mImageBtnSetting;
    private ImageButton mImageBtnBrower;
    /**
     * Row whose children the click handler expects to be LinearLayouts, each holding a navigation
     * button as its first child.
     */
    private LinearLayout mLinearLayout;
    
    BottomNavigationBarInterface bottomNavigationBarInterface;
    BottomNavigationBarListener mBottomNavigationBarListener;
    
    public BottomNavigationBar(Context context)
    {
        super(context);
        // The layout must be inflated before findWidget, and the listener created before
        // setOnClickListener, or the buttons would get a null listener.
        setViews();
        initMember();
        findWidget();
        setOnClickListener();
    }

    public BottomNavigationBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setViews();
        initMember();
        findWidget();
        setOnClickListener();
    }
    
    private void setViews()
    {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.bottom_navigation_bar, null);
        this.addView(v);
    }
    
    void initMember(){
        mBottomNavigationBarListener = new BottomNavigationBarListener();
    }
    
    void findWidget(){
        mImageBtnFile = (ImageButton)findViewById(R.id.fragment_item_file);
        mImageBtnRemote = (ImageButton)findViewById(R.id.fragment_item_remote);
        mImageBtnSetting = (ImageButton)findViewById(R.id.fragment_item_setting);
        mImageBtnBrower = (ImageButton)findViewById(R.id.fragment_item_brower);
        mLinearLayout = (LinearLayout)findViewById(R.id.fragment_bottom_llayout_btn);
    }
    
    /**
     * Disables the button of the given id to mark it as the current one; unknown ids change
     * nothing.
     */
    public void setInitBtn(int resId){
        switch (resId) {
        case R.id.fragment_item_remote:
            mImageBtnRemote.setEnabled(false);
            break;
        case R.id.fragment_item_file:
            mImageBtnFile.setEnabled(false);
            break;
        case R.id.fragment_item_setting:
            mImageBtnSetting.setEnabled(false);
            break;
        case R.id.fragment_item_brower:
            mImageBtnBrower.setEnabled(false);
            break;
        default:
            break;
        }
    }
    
    public void setResponse(BottomNavigationBarInterface bottomNavigationBarInterface){
        this.bottomNavigationBarInterface = bottomNavigationBarInterface;
    }
    void setOnClickListener(){
        mImageBtnFile.setOnClickListener(mBottomNavigationBarListener);
        mImageBtnRemote.setOnClickListener(mBottomNavigationBarListener);
        mImageBtnSetting.setOnClickListener(mBottomNavigationBarListener);
        mImageBtnBrower.setOnClickListener(mBottomNavigationBarListener);
    }
    
    class BottomNavigationBarListener implements OnClickListener{

        public void onClick(View v)
        {
            // Walks the row's children rather than the four fields; a child that is not a
            // LinearLayout makes the cast throw ClassCastException.
            int btnCount = mLinearLayout.getChildCount();
            for(int i = 0; i < btnCount; i++){
                LinearLayout linearLayout = (LinearLayout) mLinearLayout.getChildAt(i); 
                View viewChild = linearLayout.getChildAt(0);
                // Example: tapping the setting button leaves only it disabled, and since disabled
                // views take no clicks, tapping it again reports nothing.
                if(viewChild.getId() == v.getId()){
                    viewChild.setEnabled(false);
                }
                else{
                    viewChild.setEnabled(true);
                }
            }
            // Called after the enabled states change, so the receiver already sees the new
            // selection.
            bottomNavigationBarInterface.onClickNavigationBtn(v.getId());
        }
        
    }

}

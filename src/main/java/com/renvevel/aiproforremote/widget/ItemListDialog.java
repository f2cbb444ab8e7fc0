/*
 * Shows a dialog that lists strings as radio buttons under a title, with an optional check box
 * below them. Picking an item closes the dialog and reports the item's index and the check box
 * state to a listener. Callers set the title, the check box visibility and the listener with the
 * chained setters before the dialog is first shown, because onCreate reads those fields when it
 * builds the views.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvevel.aiproforremote.unistrong.R;

import java.util.ArrayList;

public class ItemListDialog extends Dialog {
	ArrayList<String> itemList;
	Context mContext;
	String tip;
	String title;
	boolean bShowCheck;
	ItemListDialogListener itemListDialogListener;

	TextView tvTitle;
	CheckBox checkBox;
	RadioGroup radioGroupItem;

	public interface ItemListDialogListener {
		void onItemListClick(int selIndex, boolean bCheck);
	}

	public ItemListDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public ItemListDialog setCheckShow(boolean bShow) {
		bShowCheck =bShow;
		return this;
	}

	public ItemListDialog setItemListDialogListener(ItemListDialogListener itemListDialogListener) {
		this.itemListDialogListener = itemListDialogListener;
		return this;
	}

	public ItemListDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets the item list, the context and the check box text that initWidget
	 * reads, and only it applies the ItemListDialog style.
	 */
	public ItemListDialog(Context context,ArrayList<String> itemArray,String tip) {
		super(context, R.style.ItemListDialog);
		this.itemList = itemArray;
		mContext = context;
		this.tip=tip;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.item_list_dialog);
		findWidget();
		initWidget();
		super.onCreate(savedInstanceState);
	}

	void findWidget() {
		radioGroupItem = (RadioGroup) findViewById(R.id.radiogroup);
		checkBox=(CheckBox)findViewById(R.id.checkbox);
		tvTitle=(TextView)findViewById(R.id.title);
	}

	void initWidget() {
		int i=0;
		for (String strItem : itemList) {
			RadioButton radioButton = new RadioButton(mContext);
			radioButton.setPadding(80, 0, 0, 0);
			radioButton.setText(strItem);
			// Each button's id is its position in itemList, and the listener below passes that id
			// back as selIndex; for example, the third string reports index 2.
			radioButton.setId(i);
			radioButton.setTextColor(Color.BLACK);
			radioGroupItem.addView(radioButton);
			radioButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only the change to checked reports a choice; the dialog is cancelled
							// first, and the check box is read at that moment.
							if (isChecked){
								cancel();		
								itemListDialogListener.onItemListClick(buttonView.getId(),checkBox.isChecked());
							}
						}
					});
			i++;
		}
		if(bShowCheck){
			checkBox.setText(tip);
			checkBox.setTextColor(Color.BLACK);
		}else{
			checkBox.setVisibility(View.GONE);
		}
		tvTitle.setText(title);
	}
}

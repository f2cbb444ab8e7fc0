/*
 * Help screen that works like an accordion of six questions. Tapping a question shows its answer
 * and hides the others through allViewGone, and tapping an open answer hides it. Answer 3 also has
 * a picture that is shown and hidden together with it. The class extends Activity directly, so
 * onCreate sets the layout, finds the widgets and wires the listeners itself.
 */
package com.renvevel.aiproforremote.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.unistrong.R;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import java.util.List;

public class HelpAct extends Activity implements TopFunctionBarInterface{
	TopFunctionBar topFunctionBar;
	List<String> questList;
	int preIndex = 0;
	Button question1;
	Button question2;
	Button question3;
	Button question4;
	Button question5;
	Button question6;
	
	TextView answer1;
	TextView answer2;
	TextView answer3;
	TextView answer4;
	TextView answer5;
	TextView answer6;
	ImageView answer3picture;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_help);
		// The top bar is found here rather than in findWidget. setResponse sends its back tap to
		// onClickBack.
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		topFunctionBar.setResponse(HelpAct.this);
		// findWidget must run before initWidget, because the listeners read the fields it sets.
		findWidget();
		initWidget();
	}

	@Override
	public void onClickBack() {
		finish();
	}
	public void findWidget(){
		question1 = (Button) findViewById(R.id.question1);
		question2 = (Button) findViewById(R.id.question2);
		question3 = (Button) findViewById(R.id.question3);
		question4 = (Button) findViewById(R.id.question4);
		question5 = (Button) findViewById(R.id.question5);
		question6 = (Button) findViewById(R.id.question6);

		
		answer1 = (TextView) findViewById(R.id.answer1);
		answer2 = (TextView) findViewById(R.id.answer2);
		answer3 = (TextView) findViewById(R.id.answer3);
		answer4 = (TextView) findViewById(R.id.answer4);
		answer5 = (TextView) findViewById(R.id.answer5);
		answer6 = (TextView) findViewById(R.id.answer6);
		answer3picture = (ImageView) findViewById(R.id.answer3picture);
	}
	
	/**
	 * Hides every answer, the picture included, before one is opened, so at most one answer is
	 * visible.
	 */
	public void allViewGone(){
		
		answer1.setVisibility(View.GONE);
		answer2.setVisibility(View.GONE);
		answer3.setVisibility(View.GONE);
		answer4.setVisibility(View.GONE);
		answer5.setVisibility(View.GONE);
		answer6.setVisibility(View.GONE);
		answer3picture.setVisibility(View.GONE);
	}
	
	/**
	 * Each question toggles only its own answer. A view that is INVISIBLE matches neither branch,
	 * so a tap then changes nothing.
	 */
	public void initWidget(){
		
		question6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening this answer closes any other; a click on an open answer closes it.
				if(answer6.getVisibility()==View.GONE){
					allViewGone();
					answer6.setVisibility(View.VISIBLE);
				}else if (answer6.getVisibility()==View.VISIBLE) {
					answer6.setVisibility(View.GONE);
				}
				
				
			}
		});
		question1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(answer1.getVisibility()==View.GONE){
					allViewGone();
					answer1.setVisibility(View.VISIBLE);
				}else if (answer1.getVisibility()==View.VISIBLE) {
					answer1.setVisibility(View.GONE);
				}
				
				
			}
		});
		question2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(answer2.getVisibility()==View.GONE){
					allViewGone();
					answer2.setVisibility(View.VISIBLE);
				}else if (answer2.getVisibility()==View.VISIBLE) {
					answer2.setVisibility(View.GONE);
				}
				
				
			}
		});
		// Whether answer 3 opens or closes depends only on answer3's own visibility. The picture
		// simply follows it.
		question3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: with answer 1 open, tapping question 3 finds answer3 GONE. allViewGone
				// then hides answer 1, and answer 3 and its picture are shown.
				if(answer3.getVisibility()==View.GONE){
					allViewGone();
					answer3.setVisibility(View.VISIBLE);
					answer3picture.setVisibility(View.VISIBLE);
				}else if (answer3.getVisibility()==View.VISIBLE) {
					answer3.setVisibility(View.GONE);
					answer3picture.setVisibility(View.GONE);
				}
				
				
			}
		});
		question4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(answer4.getVisibility()==View.GONE){
					allViewGone();
					answer4.setVisibility(View.VISIBLE);
				}else if (answer4.getVisibility()==View.VISIBLE) {
					answer4.setVisibility(View.GONE);
				}
				
				
			}
		});
		question5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(answer5.getVisibility()==View.GONE){
					allViewGone();
					answer5.setVisibility(View.VISIBLE);
				}else if (answer5.getVisibility()==View.VISIBLE) {
					answer5.setVisibility(View.GONE);
				}
				
				
			}
		});
		
		
		
		
	}
	/**
	 * The help screen has no function, text or more button actions, so these callbacks do nothing.
	 */
	@Override
	public void onClickFunctionBtn() {
		
		
	}
	@Override
	public void onClickTextBtn() {
		
	}
	@Override
	public void onClickMore(boolean bState) {
		
	}
	

}

/*
 * Shows a feedback form with two input fields and a submit button, all sized through getTextSize.
 * Labels and buttons use scale 5 and the two input fields use scale 4. The back button closes the
 * screen with a custom exit animation on API levels above 5.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

public class Main_Setting_Feedback extends Activity implements View.OnClickListener
{
	private TextView main_set_feedback_title,main_set_feedback_qtext,main_set_feedback_offer;
	private EditText main_set_feedback_id,main_set_feedback_mail;
	private Button main_set_feedback_back,main_set_feedback_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_feedback);
		findView();
	}
	/**
	 * The display size cancels out: the larger side over 0.27 of itself is about 3.7037, so 5
	 * gives 18 and 4 gives 14; sizes of 0 give NaN, which casts to 0.
	 */
	public static int getTextSize(int myscale)
	{
		int myresult;
		int old_x=MainActivity.mDisplayWidth;
		int old_y=MainActivity.mDisplayHeight;
		int max_size=(old_x>old_y?old_x:old_y);
		double temp=max_size*0.27;
		float myscale_temp=(float)(max_size/temp);
		myresult=(int)(myscale*myscale_temp);
		return myresult;
	}
	@Override
	public void finish()
	{
		super.finish();
		// SDK is the API level as a string; only above level 5 is the exit animation overridden,
		// right after super.finish().
		if(Integer.valueOf(Build.VERSION.SDK)>5)
		{
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	private void findView()
	{
		main_set_feedback_back=(Button)findViewById(R.id.main_set_feedback_back);
		main_set_feedback_submit=(Button)findViewById(R.id.main_set_feedback_submit);
		main_set_feedback_title=(TextView)findViewById(R.id.main_set_feedback_title);
		main_set_feedback_qtext=(TextView)findViewById(R.id.main_set_feedback_qtext);
		main_set_feedback_offer=(TextView)findViewById(R.id.main_set_feedback_offer);
		main_set_feedback_id=(EditText)findViewById(R.id.main_set_feedback_id);
		main_set_feedback_mail=(EditText)findViewById(R.id.main_set_feedback_mail);
		main_set_feedback_back.setTextSize(getTextSize(5));
		main_set_feedback_submit.setTextSize(getTextSize(5));
		main_set_feedback_title.setTextSize(getTextSize(5));
		main_set_feedback_qtext.setTextSize(getTextSize(5));
		main_set_feedback_offer.setTextSize(getTextSize(5));
		main_set_feedback_id.setTextSize(getTextSize(4));
		main_set_feedback_mail.setTextSize(getTextSize(4));
		// Only the back button gets this activity as its listener, so onClick handles just that
		// id.
		main_set_feedback_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.main_set_feedback_back:
			finish();
			break;
		default:break;
		}
	}

}

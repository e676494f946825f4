/*
 * Shows a full-screen preview of one of six wallpaper drawables, picked by the integer extra
 * "count" that the launching intent carries. onCreate inflates the layout, reads the extra and
 * then calls findView, which scales the text of the title and both buttons, sets the image
 * background and attaches the click listener. Text sizes come from getTextSize, which reads the
 * display sizes stored as static fields on MainActivity. The back button closes the screen through
 * the overridden finish, which adds a custom exit transition.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

public class Main_Setting_Wallpaper_Preview extends Activity implements
        View.OnClickListener {

    private int count = 0;
    private TextView main_set_wallpage_preview_title;
    private Button main_set_wallpage_preview_back;
    private Button main_set_wallpage_preview_setup;
    private ImageView main_set_wallpage_preview_image;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_setting_wallpaper_preview);
        // The launching intent must carry extras, because getExtras() is used directly; a missing
        // "count" key reads as 0, the first wallpaper.
        count = getIntent().getExtras().getInt("count");
        // Must run after setContentView, because findViewById searches the inflated layout.
        findView();
    }

    public static int getTextSize(int px) {
        int i = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
                : MainActivity.mDisplayHeight;

        // The display size cancels out, so the result is px / 0.27 truncated: 5 gives 5 * 3.7037 =
        // 18.5, returned as 18. If both stored sizes are still 0 the ratio is NaN and the cast
        // gives 0.
        px = (int) (px * (float) (i / (i * 0.27)));
        return px;
    }

    public void finish() {
        super.finish();
        // Build.VERSION.SDK is a string, so it is parsed before the compare; the pair is applied
        // right after super.finish() so it replaces the default exit animation.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
            overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
        }
    }

    private void findView() {
        main_set_wallpage_preview_back = (Button) findViewById(R.id.main_set_wallpage_preview_back);
        main_set_wallpage_preview_setup = (Button) findViewById(R.id.main_set_wallpage_preview_setup);
        main_set_wallpage_preview_title = (TextView) findViewById(R.id.main_set_wallpage_preview_title);
        main_set_wallpage_preview_title.setTextSize(getTextSize(5));
        main_set_wallpage_preview_back.setTextSize(getTextSize(5));
        main_set_wallpage_preview_setup.setTextSize(getTextSize(5));
        main_set_wallpage_preview_image = (ImageView) findViewById(R.id.main_set_wallpaper_preview_image);
        // Values outside 0 to 5 match no case and leave the image without a background.
        switch (count) {
        case 0:
            main_set_wallpage_preview_image
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mainbg));
            break;
        case 1:
            main_set_wallpage_preview_image
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mainbg2));
            break;
        case 2:
            main_set_wallpage_preview_image
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mainbg3));
            break;
        case 3:
            main_set_wallpage_preview_image
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mainbg4));
            break;
        case 4:
            main_set_wallpage_preview_image
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mainbg5));
            break;
        case 5:
            main_set_wallpage_preview_image
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mainbg6));
            break;
        }

        main_set_wallpage_preview_back.setOnClickListener(this);
        main_set_wallpage_preview_setup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button's id has a case; it closes the screen through the overridden
        // finish.
        switch (v.getId()) {
        case R.id.main_set_wallpage_preview_back:
            finish();
            break;
        }
    }

}

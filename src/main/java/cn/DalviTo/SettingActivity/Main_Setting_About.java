/*
 * Shows the About settings screen. It sizes the back button and three text views with getTextSize,
 * fills the version line from the installed package's versionName, and closes with a custom
 * transition when back is pressed.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

public class Main_Setting_About extends Activity implements View.OnClickListener {
    private Button main_set_about_back;
    private TextView main_set_about_title, main_set_about_right,
            main_set_about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_setting_about);
        findView();
    }
    
    /**
     * small takes the height whenever width <= height, but it cancels out: h is 1/0.27 ≈ 3.7, so
     * index 5 gives (int)18.5 = 18 and index 4 gives 14 on any display. A zero dimension makes h
     * NaN, which casts to 0.
     */
    public static int getTextSize(int index) {
        int dip;
        int width = MainActivity.mDisplayWidth, height = MainActivity.mDisplayHeight;
        int small = width;
        if (width <= height) {
            small = height;
        }
        double h = small / (small*0.27);
        dip = (int) ((float) index * (float) h);
        return dip;
    }

    @Override
    public void finish() {
        super.finish();
        // Build.VERSION.SDK is a string, so it is parsed first; the custom animation is applied
        // only above API level 5, after super.finish, to replace the closing transition.
        int API_VERSION = Integer.valueOf(Build.VERSION.SDK);
        if (API_VERSION > 5) {
            overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
        }
    }

    /**
     * @method: findView
     * @para: none
     * @description 初始化当前activity中的所有控件
     * @return: void
     */
    private void findView() {
        main_set_about_back = (Button) findViewById(R.id.main_set_about_back);
        main_set_about_title = (TextView) findViewById(R.id.main_set_about_title);
        main_set_about_right = (TextView) findViewById(R.id.main_set_about_right);
        main_set_about_version = (TextView) findViewById(R.id.main_set_about_version);
        
        main_set_about_back.setTextSize(getTextSize(5));
        main_set_about_title.setTextSize(getTextSize(5));
        main_set_about_version.setTextSize(getTextSize(5));
        main_set_about_right.setTextSize(getTextSize(4));
        // If the package lookup fails the version stays empty, so the label shows only the
        // R.string.version prefix.
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        main_set_about_version.setText(getResources().getString(R.string.version) + version);
        main_set_about_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.main_set_about_back:
                finish();
                break;

            default:
                break;

        }
    }
}

/*
 * Lets a user type a new account password twice, sends it to the server, and on success stores it
 * and logs in again with it. A click on the submit button compares the two fields. If they match,
 * a background thread posts the change, and the reply's result code returns to the UI thread as a
 * Message to CheckHandler. A success code saves the password to the shared preferences and starts
 * a second thread that posts a login. The login result is shifted by 3, so both replies share one
 * handler. Any request that ends without a parsed reply falls back to code 2, so each request
 * produces one notice.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Remote.Server_Communication;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.Main_Setting;
import cn.DalviTo.com.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*修改账号密码界面**/
public class Main_Setting_Visctendid_FindPwd_Reset extends Activity implements View.OnClickListener {
    private Button mBack;                                      //返回按钮
    private Button mRefer;										//提交按钮
    private TextView mTitle;									//密码修改
    private TextView mMessage;									//新的登录密码信息
    private TextView mNoenptry;                                 //重要提示
    private EditText mPwd;										//新的密码编辑框
    private EditText mCheckPwd;									//确认密码编辑框
    /**
     * Opened in onCreate. Worker threads read the account id from it, and only CheckHandler writes
     * to it.
     */
    private  SharedPreferences settings;  						//保存用户信息变量
    private SharedPreferences.Editor edit;     //保存用户登录信息
    /**
     * Appended after the server base and "/app-server" to form the password change endpoint.
     */
    private  String post_path = "/app/member/modifyPassword.jhtml";
    private final String login_path = "/app/member/memberLogin.jhtml";
    /**
     * Joined after the account and the new password before hashing in postServer, so changing it
     * changes every md5Key value that is sent.
     */
    private String md5Key = "YOUR_MD5_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_setting_visctendid_findpwd_reset);
        ((DataApplication) getApplication()).getActivityList().add(this);//将此activity加入到list中
        // Mode 0 is private access. The same file holds the visctend_id, visctend_pwd and
        // visctend_islogin entries used below.
        settings = getSharedPreferences("smarthome_file", 0);
        edit = settings.edit();
        // Must run after setContentView, or findViewById finds no views and the later setTextSize
        // calls fail.
        findView();
    }

    /*
     * 根据分辨率设置字体大小
     * </p>param p
     * 传入原始字体大小
     * */
    private int getTextSize(int p) {
        int displayWidth = MainActivity.mDisplayWidth;
        int displayHeight = MainActivity.mDisplayHeight;
        // Uses the larger of the two dimensions, so portrait and landscape give the same value.
        if (displayWidth <= displayHeight)
            displayWidth = displayHeight;
        // displayWidth / (displayWidth * 0.27) is an int divided by a double, so it equals 1/0.27
        // ≈ 3.704 for any nonzero size. Then p=5 gives (int)18.52 = 18 and p=4 gives (int)14.81 =
        // 14. A zero size gives NaN, which casts to 0.
        int textSize = (int) (p * (float) (displayWidth / (displayWidth * 0.27)));
        return textSize;
    }
    /**查找控件**/
    private void findView() {
        mBack = (Button) findViewById(R.id.main_set_visctend_find_reset_back);
        mRefer = (Button) findViewById(R.id.main_set_visctend_find_reset_refer);
        mTitle = (TextView) findViewById(R.id.main_set_visctend_find_reset_title);
        mMessage = (TextView) findViewById(R.id.main_set_visctend_find_reset_text);
        mNoenptry = (TextView) findViewById(R.id.main_set_visctend_find_reset_noenpty);
        mPwd = (EditText) findViewById(R.id.main_set_visctend_find_reset_pwd);
        mCheckPwd = (EditText) findViewById(R.id.main_set_visctend_find_reset_checkpwd);

        /*设置控件字体***/
        mRefer.setTextSize(getTextSize(5));
        // Titles and edit fields use base 5 (size 18), and the two information lines use base 4
        // (size 14).
        mTitle.setTextSize(getTextSize(5));
        mMessage.setTextSize(getTextSize(4));
        mPwd.setTextSize(getTextSize(5));
        mCheckPwd.setTextSize(getTextSize(5));
        mNoenptry.setTextSize(getTextSize(4));

        /*注册监听器***/
        mBack.setOnClickListener(this);
        // Both buttons share onClick, which dispatches on the view id.
        mRefer.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removing this activity from the application's list keeps the list from holding it after
        // it is destroyed.
        super.onDestroy();
        ((DataApplication) getApplication()).getActivityList().remove(this);  //销毁此活动 并将此活动从activity列表中移除
    }

    @Override
    public void finish() {
        super.finish();
        // Build.VERSION.SDK is the API level as a string. Above 5, the default closing transition
        // is replaced by the zoom-in and slide-to-right animations. The call comes after
        // super.finish() so that it applies to this exit.
        if (Integer.valueOf(Build.VERSION.SDK) > 5) {                        //如果Android的版本号大于2.0
            overridePendingTransition(R.anim.main_zoom_in,R.anim.out_to_right);    //执行渐变动画
        }
    }

    /**控件点击回调函数**/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_set_visctend_find_reset_back:
                finish();
                break;
            case R.id.main_set_visctend_find_reset_refer:
                // The texts are compared exactly, so trailing spaces count. Two empty fields also
                // match and are submitted.
                String pwd = mPwd.getText().toString();
                String checkPwd = mCheckPwd.getText().toString();
                if(pwd.equals(checkPwd)){
                    // Network work runs off the UI thread, and its outcome comes back only through
                    // CheckHandler.
                    new Thread(checkMailRunnable).start();
                }
                else{
                    // A mismatch only shows a dialog. Nothing is sent, and both fields keep their
                    // text.
                    AlertDialog alertDialog = new AlertDialog.Builder(Main_Setting_Visctendid_FindPwd_Reset.this)
                            .setTitle(getResources().getString(R.string.main_en_changepwd_different))
                            .setPositiveButton(getResources().getString(R.string.main_set_enter), null)
                            .show();
                }
                break;
            default:

                break;
        }

    }

    /***联网提交新密码****/
    Runnable checkMailRunnable = new Runnable() {
        public void run() {
            // Relies on the connectivity flag kept by Main_HomePage instead of checking the
            // network here. When the flag is false, no request is made and code 2 shows the
            // no-network toast.
            if (Main_HomePage.isIntentConnect) {
                System.out.println("网络可用");
                postServer();
            } else {
                System.out.println("网络不可用");
                Message msg = new Message();
                msg.what = 2;
                if (CheckHandler != null) {
                    CheckHandler.sendMessage(msg);
                }
            }
        }
    };

    Runnable loginRunnable = new Runnable() {
        public void run() {
            login();
        }
    };

    /**联网访问服务器**/
    private void postServer()
    {
        // Set only after a parsed result reaches the handler. It stays false on a bad URI, a
        // transport error, a non-200 status or an unreadable reply.
        boolean sent = false;
        URI uri = null;
        try {
            uri = new URI(Server_Communication.SERVER_HTTP + "/app-server"+ post_path);//新建一个URI对象
            HttpPost httpPost = new HttpPost(uri);                            //以POST方式向指定的URI对象连接
            List<NameValuePair> params = new ArrayList<NameValuePair>();     //新建一个List数据 用于存放NameValuePair对象
            // If no account id was saved, this is the empty string, and the empty string is sent
            // as the account.
            String user = settings.getString("visctend_id", "");
            String pwd = mPwd.getText().toString();
            params.add(new BasicNameValuePair("account", user ));           //将用户账号传入List对象中
            params.add(new BasicNameValuePair("newPassword", pwd ));        //将新密码传入List对象中
            // 校验值：账号_新密码_密钥 的MD5（大写）
            String key = user+"_"+pwd+"_"+md5Key;
            // The check value is the uppercase MD5 of account, "_", new password, "_" and md5Key.
            // For example, account a and password b hash "a_b_" followed by the key. string2MD5
            // returns lowercase hex, so this yields 32 uppercase hex digits. If no MD5 digest is
            // available, it returns "" and an empty check value is sent.
            key = string2MD5(key).toUpperCase();
            params.add(new BasicNameValuePair("md5Key", key));
            HttpEntity httpentity = null;
            try {
                // On an encoding error, httpentity stays null and the post is sent without a form
                // body.
                httpentity = new UrlEncodedFormEntity(params, "utf8");    //将List对象中的数据封装为一个HttpEntity对象
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpPost.setEntity(httpentity);                                  //将封装的HttpEntity对象设置为向服务器传送的对象
            HttpClient httpclient = new DefaultHttpClient();                    //获取操作http服务的对象
            HttpResponse httpResponse = null;                                    //创建http应答对象
            try {
                httpResponse = httpclient.execute(httpPost);                    //执行POST请求操作，将请求的资源返回给httpResponse对象
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only a 200 reply is read. Any other status, or no response at all, falls through to
            // the code 2 fallback at the end.
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200)        //如果状态码为200则说明服务器处理成功
            {
                HttpEntity entity;
                try {
                    entity = httpResponse.getEntity();                            //获取从http服务器返回的数据
                    InputStream content = entity.getContent();                    //将该对象中数据最终转成java能识别的流文件

                    try {
                        String json = Main_HomePage.readStream(content);         //将流文件转成普通String型数据然后传入JSONObject对象
                        JSONObject jsonObject = new JSONObject(json);
                        // The "result" string becomes the message code: 0 shows the failure toast
                        // and 1 starts the success path. A missing or non-numeric value throws, is
                        // caught below, and ends in code 2.
                        int result  = Integer.valueOf(jsonObject.getString("result"));
                        Message msg = new Message();
                        msg.what = result;
                        System.out.println("result："+result);
                        if (CheckHandler != null) {
                            CheckHandler.sendMessage(msg);
                            sent = true;
                        }
                    } catch (Exception e) {                                                             // 异常处理
                        e.printStackTrace();

                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        // Ensures that exactly one message per request reaches the handler, as long as the handler
        // is not null.
        if (!sent && CheckHandler != null) {
            Message msg = new Message();
            msg.what = 2;
            CheckHandler.sendMessage(msg);
        }
    }

    private void login()
    {
        boolean sent = false;
        URI uri = null;
        try {
            uri = new URI(Server_Communication.SERVER_HTTP + "/app-server"+ login_path);//新建一个URI对象
            HttpPost httpPost = new HttpPost(uri);                            //以POST方式向指定的URI对象连接
            List<NameValuePair> params = new ArrayList<NameValuePair>();     //新建一个List数据 用于存放NameValuePair对象
            String user = settings.getString("visctend_id", "");
            // Sends the field's current text, which CheckHandler saved as visctend_pwd just before
            // starting this login.
            String pwd = mPwd.getText().toString();
            params.add(new BasicNameValuePair("account", user ));           //将用户账号传入List对象中
            params.add(new BasicNameValuePair("password", pwd ));        //将用户密码传入List对象中
            HttpEntity httpentity = null;
            try {
                httpentity = new UrlEncodedFormEntity(params, "utf8");    //将List对象中的数据封装为一个HttpEntity对象
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpPost.setEntity(httpentity);                                  //将封装的HttpEntity对象设置为向服务器传送的对象
            HttpClient httpclient = new DefaultHttpClient();                    //获取操作http服务的对象
            HttpResponse httpResponse = null;                                    //创建http应答对象
            try {
                httpResponse = httpclient.execute(httpPost);                    //执行POST请求操作，将请求的资源返回给httpResponse对象
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200)        //如果状态码为200则说明服务器处理成功
            {
                HttpEntity entity;
                try {
                    entity = httpResponse.getEntity();                            //获取从http服务器返回的数据
                    InputStream content = entity.getContent();                    //将该对象中数据最终转成java能识别的流文件

                    try {
                        String json = Main_HomePage.readStream(content);         //将流文件转成普通String型数据然后传入JSONObject对象
                        JSONObject jsonObject = new JSONObject(json);
                        int result  = Integer.valueOf(jsonObject.getString("result"));
                        Message msg = new Message();
                        // 登录结果偏移3，与修改密码的消息区分
                        msg.what = result+3;
                        if (CheckHandler != null) {
                            CheckHandler.sendMessage(msg);
                            sent = true;
                        }
                    } catch (Exception e) {                                                             // 异常处理
                        e.printStackTrace();
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        if (!sent && CheckHandler != null) {
            Message msg = new Message();
            msg.what = 2;
            CheckHandler.sendMessage(msg);
        }
    }

    /**处理服务器返回消息**/
    Handler CheckHandler = new Handler() {
        // Created during activity construction, so it handles messages on that thread and may show
        // toasts and dialogs and write preferences. Codes 0 to 2 come from postServer or from a
        // failed request, and 3 to 5 come from login.
        public void handleMessage(Message msg) {   // process incoming messages here
            switch (msg.what) {
                case 0: {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), uri);
                    r.play();
                    Toast.makeText(Main_Setting_Visctendid_FindPwd_Reset.this, getResources().getString(R.string.main_en_findpwd_change_failure), Toast.LENGTH_LONG).show();
                    break;
                }
                case 1: {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), uri);
                    r.play();
                    Toast.makeText(Main_Setting_Visctendid_FindPwd_Reset.this, getResources().getString(R.string.main_en_findpwd_change_succeed), Toast.LENGTH_LONG).show();
                    // Saved only after the server reports success, so a failed change leaves the
                    // stored password as it was.
                    edit.putString("visctend_pwd",mPwd.getText().toString());
                    edit.commit();
                    // Login is started only here, so it always follows a successful change.
                    new Thread(loginRunnable).start();
                    break;
                }
                case 2: {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), uri);
                    r.play();
                    Toast.makeText(Main_Setting_Visctendid_FindPwd_Reset.this, getResources().getString(R.string.main_en_nonetwork), Toast.LENGTH_LONG).show();
                    break;
                }
                case 3:
                    Toast.makeText(Main_Setting_Visctendid_FindPwd_Reset.this, getResources().getString(R.string.main_en_dock_loadfailure), Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(Main_Setting_Visctendid_FindPwd_Reset.this, getResources().getString(R.string.main_en_dock_loadfailure), Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    // The login flag and the preference are written before Main_Setting is sent
                    // code 0 and before DataApplication.exit() is called. This way both see the
                    // logged-in state.
                    edit.putBoolean("visctend_islogin", true);
                    edit.commit();
                    Main_HomePage.isLogin = true;
                    if(Main_Setting.updatehandler!=null)
                    {
                        Message message = new Message();
                        message.what = 0;
                        Main_Setting.updatehandler.sendMessage(message);
                    }
                    ((DataApplication) getApplication()).exit();
                    break;
                default:
                    break;
            }
        }
    };

    /**md5加密**/
    public static String string2MD5(String inStr){
        // Builds 32 lowercase hex digits from the digest, or returns "" if no MD5 digest is
        // available.
        MessageDigest md5 = null;
        try{
            md5 = MessageDigest.getInstance("MD5");
        }catch (Exception e){
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        char[] charArray = inStr.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++){
            // Keeps only the low 8 bits of each char. ASCII text hashes as its usual bytes, but
            // characters above 0xFF lose their high byte.
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++){
            // Masking undoes sign extension, so byte -1 becomes 255 and prints as "ff" rather than
            // a negative value.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                // Pads single-digit values so that each byte gives exactly two characters, for
                // example 10 becomes "0a".
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /*对字符串逐字符异或处理*/
    public static String convertMD5(String inStr){
        // XORs each char with 't' and keeps the length unchanged. Applying the method twice
        // returns the original string, because XOR with the same value cancels out.
        char[] a = inStr.toCharArray();
        for (int i = 0; i < a.length; i++){
            a[i] = (char) (a[i] ^ 't');
        }
        return new String(a);
    }
}

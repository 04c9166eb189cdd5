package com.valsadex.baixiaoer.uirelated.maininitframe.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.baixiaoer.BaseActivity;
import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpChangManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpListenerDelagate;
import com.valsadex.baixiaoer.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.adapter.UserDeviceAdapter;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.baixiaoer.uirelated.otherabout.dialog.PermissionRemindDialog;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.baixiaoer.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

/******************************************************************************
 * 	 
    * <P>
    * Title:HomePageActivity
    * </P>
     * <P>Description:Showing a series of functions of this App: watching your chi-
     * ld's teeth situation, understanding your child's recent Secret situation and
     * knowing your status</P>
 ******************************************************************************/
public class HomePageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IpListenerDelagate {

    /**
     * Control member
     */
    private TextView mDeviceUserTv,mTvTeeth,mTvSecret,mTvUser; // device  text
    private ImageView mDeviceAdd; // add camera  button
    private GridView mGridView; // camera list
    private LinearLayout mLlTeeth,mLlSecret,mLlUser;

    /** controller  about  dialog **/
    private PermissionRemindDialog permissionRemindDialog;

    /**
     * Data about list
     */
    private UserDeviceAdapter mUserDeviceAdapter;
    private List<UserDeviceInfoBean> mDeviceList;

    /** Thread about  inner-memory data  control **/
    private HandlerThread handlerThread;// child thread   Except  for main thread;
    private Handler uiHandler;// Main thread handler ; Users update UI;
    private Handler threadHandler;// Child thread handler ; reads data from the database;

   /** Static  number about  Handler   message **/
    public static final int GET_DEVICE_LIST = 0x65; // message  for get device  list;
    public static final int GET_DEVICE_LIST_END = 0x66; // message  for get device  list  end;


   /** Here  has two handlers , the one uiHandler  is on the main thread , it can update
    *  UI, and other is on the handlerThread, Please don't update  UI in this;
    */

   Handler.Callback uiHandlerCallback = new Handler.Callback() {
       @Override
       public boolean handleMessage(Message msg) {
           switch (msg.what){
               case GET_DEVICE_LIST_END:
                   // A fresh load carries its list; an IP change re-marks the current one.
                   if (msg.obj != null) {
                       mDeviceList = (List<UserDeviceInfoBean>) msg.obj;
                   }
                   initDeviceList();
                   break;
           }
           return false;
       }
   };


    /**
     * Runs on handlerThread's looper, so the database read stays off the main thread. The result is
     * carried by GET_DEVICE_LIST_END and set as mDeviceList on the main thread, with the adapter.
     */
    Handler.Callback threadHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case GET_DEVICE_LIST:
                        List<UserDeviceInfoBean> deviceList = DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().acceptAllBindingDevice();
                        if (deviceList != null  && deviceList.size() >0) {
                            LogWD.writeMsg(this, 2,"获取绑定记录成功:  获取到" + deviceList.size() + "条记录");
                            Log.d("liusheng","获取绑定记录成功:  获取到" + deviceList.size() + "条记录");
                        } else {
                            LogWD.writeMsg(this, 2,"未获取到绑定记录");
                            Log.d("liusheng","未获取到绑定记录");
                        }
                        // Sent for an empty result too, so the main thread can clear a grid
                        // that still shows old devices.
                        uiHandler.obtainMessage(GET_DEVICE_LIST_END, deviceList).sendToTarget();
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        SystemUtil.setTextDark(HomePageActivity.this);
        SystemUtil.setTransparent(HomePageActivity.this);
        // initView must run before initData, whose language setup writes to the text views.
        // initData must run before initListener and startCheckPermission, which can post to the
        // handlers it creates.
        initView();
        initData();
        initListener();
        registerReceiver();
        startCheckPermission();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mWifiChangeReceiver);
        IpChangManager.getInstance().removerWifiChangeListener(this);
        // Pending messages are dropped before the worker looper quits, so no queued load or UI
        // refresh runs against a destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        threadHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // refresh UI status
        LogWD.writeMsg(this, 8,"HomePageActivity  onResume()");
        // Reloads on every resume, so devices added or removed on other pages appear when the user
        // returns.
        threadHandler.sendEmptyMessage(GET_DEVICE_LIST);
    }

    /**
     * About  control  intantiation
     */
    private void initView() {
        mDeviceUserTv = (TextView) findViewById(R.id.tv_homepage_user_device);
        mDeviceAdd = (ImageView) findViewById(R.id.btn_homepage_device_add);

        mLlTeeth = findViewById(R.id.lv_homepage_teeth);
        mTvTeeth = findViewById(R.id.tv_homepage_teeth);
        mLlSecret = findViewById(R.id.ll_homepage_secret);
        mTvSecret = findViewById(R.id.tv_homepage_secret);
        mLlUser = findViewById(R.id.ll_user_teeth);
        mTvUser = findViewById(R.id.tv_homepage_user);
        mGridView = (GridView) findViewById(R.id.gv_device_list);
    }

    /**
     * Data  initialization
     * */
    private void initData() {
        uiHandler = new Handler(uiHandlerCallback);
        // The thread must be started before getLooper(), which gives null for a thread that has
        // not started.
        handlerThread = new HandlerThread("HomePageHandlerThread");
        handlerThread.start();
        threadHandler = new Handler(handlerThread.getLooper(),threadHandlerCallback);


        languageChangSet();

        mLlTeeth.setSelected(true);
    }

    private void languageChangSet(){
        mDeviceUserTv.setText(Strings.getString(R.string.App_Device_User,this));
        mTvTeeth.setText(Strings.getString(R.string.App_Homepage_Teeth,this));
        mTvSecret.setText(Strings.getString(R.string.App_Homepage_Secret,this));
        mTvUser.setText(Strings.getString(R.string.App_Homepage_User,this));
    }


    /**
     * About  control  listener
     */
    private void initListener() {
        mDeviceAdd.setOnClickListener(this);

        mLlTeeth.setOnClickListener(this);
        mLlSecret.setOnClickListener(this);
        mLlUser.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);

        // add an ip  listener
        IpChangManager.getInstance().addWifiChangeListener(this);
    }

    private void initDeviceList() {
        // The list became empty while an adapter exists: detach it so old devices disappear.
        if (mUserDeviceAdapter!=null&&(mDeviceList == null || mDeviceList.size() == 0)){
            mGridView.setAdapter(null);
            mUserDeviceAdapter = null;
            return;
        }
        // Nothing was loaded and no adapter exists yet: leave the grid empty.
        if (mDeviceList == null || mDeviceList.size() == 0) {
            return;
        }
        // A device is marked connected only if its stored SSID equals the current Wi-Fi SSID. The
        // stored SSID must be non-null because equals is called on it.
        String ssid = UtilTools.acceptCurrentWifiId(this);
        // Mark the device on the current Wi-Fi as connected
        for (UserDeviceInfoBean userDeviceInfoBean : mDeviceList) {
            if (userDeviceInfoBean.getmDeviceSsid().equals(ssid)) {
                userDeviceInfoBean.setmDeviceStatus(true);
            } else {
                userDeviceInfoBean.setmDeviceStatus(false);
            }
        }
        if (mUserDeviceAdapter == null) {
            mUserDeviceAdapter = new UserDeviceAdapter(this, mDeviceList);
            mGridView.setAdapter(mUserDeviceAdapter);
        } else {
            // Reuses the existing adapter with the new list instead of rebuilding the grid.
            mUserDeviceAdapter.setmDeviceList(mDeviceList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_homepage_device_add: // jump to add device page;
                // Page jump

                MainFrameHandleInstance.getInstance().showAddDeviceActivity(this,false);
                break;
            case R.id.ll_homepage_secret:
                MainFrameHandleInstance.getInstance().showSecretActivity(this,false);
                break;
                case R.id.ll_user_teeth:
                    MainFrameHandleInstance.getInstance().showUserActivity(this,false);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mDeviceList, the list the adapter was given, so both must stay the same
        // list. The chosen SSID is kept in a static field before the camera page opens.
        FunctionSwitch.mCurrentDeviceSsid = mDeviceList.get(position).getmDeviceSsid();
        MainFrameHandleInstance.getInstance().showCameraShowActivity(this,false);
    }

    @Override
    public void onIpChangeListener(String firstIp, String newIp) {
        // IP changes only re-run the connected-state marking on the current list. The database is
        // not read again.
        uiHandler.sendEmptyMessage(GET_DEVICE_LIST_END);
    }

    @Override
    public void onEmptyIpListener() {
        uiHandler.sendEmptyMessage(GET_DEVICE_LIST_END);
    }

    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogWD.writeMsg(this, 2,"WifiChangeReceiver onReceive() action = " + action);

            switch (action) {
                // Re-applies the localized strings and redraws the list items so their text
                // follows the new language.
                case "LANGUAGE_CHANGE_NOTIFY":
                    languageChangSet();
                    if (mUserDeviceAdapter!=null){
                        mUserDeviceAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };



    /**
     * about  control  dialog  for quitting app.
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of finishing. Returning true consumes the key
        // so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // create alert dialog  about  quiting  app
            AppExitDialog appExitDialog = new AppExitDialog(this,R.style.wdDialog);
            appExitDialog.setCanceledOnTouchOutside(false);
            appExitDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * registe  broadcast  receiver
     **/
    public void registerReceiver() {
        // dynamic registration of the language change  broadcast  receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        registerReceiver(mWifiChangeReceiver, intentFilter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings page returning RESULT_CANCELED is handled. The permission is then
        // checked directly rather than inferred from the result code.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == PermissionRemindDialog.REQUEST_CODE_SETTINGS) {
            if (PermissionInstans.getInstance().isHavaLocalPermission(this)) {
                Toast.makeText(this, "权限申请成功", Toast.LENGTH_LONG).show();
                // Re-checking dismisses the remind dialog if the SSID can now be read.
                startCheckPermission();
            } else {
                showPermissionDialog();
            }
        }
    }

    private void showPermissionDialog() {
        // Created once and reused. The checks avoid showing it twice or showing it on a finishing
        // or destroyed activity, where Android can't attach a dialog window.
        if (permissionRemindDialog == null) {
            permissionRemindDialog = new PermissionRemindDialog(HomePageActivity.this);
        }
        if (!permissionRemindDialog.isShowing() && !HomePageActivity.this.isDestroyed() && !HomePageActivity.this.isFinishing()) {
            permissionRemindDialog.show();
        }
    }

    /**
     * 第一次进入Homepage是必须判断用户有没有定位权限
     */
    private void startCheckPermission() {
        String currentWifiId = UtilTools.acceptCurrentWifiId(this);
        // acceptCurrentWifiId returns this marker when the SSID can't be read, which this activity
        // treats as missing location permission.
        if ("CANNOT_GET_SSID".equals(currentWifiId)) {
            showPermissionDialog();
        } else {
            if (permissionRemindDialog != null && permissionRemindDialog.isShowing()) {
                permissionRemindDialog.dismiss();
                threadHandler.sendEmptyMessage(GET_DEVICE_LIST);
            }

        }
    }


}

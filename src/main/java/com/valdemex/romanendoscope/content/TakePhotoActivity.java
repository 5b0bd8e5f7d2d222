/*
 * Runs a live camera screen for a device that is reached over Wi-Fi through the static wifination
 * bridge. The screen shows incoming frames, takes photos, starts and stops recordings, switches
 * LED mode and brightness, flips the image and toggles orientation. Device replies arrive as
 * EventBus events matched by tag, and those handlers update the same fields the click handlers
 * use: mode (1 photo, 2 recording), isKey, isRecord, seconds and the battery values. The
 * connection is opened by open() on every activity start and on rotation, and closed with naStop
 * when the screen stops unless the user is leaving through back.
 */
package com.valdemex.romanendoscope.content;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.joyhonest.wifination.wifination;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.utils.FileUtil;
import com.valdemex.romanendoscope.utils.LogUtil;
import com.valdemex.romanendoscope.utils.NetworkUtil;
import com.valdemex.romanendoscope.utils.RxTimeUtils;
import com.valdemex.romanendoscope.utils.ToastUtil;
import com.valdemex.romanendoscope.view.PressImageView;
import com.valdemex.romanendoscope.view.seekbar.BubbleSeekBar;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Most controls share the single onClick below, which dispatches by view id; the orientation
 * button and the preview image get their own listeners.
 */
public class TakePhotoActivity extends AppCompatActivity implements View.OnClickListener {

    private PressImageView llMode;
    private PressImageView llCamera;
    private PressImageView llImage;
    private PressImageView llLandscape;
    private BubbleSeekBar seekbarBrightness;
    private RadioGroup rgMode;
    /**
     * Local copy of the flip state, inverted on each tap and pushed with naSetFlip; it starts
     * false and is never read back from the device.
     */
    private boolean flip = false;//镜头翻转
    /**
     * Becomes true when the first frame arrives, so taps on the preview send no focus request
     * before then.
     */
    private boolean focusImage = false;// 对焦图片
    private ImageView ivResult;
    private RadioButton rbModelOne;
    private RadioButton rbModeTwo;
    private ImageView ivBack;
    private PressImageView ivBrightNess;
    /**
     * Together with brightShow, this mirrors the panel visibility so findView can restore both
     * panels after a rotation swaps the layout.
     */
    private boolean modeShow = false;// 模式显示 默认关闭
    private boolean brightShow = false;// 亮度调节显示默认关闭
    private AppCompatButton btnComplete;// 完成按钮
    private TextView tvBrightNess;
    private TextView tvTakePhoto;
    private PressImageView ivTakePhoto;
    private TextView tvRecordTime;
    /**
     * Read from the "type" extra, defaulting to 1; with 2 a snap reveals the complete button and
     * leaving returns the photo name to the caller.
     */
    private int type;// 1 普通拍照 2 拍照返回图片
    /**
     * Name of the last photo requested; it stays null when type 2 returns before any snap.
     */
    private String recFilename;
    private String videoFileName;
    /**
     * Starts from the "lastBattery" extra, where -1 means no earlier reading; it lets
     * getBatteryValue keep the reported level from rising.
     */
    private int lastBattery;
    /**
     * Latest level; 0 blocks recording from the hardware key and replaces the record button's
     * listener.
     */
    private int batteryValue;
    private LinearLayout llLowBattery;

    // 当前状态  1 拍照，2录像
    private int mode = 1 ;
    /**
     * The current orientation picks the layout, and both layouts must hold every id findView looks
     * up, since findView calls methods on the results.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取屏幕方向
        int orientation = getResources().getConfiguration().orientation;
        // 保持屏幕常亮并全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before initData issues its first device requests.
        wifination.appContext = this.getApplicationContext();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_port_start);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 初始化视图
            setContentView(R.layout.activity_land_start);
        }
        // 注册监听前后台
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        EventBus.getDefault().register(this);
        // initData runs before findView here and still works because it touches views only when
        // mode is 2, and mode starts at 1.
        initData();
        findView();
        initListener();
        // 点击事件
        llLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取屏幕方向
                int orientation = TakePhotoActivity.this.getResources().getConfiguration().orientation;
                // Requesting a fixed orientation locks the screen there, so after the first tap
                // the sensor no longer rotates it.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    TakePhotoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    TakePhotoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

    }
    /**
     * Status 1 is ignored, 2 and 4 close the screen, and 3 and 5 close it only when the current
     * network name is known and lacks the required substring.
     */
    @Subscriber(tag = "wifi_change")
    private void wifiStateChange(int status){
        switch (status){
            case 1:
                break;
            case 2:
                // Wifi 状态改变
                Toast.makeText(TakePhotoActivity.this,"设备WiFi已断开",Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 3:
                // 已连接Wifi后续的一些操作
                String wifiName = NetworkUtil.getWifiName(TakePhotoActivity.this);
                // An empty name counts as unknown and keeps the screen open.
                if (!wifiName.equals("")){
                    if (!wifiName.contains("RMES")){
                        Toast.makeText(TakePhotoActivity.this,"设备WiFi已断开",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                break;
            case 4:
                Toast.makeText(TakePhotoActivity.this,"设备WiFi已断开",Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 5:
                // 已连接Wifi后续的一些操作
                String wifiName2 = NetworkUtil.getWifiName(TakePhotoActivity.this);
                if (!wifiName2.equals("")){
                    if (!wifiName2.contains("RMES")){
                        Toast.makeText(TakePhotoActivity.this,"设备WiFi已断开",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                break;
        }
    }

    /**
     * 重写方向改变的方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        // 获取屏幕方向
        int orientation = this.getResources().getConfiguration().orientation;
        // The whole screen is rebuilt on rotation: new layout, fresh view references, a reopened
        // connection, initData again (which re-requests LED state so the radio buttons and seekbar
        // resync) and listeners reattached. The branch already knows the orientation, so each
        // orientation listener requests the opposite one directly.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_port_start);
            findView();
            open();
            initData();
            initListener();
            llLandscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TakePhotoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }
            });
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 初始化视图
            setContentView(R.layout.activity_land_start);
            findView();
            open();
            initData();
            initListener();
            llLandscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TakePhotoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        }
    }

    /**
     * Must run after every setContentView, because older references point at the discarded layout.
     * The brightness range of 0–100 fits a signed byte, which the seekbar listener relies on when
     * it casts the progress.
     */
    private void findView() {
        llMode = findViewById(R.id.ll_beh_mode);
        llCamera = findViewById(R.id.ll_beh_camera);
        llImage = findViewById(R.id.ll_beh_image);
        llLandscape = findViewById(R.id.ll_beh_landscape);
        seekbarBrightness = findViewById(R.id.seekbar_brightness);
        rgMode = findViewById(R.id.rg_mode);
        ivResult = findViewById(R.id.iv_result);
        // 设置亮度范围
        seekbarBrightness.getConfigBuilder()
                .min(0)
                .max(100)
                .build();
        rbModelOne = findViewById(R.id.rb_mode_one);
        rbModeTwo = findViewById(R.id.rb_mode_two);
        ivBack = findViewById(R.id.iv_back);
        ivBrightNess = findViewById(R.id.iv_bright_ness);
        // The status bar styling is reapplied on each call, so it survives a layout swap.
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)
                .autoDarkModeEnable(true)
                .init();
        btnComplete = findViewById(R.id.btn_complete);
        tvBrightNess = findViewById(R.id.tv_bright_ness);
        tvTakePhoto = findViewById(R.id.tv_take_photo);
        ivTakePhoto = findViewById(R.id.iv_take_photo);
        tvRecordTime = findViewById(R.id.tv_record_time);
        llLowBattery = findViewById(R.id.ll_low_battery);

        // Restores the panels from the flags, not from the old views, which are gone after a
        // rotation.
        if (brightShow) {
            seekbarBrightness.setVisibility(View.VISIBLE);
        } else {
            seekbarBrightness.setVisibility(View.GONE);
        }

        if (modeShow) {
            rgMode.setVisibility(View.VISIBLE);
        } else {
            rgMode.setVisibility(View.GONE);
        }


    }

    /**
     * Reads the intent extras again on each call and sends two device requests; this method reads
     * no return value.
     */
    private void initData() {
        type = getIntent().getIntExtra("type",1);
        lastBattery = getIntent().getIntExtra("lastBattery",-1);
        EventBus.getDefault().register(this);
        // 检测权限
        checkPermission();
        wifination.naGetLedPWM();
        wifination.naGetLedMode();
        // 查看当前状态
        if(mode == 2){
            // 录像状态
            ivTakePhoto.setImageResource(R.mipmap.beh_take_photo_enabled);
            // The colour is white with alpha 0x61 (about 38%), which is used across this class as
            // the dimmed look of a disabled control.
            tvTakePhoto.setTextColor(Color.parseColor("#61FFFFFF"));
            tvRecordTime.setVisibility(View.VISIBLE);
            ivTakePhoto.setEnabled(false);
        }
    }

    /**
     * Both callbacks react to the request: any grant, even a partial one with isAll false, creates
     * the local directory, and a denial opens the app's permission settings.
     */
    private void checkPermission() {
        XXPermissions.with(this)
                .constantRequest()
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        FileUtil.createLocalDir();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        XXPermissions.gotoPermissionSettings(TakePhotoActivity.this);
                    }
                });
    }

    private void initListener() {
        llMode.setOnClickListener(this);
        ivBrightNess.setOnClickListener(this);
        llCamera.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        llImage.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rgMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_mode_one:
                        wifination.naGetLedPWM();
                        // The bytes 0 and 1 map to the first and second radio buttons, matching
                        // onGetLedMode. Because setChecked there fires this listener when the
                        // check changes, a reported mode is sent back to the device.
                        wifination.naSetLedMode((byte) 0);
                        ivBrightNess.setEnabled(true);
                        ivBrightNess.setImageResource(R.mipmap.beh_brightness);
                        tvBrightNess.setTextColor(Color.WHITE);
                        break;
                    case R.id.rb_mode_two:
                        wifination.naSetLedMode((byte) 1);
                        ivBrightNess.setImageResource(R.mipmap.icon_birght_enabled);
                        // In mode 1 the brightness button is disabled, so the seekbar cannot be
                        // opened.
                        ivBrightNess.setEnabled(false);
                        tvBrightNess.setTextColor(Color.parseColor("#61FFFFFF"));
                        break;
                    default:
                        break;
                }
            }
        });
        seekbarBrightness.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // The level is sent only when the finger lifts, so a drag sends one command; the
                // (byte) cast keeps 0–100 unchanged.
                wifination.naSetLedPWM((byte) progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        ivResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The focus request uses fixed coordinates and is sent only after the first frame.
                if (focusImage) {
                    wifination.naStartAdjFocus(100, 100);
                }
            }
        });
        btnComplete.setOnClickListener(this);
    }

    /**
     * 在子线程中初始化设备连接并开启图像回传
     */
    private HandlerThread openThread;
    /**
     * Replaced on each open() call; openRunnable is posted through whichever handler is current
     * when the delayed main-thread task runs.
     */
    private Handler openHandler;
    private void open() {
        // the thread of an earlier call is ended; only the newest one is posted to
        if (openThread != null) {
            openThread.quitSafely();
        }
        openThread = new HandlerThread("MyHandlerThread");
        openThread.start();
        openHandler = new Handler(openThread.getLooper());
        // Two delays apply: 30 ms on the main thread, then 25 ms on the worker. For example, calls
        // at t=0 and t=10 both post through the newest handler, at t=30 and t=40. The second post
        // removes the first, so naInit runs once at about t=65.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openHandler.removeCallbacksAndMessages(null);
                openHandler.postDelayed(openRunnable, 25);
            }
        }, 30);
    }
    /**
     * Runs on openThread, so connecting stays off the UI thread; naInit must come before frames
     * are requested with naSetRevBmp(true).
     */
    private Runnable openRunnable = new Runnable() {
        public void run() {
            wifination.naInit("");
            wifination.naSetRevBmp(true);
        }
    };
    /**
     * Each control first hides the panel it does not own, so at most one of the mode and
     * brightness panels shows at a time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_beh_mode:
                seekbarBrightness.setVisibility(View.GONE);
                brightShow = false;
                if (rgMode.getVisibility() == View.VISIBLE){
                    rgMode.setVisibility(View.GONE);
                    modeShow = false;
                }else if (rgMode.getVisibility() == View.GONE){
                    rgMode.setVisibility(View.VISIBLE);
                    modeShow = true;
                }
                break;
            // Whether a recording is running comes from wifination.isPhoneRecording, not from
            // mode.
            case R.id.ll_beh_camera:
                rgMode.setVisibility(View.GONE);
                seekbarBrightness.setVisibility(View.GONE);
                modeShow = false;
                brightShow = false;

                // 开始录像/停止录像
                if (wifination.isPhoneRecording()) {
                    // 停止录像
                    wifination.naStopRecord_All();
                    ToastUtil.showShort("视频保存成功");
                    ivTakePhoto.setEnabled(true);
                    tvTakePhoto.setTextColor(Color.WHITE);
                    ivTakePhoto.setImageResource(R.mipmap.beh_take_photo);
                    mode = 1;
                    // Clearing isKey lets the hardware key 1 snap photos again.
                    isKey = false;
                } else {
                    videoFileName = FileUtil.getFileNameFromDate(true,true);
                    // 开始录像
                    wifination.naStartRecord(videoFileName, 3);
                    ivTakePhoto.setEnabled(false);
                    tvTakePhoto.setTextColor(Color.parseColor("#61FFFFFF"));
                    ivTakePhoto.setImageResource(R.mipmap.beh_take_photo_enabled);
                    isRecord = true;
                    record();
                    mode = 2;
                    // A recording started by touch leaves isKey false, so hardware key 1 can still
                    // stop it.
                    isKey = false;
                }
                break;
            case R.id.ll_beh_image:
                rgMode.setVisibility(View.GONE);
                seekbarBrightness.setVisibility(View.GONE);
                brightShow = false;
                modeShow = false;
                flip = !flip;
                wifination.naSetFlip(flip);
                break;
            case R.id.iv_bright_ness:
                rgMode.setVisibility(View.GONE);
                modeShow = false;
                if (seekbarBrightness.getVisibility() == View.VISIBLE){
                    seekbarBrightness.setVisibility(View.GONE);
                    brightShow = false;
                }else if (seekbarBrightness.getVisibility() == View.GONE){
                    seekbarBrightness.setVisibility(View.VISIBLE);
                    brightShow = true;
                }
                break;
            case R.id.iv_take_photo:
                rgMode.setVisibility(View.GONE);
                seekbarBrightness.setVisibility(View.GONE);

                modeShow = false;
                brightShow = false;
                // 1普通拍照，2拍照有返回
                if (type == 2){
                    // The complete button appears after the first snap and stays visible.
                    btnComplete.setVisibility(View.VISIBLE);
                }
                recFilename = FileUtil.getFileNameFromDate(false,true);
                // The save result arrives later as SavePhotoOK with status 0.
                wifination.naSnapPhoto(recFilename,3);
                break;
            case R.id.iv_back:
                // Set first so the onActivityStopped that follows finish skips naStop.
                isNeedStop = true;
                if (type == 1){
                    if (mode ==2){
                        wifination.naStopRecord_All();
                    }
                    // 直接返回上一个页面
                    finish();
                }else if(type == 2){
                    // 返回拍照结果
                    Intent intent = new Intent();
                    intent.putExtra("file",recFilename);
                    // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, and the same
                    // code and extra are used by the complete button.
                    setResult(1,intent);
                    finish();
                }
                break;
            case R.id.btn_complete:
                // 发送给前一个页面
                Intent intent = new Intent();
                intent.putExtra("file",recFilename);
                setResult(1, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Every frame replaces the preview and enables tap-to-focus.
     */
    @Subscriber(tag = "ReviceBMP")
    private void ReviceBMP(Bitmap bmp) {
        focusImage = true;
        ivResult.setImageBitmap(bmp);
    }

    @Subscriber(tag = "onGetLedMode")
    private void onGetLedMode(Integer mode){
        // Values other than 0 and 1 leave the UI unchanged.
        if (mode == 0){
            rbModelOne.setChecked(true);
            ivBrightNess.setEnabled(true);
            ivBrightNess.setImageResource(R.mipmap.beh_brightness);
            tvBrightNess.setTextColor(Color.WHITE);
        }else if(mode == 1){
            ivBrightNess.setEnabled(false);
            rbModeTwo.setChecked(true);
            ivBrightNess.setImageResource(R.mipmap.icon_birght_enabled);
            tvBrightNess.setTextColor(Color.parseColor("#61FFFFFF"));
        }
    }

    @Subscriber(tag = "onGetLed")
    private void onGetLed(Integer level){
        LogUtil.e("LGS","==="+level);
        // Moves the seekbar to the level the device reports.
        seekbarBrightness.setProgress(level);
    }
    @Override
    protected void onDestroy() {
        // The handlers are unregistered before the teardown, so no late event reaches the views;
        // then recording, battery polling, the timer and the connection thread are stopped.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        wifination.naStopRecord_All();
        RxTimeUtils.cancleDisposable();
        mHandler.removeCallbacksAndMessages(null);
        openThread.quitSafely();
    }

    /**
     * True only while a recording started by hardware key 2 runs; during that time key code 1 is
     * ignored.
     */
    private boolean isKey = false;
    /**
     * keyData[1] carries the key code, so the array needs at least two bytes. Code 1 snaps a photo in
     * mode 1 or stops recording in mode 2. Code 2 starts or stops recording, unless the battery is
     * 0. Every call, whatever the code, ends by posting take_photo_complete.
     */
    @Subscriber(tag = "GP4225_GetKey")
    private void Key_Pressed(byte[] keyData)
    {
        byte keyCode=keyData[1];
        if(keyCode==1)
        {
            // This early return also skips the take_photo_complete post at the end.
            if (isKey){
                return;
            }
            // 拍照一张
            recFilename = FileUtil.getFileNameFromDate(false,true);
            // In mode 2 key 1 acts as a stop; isKey is already false here, because a true value
            // returned above.
            if (mode ==1){
                wifination.naSnapPhoto(recFilename, 3);
            }else if(mode ==2){
                wifination.naStopRecord_All();
                ToastUtil.showShort("视频保存成功");
                ivTakePhoto.setEnabled(true);
                tvTakePhoto.setTextColor(Color.WHITE);
                ivTakePhoto.setImageResource(R.mipmap.beh_take_photo);
                mode = 1;
            }
        }
        else if(keyCode==2)
        {
            LogUtil.e("LLL","电量="+batteryValue);
            // With no battery a start or stop via key 2 is refused, and the early return skips the
            // take_photo_complete post.
            if (batteryValue==0){
                showLowBattery();
                return;
            }
            if (mode ==1){
                videoFileName = FileUtil.getFileNameFromDate(true,true);
                // 拍单个视频
                // 开始录像
                wifination.naStartRecord(videoFileName, 3);
                ivTakePhoto.setEnabled(false);
                tvTakePhoto.setTextColor(Color.parseColor("#61FFFFFF"));
                ivTakePhoto.setImageResource(R.mipmap.beh_take_photo_enabled);
                isRecord = true;
                record();
                mode = 2;
                isKey = true;
            }else if(mode ==2){
                wifination.naStopRecord_All();
                ToastUtil.showShort("视频保存成功");
                ivTakePhoto.setEnabled(true);
                tvTakePhoto.setTextColor(Color.WHITE);
                ivTakePhoto.setImageResource(R.mipmap.beh_take_photo);
                mode = 1;
                isKey = false;
            }

        }
        // Reached for any key code that does not return early, including codes other than 1 and 2.
        EventBus.getDefault().post("1","take_photo_complete");
    }
    /**
     * The first two characters are a decimal status code. For example, "01..." gives status 1, the
     * branch that ends the recording timer. A string shorter than two characters throws in
     * substring, and a non-digit prefix throws in parseInt.
     */
    @Subscriber(tag = "SavePhotoOK")
    private void SavePhotoOK(String ss) {
        int status=Integer.parseInt(ss.substring(0, 2));
        // Statuses other than 0 and 1 are ignored.
        if(status==0)
        {
            ToastUtil.showShort("照片保存成功");
            EventBus.getDefault().post("1","take_photo_complete");
        }
        else if(status==1)
        {
            // The timer stops ticking and seconds is reset here, or when a new recording starts.
            // Stopping a recording elsewhere leaves the counter running until then.
            mHandler.removeCallbacksAndMessages(null);
            tvRecordTime.setVisibility(View.GONE);
            isRecord = false;
            seconds = 0;
            EventBus.getDefault().post("1","take_photo_complete");
        }
    }
    /**
     * Elapsed recording seconds, reset by record() and by SavePhotoOK status 1.
     */
    private int seconds = 0;
    private boolean isRecord = false;
    /**
     * Created with the activity, so the ticks run on the thread that built it.
     */
    private Handler mHandler = new Handler();
    private void record() {
        // a new recording counts from 0 with one ticker, also before the last one's save event
        mHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        tvRecordTime.setVisibility(View.VISIBLE);
        // The first run fires at once and shows 00:00:00. For example, seconds=3725 gives hour 1,
        // minute 2 and second 5, shown as "01:02:05"; hours wrap at 24.
        mHandler.post(new Runnable(){
            public void run() {
                int hour = (seconds / 3600) % 24;
                int minute = ((seconds % 3600) / 60);
                String temp = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":"
                        + String.format("%02d", seconds % 60);
                tvRecordTime.setText(temp);
                // Once isRecord is false, the last run shows the time without rescheduling, so the
                // display freezes.
                if (isRecord){
                    seconds++;
                    // 每秒回调一次
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends a recording and restores the photo button.
        if (mode == 2){
            wifination.naStopRecord_All();
            ToastUtil.showShort("视频保存成功");
            ivTakePhoto.setEnabled(true);
            tvTakePhoto.setTextColor(Color.WHITE);
            ivTakePhoto.setImageResource(R.mipmap.beh_take_photo);
            mode =1;
        }

    }


    /**
     * 自定义一个监听前后台的监听器
     */
    class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        /**
         * Goes up on each start and down on each stop callback; reaching 0 closes the connection.
         */
        private int refCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtil.e("RM", "onActivityCreated");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Each start, including the first, reopens the connection and restarts battery
            // polling.
            refCount++;
            open();
            getBattery();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtil.e("RM", "onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            refCount--;
            // A back exit skips naStop here; onDestroy then ends recording and the thread.
            if (isNeedStop) {

                return;
            }
            if (refCount == 0) {
                setAppGoBackGround();
                LogUtil.e("RM", "onActivityStopped");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogUtil.e("RM", "onActivitySaveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.e("RM", "onActivityDestroyed");
        }

    }

    // 发送指令获取电池电量
    private void getBattery(){
        // One request is sent at once, then more through RxTimeUtils.interval with a period of 30;
        // onDestroy cancels it with cancleDisposable.
        wifination.naGetBattery();
        RxTimeUtils.interval(30, new RxTimeUtils.IRnext() {
            @Override
            public void doNext(long number) {
                wifination.naGetBattery();
            }
        });
    }

    /**
     * 返回用户设备电量
     */
    @Subscriber(tag = "battertValue")
    private void getBatteryValue(int value){
        // A level of 0 ends any recording and swaps the record button's listener for the warning.
        // Only initListener, which runs again on rotation, restores the listener.
        batteryValue = value;
        if (batteryValue == 0){
            if (mode ==2){
                wifination.naStopRecord_All();
                ToastUtil.showShort("视频保存成功");
                ivTakePhoto.setEnabled(true);
                tvTakePhoto.setTextColor(Color.WHITE);
                ivTakePhoto.setImageResource(R.mipmap.beh_take_photo);
                showLowBattery();
                mode = 1;
            }
            llCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 提示用户电量不足
                    showLowBattery();
                }
            });
        }
    }

    @Subscriber(tag = "onGetBattery")
    private void onGetBattery(Integer value){
        // 电量不高于上一次的值
        int battery = getBatteryValue(lastBattery,value);
        batteryValue = battery;
        lastBattery = battery;
        if (batteryValue == 0){
            if (mode ==2){
                wifination.naStopRecord_All();
                ToastUtil.showShort("视频保存成功");
                ivTakePhoto.setEnabled(true);
                tvTakePhoto.setTextColor(Color.WHITE);
                ivTakePhoto.setImageResource(R.mipmap.beh_take_photo);
                showLowBattery();
                mode = 1;
            }
            llCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 提示用户电量不足
                    showLowBattery();
                }
            });
        }
    }
    /**
     * With no earlier reading (-1) the current value is taken; otherwise the smaller of the two
     * wins. For example, last 60 with current 70 gives 60, and current 40 gives 40.
     */
    private int getBatteryValue(int lastValue,int curValue){
        LogUtil.e("LLL","拍照上一次电量="+lastValue+"当前电量="+curValue);
        int value = 0;
        if (lastValue == -1){
            value = curValue;
        }else {
            if (curValue >lastValue){
                value = lastValue;
            }else if (curValue > lastValue){
                value = 0;
            }else {
                value = curValue;
            }
        }
        return value;
    }
    /**
     * Shows the banner and fades its alpha from 1 to 0 over 3000 ms; when the fade ends, message
     * 1000 hides it. A later call makes it visible again, and its new fade starts from alpha 1.
     */
    private void showLowBattery(){
        llLowBattery.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(llLowBattery, "alpha", 1f, 0f);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Message message = new Message();
                message.what = 1000;
                handler.sendMessage(message);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setDuration(3000);
        anim.start();
    }
    /**
     * Created with the activity; only message 1000, sent when the fade ends, is handled, and it
     * hides the banner.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==1000){
                llLowBattery.setVisibility(View.GONE);
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
    }

    // 后台关闭wifi连接
    private boolean isNeedStop = false;
    /**
     * Closes the device connection when no started activity is counted; the next start reopens it
     * through open().
     */
    private void setAppGoBackGround() {
        wifination.naStop();
    }


    @Override
    public void onBackPressed() {
        // Set before super, so the stop callback that follows finishing does not call naStop.
        isNeedStop = true;
        super.onBackPressed();
    }

}

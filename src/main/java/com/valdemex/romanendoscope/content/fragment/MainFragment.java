/*
 * Home tab for a device reached through the wifination library: it starts the device stream,
 * tracks connection and battery state from EventBus events, and lists recent photos grouped by
 * day. initData creates a background HandlerThread, and open() uses it to run the stream start-up.
 * It then registers for events, asks for storage permission (a grant loads the photos) and starts
 * periodic battery requests. Status, battery and Wi-Fi events update isConnected and lastBattert,
 * which the start button reads to choose between the capture screen and Wi-Fi settings. Every
 * photo event ends in loadPhoto, which rebuilds the shared modes list that the adapter renders.
 */
package com.valdemex.romanendoscope.content.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.joyhonest.wifination.wifination;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.adapter.MainPhotoAdapter;
import com.valdemex.romanendoscope.base.BaseFragment;
import com.valdemex.romanendoscope.content.TakePhotoActivity;
import com.valdemex.romanendoscope.model.Photo;
import com.valdemex.romanendoscope.model.VideoMode;
import com.valdemex.romanendoscope.utils.CustomDialogUtils;
import com.valdemex.romanendoscope.utils.FileUtil;
import com.valdemex.romanendoscope.utils.RxTimeUtils;
import com.valdemex.romanendoscope.utils.UiUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 首页
 */
public class MainFragment extends BaseFragment {

    /**
     * Shared instance handed out by getInstance; onDestroy here leaves it set, so later calls
     * return the same fragment object.
     */
    private static MainFragment instance;
    private MainPhotoAdapter mAdapter;
    /**
     * Backing list of the adapter; loadPhoto clears and refills it in place, so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    private List<VideoMode> modes = new ArrayList<>();
    private RecyclerView rvPhoto;
    private TextView tvStatus;
    /**
     * Set only by the status bit in statusChanged and cleared on disconnects; wifiStateChange also
     * reads it to choose between resetting the UI and restarting the stream.
     */
    private boolean isConnected = false;
    private AppCompatButton btnStartUse;
    /**
     * Handler on openThread; open() posts openRunnable to it so the stream start-up runs off the
     * main thread.
     */
    private Handler openHandler;
    private HandlerThread openThread;
    private ImageView mBatteryView;
    private TextView tvBatteryValue;
    private ImageView ivWifi;
    private LinearLayout llLowBattery;
    /**
     * Last accepted battery level, or -1 when none is held yet. Both disconnect paths and
     * onDestroy reset it to -1. It is passed to TakePhotoActivity as "lastBattery".
     */
    public static int lastBattert = -1;

    /**
     * Runs on openThread: starts the stream, asks for received frames as bitmaps, and requests one
     * battery reading so a level can arrive before the first periodic poll.
     */
    private Runnable openRunnable = new Runnable() {
        @Override
        public void run() {
            wifination.naInit("");
            wifination.naSetRevBmp(true);
            wifination.naGetBattery();
        }
    };
    /**
     * True until the user picks the first button of the unconnected dialog; after that, a click
     * while disconnected goes straight to Wi-Fi settings.
     */
    private boolean isFirstShow = true;
    /**
     * Main-thread handler whose only job is to hide the low-battery banner when message 1000,
     * queued by showLowBattery five seconds earlier, arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1000) {
                llLowBattery.setVisibility(View.GONE);
            }
        }
    };

    public static MainFragment getInstance() {
        if (instance == null) {
            instance = new MainFragment();
        }
        return instance;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        btnStartUse = view.findViewById(R.id.btn_start_use);
        tvStatus = view.findViewById(R.id.tv_connect_status);
        btnStartUse.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Connected: open the capture screen with type 1 and the held battery level. Not
                // connected: show the dialog first, or Wi-Fi settings once the dialog's first
                // button has been used.
                if (isConnected) {
                    Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("lastBattery", lastBattert);
                    startActivity(intent);
                } else {
                    if(isFirstShow){
                        showUnConnectDialog();
                    }else{
                        UiUtils.gotoWifiSetting(context);
                    }

                }
            }
        });
        mBatteryView = view.findViewById(R.id.home_battery);
        tvBatteryValue = view.findViewById(R.id.tv_battery_value);
        ivWifi = view.findViewById(R.id.iv_wifi);
        llLowBattery = view.findViewById(R.id.ll_low_battery);
        rvPhoto = view.findViewById(R.id.main_rv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPhoto.setLayoutManager(manager);
        mAdapter = new MainPhotoAdapter(R.layout.item_main_photo, modes);
        // Adds 30 px above every item, the first one included.
        rvPhoto.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 30;
            }
        });
        rvPhoto.setAdapter(mAdapter);
        // Inflated without a parent; the adapter shows it while modes is empty.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_main, null, false);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void initData(Context context) {
        // The thread must be running before open(), because open's delayed task posts to
        // openHandler.
        openThread = new HandlerThread("MyHandlerThread");
        openThread.start();
        openHandler = new Handler(openThread.getLooper());
        open();
        EventBus.getDefault().register(this);
        // Photos load only from the granted callback of this request, so the list stays empty
        // without storage permission.
        checkPermission();
        // Each poll's reply comes back as an "onGetBattery" event; onDestroy cancels the polling.
        getBattery();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.main_color)
                .fitsSystemWindows(true)
                .init();
    }

    private void open(){
        // Waits 30 ms on the calling thread's looper, then another 25 ms on openThread before the
        // start-up runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing openHandler first collapses open() calls made close together into one
                // start-up: two calls 10 ms apart post at 30 ms and 40 ms, and the second removes
                // the first runnable, which was due at 55 ms, so only the one due at 65 ms runs.
                openHandler.removeCallbacksAndMessages(null);
                openHandler.postDelayed(openRunnable, 25);
            }
        }, 30);
    }
    @Subscriber(tag = "ReviceBMP")
    private void ReceiveBMP(Bitmap bitmap) {
        // A frame only changes the status text; isConnected is left to statusChanged.
        if (bitmap != null) {
            tvStatus.setText(getString(R.string.str_connected));
        } else {
            tvStatus.setText(getString(R.string.str_unconnect));

        }
    }
    @Subscriber(tag = "refresh_photo")
    private void refresh(String  type) {
       loadPhoto();
    }
    /**
     * 更新设备连接状态
     */
    @Subscriber(tag = "SDStatus_Changed")
    private void statusChanged(Integer type) {
        // Only bit 0 of the status word is read: 3 (binary 11) gives 1 and counts as connected,
        // while 2 gives 0 and counts as disconnected.
        int mt = type & 0x00000001;
        if (mt != 0) {
            tvStatus.setText(getString(R.string.str_connected));
            isConnected = true;
            ivWifi.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.VISIBLE);
            mBatteryView.setVisibility(View.VISIBLE);
            tvBatteryValue.setVisibility(View.VISIBLE);
            btnStartUse.setText(context.getString(R.string.str_start_use));
        } else {
            tvStatus.setText(getString(R.string.str_unconnect));
            isConnected = false;
            // Clearing the held level lets getBatteryValue take the first reading after a
            // reconnect as it is.
            lastBattert = -1;
            ivWifi.setVisibility(View.GONE);
            mBatteryView.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
            tvBatteryValue.setVisibility(View.GONE);
            btnStartUse.setText("连接设备");
        }
    }

    /**
     * 拍照完成后重新加载照片
     */
    @Subscriber(tag = "take_photo_complete")
    public void handleEvent(String data) {
        loadPhoto();
    }

    /**
     * 接受到电量信息
     *
     * @param battery
     */
    @Subscriber(tag = "onGetBattery")
    private void onGetBattery(Integer battery) {
        // Filters the raw reading against the held level, then shows the result and stores it as
        // the new lastBattert.
        int battertValue = getBatteryValue(lastBattert,battery);
        setBattertValue(battertValue);
        lastBattert = battertValue;
    }

    /**
     * 设置电量信息
     * @param battertValue
     */
    private void setBattertValue(int battertValue) {
        // Expects levels 0 to 4; any other value leaves the icon, text and button unchanged.
        // Levels 0 and 1 are drawn red and show the low-battery banner.
        switch (battertValue) {
            case 0:
                mBatteryView.setImageResource(R.mipmap.ic_ba_none);
                tvBatteryValue.setText("10%");
                tvBatteryValue.setTextColor(Color.RED);
                btnStartUse.setEnabled(true);
                // Each reading at level 0 or 1 shows the banner again and queues its own hide
                // message five seconds later.
                showLowBattery();
                break;
            case 1:
                mBatteryView.setImageResource(R.mipmap.ic_ba_one);
                tvBatteryValue.setText("25%");
                tvBatteryValue.setTextColor(Color.RED);
                showLowBattery();
                btnStartUse.setEnabled(true);
                break;
            case 2:
                mBatteryView.setImageResource(R.mipmap.ic_ba_two);
                tvBatteryValue.setText("50%");
                tvBatteryValue.setTextColor(Color.WHITE);
                btnStartUse.setEnabled(true);

                break;
            case 3:
                mBatteryView.setImageResource(R.mipmap.ic_ba_three);
                tvBatteryValue.setText("75%");
                tvBatteryValue.setTextColor(Color.WHITE);
                btnStartUse.setEnabled(true);
                break;
            case 4:
                mBatteryView.setImageResource(R.mipmap.ic_ba_four);
                tvBatteryValue.setText("100%");
                tvBatteryValue.setTextColor(Color.WHITE);
                btnStartUse.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the battery polling and the wifination stream, which disconnects the device for
        // the next view of this reused fragment. Pending banner-hide messages and events are
        // dropped so they cannot reach views after destroy, and the open thread started by
        // initData is ended; the next initData starts a new one.
        RxTimeUtils.cancleDisposable();
        wifination.naStop();
        isConnected = false;
        lastBattert = -1;
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        openThread.quitSafely();
    }
    /**
     * 删除照片后重新加载照片
     */
    @Subscriber(tag = "delete_photo")
    private void delete(String data) {
        loadPhoto();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 检测存储权限
     */
    private void checkPermission() {
        XXPermissions.with(getActivity())
                .constantRequest()
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                       loadPhoto();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        XXPermissions.gotoPermissionSettings(getActivity());
                    }
                });
    }
    /**
     * 加载照片，按日期分组
     */
    private void loadPhoto() {
        // Cleared first so each call rebuilds the list from disk instead of appending to it.
        modes.clear();
        List<File> files = FileUtil.listFileSortByModifyTime("/storage/emulated/0/EndSoscope/Photo");
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        List<Photo> photos = new ArrayList<>();
        for (String path : paths) {
            Photo photo = new Photo();
            // The day key is the first ten characters of the file name, which the comparator
            // parses with the pattern yyyy-MM-dd; a name shorter than ten characters makes
            // substring throw StringIndexOutOfBoundsException.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            String time = fileName.substring(0, 10);
            photo.setTime(time);
            photo.setUrl(path);
            photos.add(photo);
        }
        // groupingBy returns a map with no key order, while each day's list keeps the order of
        // paths; day order comes only from the sort on the next line.
        Map<String, List<Photo>> photosByDate = photos.stream().collect(Collectors.groupingBy(Photo::getTime));
        List<VideoMode> sortList = listFileSortByModifyTime(iteratorHashMapByKeyset(photosByDate));
        // Keeps at most the three newest days: five days give the first three, and two days give
        // both.
        if (sortList.size() <= 2) {
            modes.addAll(sortList);
        } else {
            // subList is a view of sortList; addAll copies its three elements into modes.
            List<VideoMode> videoModes = sortList.subList(0, 3);
            modes.addAll(videoModes);
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 将 Map 转为 VideoMode 集合，每组最多取3张照片
     */
    private List<VideoMode> iteratorHashMapByKeyset(Map<String, List<Photo>> map) {
        // Builds one VideoMode per day key, holding the first three photos of that day in list
        // order; a day with five photos keeps photos 0 to 2.
        Iterator<Map.Entry<String, List<Photo>>> keys = map.entrySet().iterator();
        String key;
        List<Photo> value;
        List<VideoMode> modeList = new ArrayList<>();
        while (keys.hasNext()) {
            Map.Entry<String, List<Photo>> entry = keys.next();
            key = entry.getKey();
            List<Photo> photos = new ArrayList<>();
            value = entry.getValue();
            if (value.size() <= 3) {
                photos.addAll(value);
            } else {
                for (int i = 0; i < 3; i++) {
                    photos.add(value.get(i));
                }
            }
            VideoMode mode = new VideoMode(key, photos);
            modeList.add(mode);
        }
        return modeList;
    }

    /**
     * WIFI状态
     * @param wifiState
     */
    @Subscriber(tag = "wifi_change")
    private void wifiStateChange(int wifiState){
       // Only states 2, 3, 4 and 5 are handled. For 2 and 4, a connected screen is reset to the
       // disconnected look, and otherwise the stream is stopped and reopened. For 3 and 5, a
       // reopen happens only when not connected.
       switch (wifiState) {
                case 2:
                case 4:
                    if (isConnected){
                        showToast("断开链接");
                        tvStatus.setText(getString(R.string.str_unconnect));
                        lastBattert = -1;
                        tvStatus.setVisibility(View.GONE);
                        ivWifi.setVisibility(View.GONE);
                        mBatteryView.setVisibility(View.GONE);
                        isConnected = false;
                        tvBatteryValue.setVisibility(View.GONE);
                    }else{
                        // Stopping first means the reopened runnable's naInit starts a new stream.
                        wifination.naStop();
                        open();
                    }
                    break;
                case 3:
                case 5:
                    if (!isConnected){
                        wifination.naStop();
                        open();
                    }
                    break;
            }
    }

    /**
     * 返回时间排序后的VideoMode集合
     */
    public static List<VideoMode> listFileSortByModifyTime(List<VideoMode> modes) {
        // Sorts in place and returns the same list; null or empty input comes back unchanged.
        if (modes != null && modes.size() > 0)
            Collections.sort(modes, new Comparator<VideoMode>() {
                @Override
                public int compare(VideoMode o1, VideoMode o2) {
                    long time1 = 0;
                    long time2 = 0;
                    try {
                        // A key that fails to parse keeps the value 0; if the first key fails, the
                        // second is not parsed either, so both stay 0 and compare equal.
                        time1 = UiUtils.stringToLong(o1.getTime(),"yyyy-MM-dd");
                        time2 =  UiUtils.stringToLong(o2.getTime(),"yyyy-MM-dd");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The comparison is reversed so the later day comes first: keys for day 10 and
                    // day 12 put day 12 first.
                    if (time1 < time2) {
                        return 1;
                    } else if (time1 == time2) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        return modes;
    }

    /**
     *
     * 显示尚未连接设备的提示
     */
    private void  showUnConnectDialog() {
        // Asks for location permission each time the dialog is shown; both callbacks are empty, so
        // the result does not affect the dialog.
        XXPermissions.with(getActivity())
                .constantRequest()
                .permission(Permission.Group.LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {

                    }
                });
        CustomDialogUtils.showUnConnectDialog(context, new CustomDialogUtils.DialogClickListener() {
            @Override
            public void firstCick() {
                // The second button's callback does nothing, so isFirstShow stays true after it
                // and the next click shows the dialog again.
                isFirstShow = false;
                UiUtils.gotoWifiSetting(context);
            }
            @Override
            public void secondClick() {
            }
        });
    }

    private void showLowBattery() {
        llLowBattery.setVisibility(View.VISIBLE);
        // The what value 1000 matches the check in handler; the 5000 ms delay sets how long the
        // banner stays up.
        Message message = new Message();
        message.what = 1000;
        handler.sendMessageDelayed(message, 5000);
    }
    private void getBattery(){
        // Each tick asks the device for a battery reading; the value arrives later through
        // "onGetBattery".
        RxTimeUtils.interval(30, new RxTimeUtils.IRnext() {
            @Override
            public void doNext(long number) {
                wifination.naGetBattery();
            }
        });
    }

    /**
     * While a level is held, a higher reading is not accepted: last 2 with new 3 returns 2, and
     * new 1 returns 1, lowering it. With no level held (-1), the reading is returned as it is.
     */
    private int getBatteryValue(int lastBattery, int battery){
        if (lastBattery != -1){
            if (battery > lastBattery ){
                return lastBattery;
            } else if (battery > lastBattery ){
                 return 0;
            }
            return battery;
        } else {
            return battery;
        }
    }
}
